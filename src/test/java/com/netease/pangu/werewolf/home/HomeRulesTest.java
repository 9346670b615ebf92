/*
 * Checks HomeActionDispatcher's pending-game rule and ForbiddenDialog's ban text against a real
 * WerewolfService and a DialogManager on a Robolectric activity. setUp builds the service for one
 * fixed user. It also builds an anonymous dispatcher whose getGame, isActive and getDialogHost
 * hooks return those shared fields. Each test then calls handleResult or showForbidden and
 * inspects the dialogs the host holds and the latest dialog Robolectric recorded.
 */
package com.netease.pangu.werewolf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.activity.GameActivity;
import com.netease.pangu.werewolf.home.action.HomeActionDispatcher;
import com.netease.pangu.werewolf.home.dialog.ForbiddenDialog;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.WerewolfService;
import com.netease.pangu.werewolf.service.bean.LinkInfo;
import com.netease.pangu.werewolf.service.bean.PunishInfo;
import com.netease.pangu.werewolf.service.bean.UserInfo;
import com.netease.pangu.werewolf.service.method.parse.GameInfo;
import com.netease.pangu.werewolf.sound.DialogManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The rules the home screen's room actions rest on: the pending-game check turns a kept game into
 * the recovery dialog and refuses the action, and a ban shows the forbidden dialog with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private Application app;
    private DialogManager host;
    private BaseWerewolfService service;
    private HomeActionDispatcher dispatcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume before the DialogManager
        // wraps it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new DialogManager(activity);
        Map<String, Object> user = new HashMap<>();
        // Numbers go into the map as doubles, the same way game() builds its payload.
        user.put("accid", 3003.0);
        user.put("nick", "Wolf");
        service = new WerewolfService(app, UserInfo.unpack(DataMap.wrap(user)), new LinkInfo(), false);
        // The overrides point the dispatcher at this test's service and host; isActive returns
        // true unconditionally.
        dispatcher = new HomeActionDispatcher() {
            @Override
            protected BaseWerewolfService getGame() {
                return service;
            }

            @Override
            protected boolean isActive() {
                return true;
            }

            @Override
            protected DialogManager getDialogHost() {
                return host;
            }
        };
    }

    /**
     * Builds a GameInfo parsed from a map with gameId 9 and, unless state is null, that state as a
     * double; game(null) gives a GameInfo with no state key at all.
     */
    private static GameInfo game(Integer state) {
        Map<String, Object> payload = new HashMap<>();
        if (state != null) {
            payload.put("state", (double) state);
        }
        payload.put("gameId", 9.0);
        GameInfo info = new GameInfo(1);
        info.parse(payload);
        return info;
    }

    /**
     * Returns the last dialog Robolectric recorded and fails unless it holds the view with the
     * given id; callers then look the same view up again to act on it.
     */
    private static Dialog shownWith(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(id));
        return dialog;
    }

    @Test
    public void aGameInPlayRefusesTheActionAndItsRecoveryDialogResumesIt() {
        // A true result means the action is refused; with state 1 the host must also hold a
        // RecoveryDialog.
        assertTrue(dispatcher.handleResult(game(1)));
        assertNotNull(host.findDialog("RecoveryDialog"));
        shownWith(R.id.dialog_confirm).findViewById(R.id.dialog_confirm).performClick();
        // Clicking confirm posts work to the main looper; idling it lets GameActivity's start
        // happen before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPreparingGameRefusesWithNoDialogAndNoGameLetsTheActionRun() {
        // State 0 is refused as well but opens no recovery dialog, while a GameInfo without a
        // state and a null result both return false, so the action goes ahead.
        assertTrue(dispatcher.handleResult(game(0)));
        assertNull(host.findDialog("RecoveryDialog"));
        assertFalse(dispatcher.handleResult(game(null)));
        assertFalse(dispatcher.handleResult(null));
    }

    @Test
    public void aBanShowsTheForbiddenDialogWithItsWaitOrItsAppeal() {
        Map<String, Object> ban = new HashMap<>();
        // With expireIn 60 the text must hold the reason and the wait written as 60 followed by
        // the seconds unit.
        ban.put("punishType", 2.0);
        ban.put("reasons", "消极游戏");
        ban.put("expireIn", 60.0);
        ForbiddenDialog.showForbidden(host, PunishInfo.unpack(new DataMap(ban)));
        String text = ((TextView) shownWith(R.id.dialog_content).findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(text, text.contains("消极游戏") && text.contains("60秒"));
        // The first dialog is dismissed so that shownWith reads the second one.
        host.dismissAll();

        // The same map, now type 3 and permanent, must show the settings-feedback path in place of
        // a wait.
        ban.put("punishType", 3.0);
        ban.put("permanent", true);
        ForbiddenDialog.showForbidden(host, PunishInfo.unpack(new DataMap(ban)));
        text = ((TextView) shownWith(R.id.dialog_content).findViewById(R.id.dialog_content)).getText().toString();
        assertTrue(text, text.contains("设置-立即反馈"));
    }
}
