/*
 * Variant of the game page with a fuller layer stack. Besides the shared layers, it adds action
 * bar, wolf-boom, speech, night-talking and docker layers, plus a face layer on newer SDKs. Its
 * audio/video helper is a filtered service keyed by the account id. Confirming quit in its exit
 * dialog can set a tutorial hint on the home dialog manager.
 */
package com.netease.pangu.werewolf.page;

import android.app.Activity;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.home.HomeDialogHelper;
import com.netease.pangu.werewolf.home.TutorialGuide.TutorialHint;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.dialog.ExitGameDialog;
import com.netease.pangu.werewolf.layer.ActionBarBtnLayer;
import com.netease.pangu.werewolf.layer.BackgroundLayer;
import com.netease.pangu.werewolf.layer.DayNightBackgroundLayer;
import com.netease.pangu.werewolf.ui.layer.CounterLayer;
import com.netease.pangu.werewolf.layer.HunterLayer;
import com.netease.pangu.werewolf.layer.LayerFactory;
import com.netease.pangu.werewolf.layer.NightTalkingLayer;
import com.netease.pangu.werewolf.layer.NightTextTipLayer;
import com.netease.pangu.werewolf.layer.PoliceBadgeLayer;
import com.netease.pangu.werewolf.layer.PoliceSelectSideLayer;
import com.netease.pangu.werewolf.layer.ShowCondition;
import com.netease.pangu.werewolf.layer.SpeechLayer;
import com.netease.pangu.werewolf.layer.StrategyLayer;
import com.netease.pangu.werewolf.layer.VibrateLayer;
import com.netease.pangu.werewolf.ui.layer.FaceULayer;
import com.netease.pangu.werewolf.layer.VideoFullLayer;
import com.netease.pangu.werewolf.layer.VideoPreviewLayer;
import com.netease.pangu.werewolf.layer.VoteLayer;
import com.netease.pangu.werewolf.layer.WolfBoomLayer;
import com.netease.pangu.werewolf.docker.teachmode.DockerLayer;
import com.netease.pangu.werewolf.layer.seat.SeatLayerFactory;
import com.netease.pangu.werewolf.util.SdkVersionUtil;
import com.netease.pangu.werewolf.av.FilteredAVService;
import com.netease.pangu.werewolf.av.VideoCallSession;

public class WatchGamePage extends AbstractGamePage {
    public WatchGamePage(Activity activity, ViewGroup container) {
        super(activity, container);
    }

    @Override
    protected void setupPhases() {
        WerewolfGame game = getGame();
        BaseWerewolfService session = getSession();
        VideoCallSession helper = getHelper();
        ShowCondition exitGuard = getExitGuard();

        addChild(new VibrateLayer(session));

        addChild(new BackgroundLayer(exitGuard, getGame()));
        addChild(new NightTextTipLayer(exitGuard, game));
        addChild(new VideoFullLayer(getSession(), helper));
        addChild(new PoliceSelectSideLayer(game));
        addChild(new DayNightBackgroundLayer(exitGuard));
        addChild(new VoteLayer(getSession()));

        addChild(LayerFactory.create(getSession(), helper));
        addChild(new PoliceBadgeLayer(game));
        addChild(new HunterLayer(session));
        addChild(SeatLayerFactory.createLayer(game, helper, getPlayerListener(),
                getTimerListener()));
        addChild(new VideoPreviewLayer(session, helper));

        addChild(new StrategyLayer(session));
        // The action bar needs both the service account id and the user-info account, so
        // getUserInfo must be non-null here.
        addChild(ActionBarBtnLayer.create(session, exitGuard,
                session.getAccId(), game, session.getUserInfo().getAccount()));
        addChild(new WolfBoomLayer(session));

        addChild(new CounterLayer(game));
        addChild(new SpeechLayer(session));
        addChild(new NightTalkingLayer(session, helper, exitGuard));
        addChild(new DockerLayer(session, session.getSettings(),
                exitGuard));

        // The face layer is added only when SdkVersionUtil reports at least Jelly Bean MR2; on
        // older devices the page runs without it.
        if (SdkVersionUtil.isAtLeastJellyBeanMr2()) {
            addChild(new FaceULayer(session, helper));
        }
    }

    @Override
    protected VideoCallSession createHelper(BaseWerewolfService session) {
        // Built from the activity and the account id alone, not from the whole session as the play
        // page's helper is.
        return new FilteredAVService(getActivity(), session.getAccId());
    }

    @Override
    public boolean isTransparent() {
        // Shows the exit dialog and returns true; the extra behaviour lives in the dialog's
        // quit-confirmed hook.
        showDialog(new ExitGameDialog(this, getSession()) {
            @Override
            protected void onQuitConfirmed() {
                WerewolfGame game = WatchGamePage.this.getGame();
                // The tutorial hint is set when there is no game or the game has no mentor; with a
                // mentor present, nothing is set.
                if (game == null || !game.hasMentor()) {
                    HomeDialogHelper.getInstance().getDialogManager()
                            .setHint(new TutorialHint(3));
                }
            }
        });
        return true;
    }
}
