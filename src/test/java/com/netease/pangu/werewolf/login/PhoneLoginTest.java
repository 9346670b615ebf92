/*
 * Logs in by phone through EntranceActivity's pages against a StandInServer. setUp builds the
 * entrance and clears any session and any started activities. toCodePage taps login, types a
 * number and waits for the captcha request to switch to the code page. typeCode fills the code
 * boxes one character each, and that input alone sets off the login. Each test reads results from
 * the ViewAnimator's displayed page, toasts, dialogs, started intents and AuthStorage.
 */
package com.netease.pangu.werewolf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static com.netease.pangu.werewolf.standin.server.StandInAccounts.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.ServerUrls;
import com.netease.pangu.werewolf.home.HomeActivity;
import com.netease.pangu.werewolf.login.activity.EntranceActivity;
import com.netease.pangu.werewolf.login.widget.VerifyLayout;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.standin.server.StandInAccounts;
import com.netease.pangu.werewolf.standin.server.StandInServer;
import com.netease.pangu.werewolf.storage.AppStorage;
import com.netease.pangu.werewolf.storage.impl.AuthStorage;
import com.netease.pangu.werewolf.webview.GlobalWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Phone login from the entrance screen against the server stand-in: the login button opens the
 * number page, a valid number asks for a captcha and opens the code page, the code logs in, the
 * login is saved and home opens. The agreement link opens the legal page. A wrong number asks
 * nothing; a wrong code stays on the page; the resend button counts down and asks again; back on
 * the code page asks before going back.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    /**
     * Eleven digits that the pages show grouped 3-4-4 as "130 0000 0007".
     */
    private static final String PHONE = "13000000007";

    private StandInServer server;
    private Application app;
    private EntranceActivity entrance;

    @Before
    public void setUp() throws Exception {
        server = StandInAccounts.use(StandInServer.start(0));
        app = RuntimeEnvironment.getApplication();
        SessionManager.getInstance().clearSession();
        entrance = Robolectric.buildActivity(EntranceActivity.class, new Intent(app, EntranceActivity.class))
                .setup().get();
        // Clears what building the entrance started, so the first started activity a test reads
        // comes from its own actions.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().clearSession();
        StandInAccounts.stop(server);
    }

    private int shownPage() {
        // The code boxes sit two levels below the ViewAnimator that holds the pages: child 0 is
        // the number page, child 1 the code page.
        return ((ViewAnimator) entrance.findViewById(R.id.verify_code_layout).getParent().getParent())
                .getDisplayedChild();
    }

    private void toCodePage() throws Exception {
        entrance.findViewById(R.id.login).performClick();
        // Runs the posted switch to the number page before the number is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) entrance.findViewById(R.id.phone_number_edittext)).setText(PHONE);
        TextView next = entrance.findViewById(R.id.action_button);
        assertTrue(next.isEnabled());
        next.performClick();
        // Asking for a captcha goes to the server, so the test polls until the animator shows the
        // code page.
        waitFor(() -> shownPage() == 1);
        assertEquals("验证码已发送至130 0000 0007",
                ((TextView) entrance.findViewById(R.id.verify_code_tip)).getText().toString());
    }

    private void typeCode(String code) {
        VerifyLayout boxes = entrance.findViewById(R.id.verify_code_layout);
        // Puts the i-th character into the i-th box; no button is pressed afterwards, so a
        // complete code is what starts the login.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void phoneLoginEndsOnHomeWithTheLoginSaved() throws Exception {
        toCodePage();
        typeCode(StandInServer.CAPTCHA_CODE);
        // peek leaves the intent in place, so the following getNextStartedActivity still returns
        // it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entrance.isFinishing());
        AuthStorage auth = AppStorage.getInstance().getAuthStorage();
        // The saved user info comes from the server's reply for this number, and the mobile is
        // saved in its spaced form.
        assertTrue(auth.getLastAuthedUserInfo().contains("player0007"));
        assertEquals(ServerUrls.getApiUrl(), auth.getLastAuthedServer());
        assertEquals("130 0000 0007", auth.getLastAuthedMobile());

        // the next phone login starts from the saved number
        EntranceActivity again = Robolectric.buildActivity(EntranceActivity.class, new Intent(app, EntranceActivity.class))
                .setup().get();
        // A fresh entrance opened after the login fills the number field from that saved mobile.
        again.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("130 0000 0007", ((TextView) again.findViewById(R.id.phone_number_edittext)).getText().toString());
    }

    @Test
    public void theAgreementLinkOpensTheLegalPage() {
        entrance.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = entrance.findViewById(R.id.tip);
        Spanned text = (Spanned) tip.getText();
        // Calls the first ClickableSpan in the tip directly, as a tap on the agreement link would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tip);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(GlobalWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ServerUrls.getLegalUrl(), page.getStringExtra("url"));
    }

    @Test
    public void aWrongNumberAsksForNoCode() {
        entrance.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) entrance.findViewById(R.id.phone_number_edittext)).setText("23000000007");
        entrance.findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The invalid number shows "手机号格式不正确" (wrong phone number format) and the animator stays
        // on the number page, so no captcha was asked for.
        assertEquals("手机号格式不正确", ((TextView) entrance.findViewById(R.id.error)).getText().toString());
        assertEquals(0, shownPage());
    }

    @Test
    public void aWrongCodeStaysOnTheCodePage() throws Exception {
        toCodePage();
        // A code the server rejects: the toast begins "登录失败:" (login failed), no activity starts
        // and the entrance stays open.
        typeCode("9999");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败:"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(entrance.isFinishing());
    }

    @Test
    public void resendCountsDownThenAsksAgain() throws Exception {
        toCodePage();
        TextView resend = entrance.findViewById(R.id.re_fetch_verify_code);
        // One second after the code page opens, the resend button is disabled and shows 59.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(resend.isEnabled());
        assertEquals("重新获取 (59)", resend.getText().toString());
        // After sixty more seconds the countdown has ended, and the button is enabled with its
        // plain label.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        assertEquals("重新获取", resend.getText().toString());

        resend.performClick();
        // Resending asks for a new captcha and restarts the countdown, so the button is disabled
        // again a second later.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(resend.isEnabled());
        // the new code logs in
        typeCode(StandInServer.CAPTCHA_CODE);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheCodePageAsksFirst() throws Exception {
        toCodePage();
        // Back on the code page only opens a dialog; the animator still shows page 1.
        entrance.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, shownPage());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the negative button posted, which returns the animator to the number page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shownPage());
    }
}
