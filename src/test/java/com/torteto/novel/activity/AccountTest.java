/*
 * Checks the start flow and the account screens against the app's server: the splash screen's
 * permission refusal, logins by saved uid and refused logins, phone, visitor and third-party
 * login, registration and password reset by SMS code, and the agreement link. Each test starts
 * logged out with an empty LoginBean. It types into fields and clicks views by id, then waits on
 * toasts, dialogs and started intents while the main looper runs.
 */
package com.torteto.novel.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.torteto.novel.AppTestBase;
import com.torteto.novel.NovelApplication;
import com.torteto.novel.R;
import com.torteto.novel.model.bean.LoginBean;
import com.torteto.novel.webActivity.H5WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.AppPrefs;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start flow's other branches and the account screens, driven as a user drives them. */
public class AccountTest extends AppTestBase {

    @Before
    public void loggedOut() {
        // Clears any login left by an earlier test, as the session is held in a static field.
        NovelApplication.loginBean = new LoginBean();
    }

    /**
     * Formats an app string with arguments, so expected texts follow the app's resources.
     */
    private static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for a toast with the text. */
    private static void toast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text also satisfies
        // a later wait.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a button (sure or cancel) of the shown dialog, which must carry the message. */
    private static void tap(String message, int button) {
        waitUntil("dialog " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A missing or dismissed dialog counts as not shown yet.
            TextView shown = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_message_tv);
            return shown != null && message.equals(shown.getText().toString());
        });
        // The button is looked up in the same latest dialog whose message matched.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static String target(Intent intent) {
        // Keeps the simple class name, e.g. ".activity.LoginActivity" becomes "LoginActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void grantPhoneState() {
        // Granted ahead of time, so the visitor flow finds phone state already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    // a denied phone-state permission at first start toasts and ends
    @Test
    public void deniedPermissionAtFirstStartToastsAndEnds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Both permissions denied for the start-up request's code, as when the user refuses the
        // prompt.
        splash.onRequestPermissionsResult(12, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        toast(str(R.string.read_phone_state_error));
        assertTrue(splash.isFinishing());
        // No screen may follow the refusal within 1.5 s.
        assertNull(awaitStarted(splash, 1500));
    }

    // a saved user_id logs in by uid; the ad's tap goes home with its link, which home opens
    @Test
    public void savedUidLogsInThenTheTappedAdOpensItsLinkFromHome() {
        // Marks the first start as done and stores uid 1002, so the splash logs in by that uid and
        // not as a visitor.
        AppPrefs.putBoolean("first_app_start", false);
        AppPrefs.putString("user_id", "1002");
        Intent ads = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals("AdsActivity", target(ads));
        assertEquals("1002", NovelApplication.loginBean.getUid());
        // The login is also reported to the server's login log.
        assertTrue(StubServer.events().toString().contains("log/login"));
        Activity ad = launch(ads);
        click(ad, R.id.ad_iv);
        Intent home = nextStarted(ad);
        assertEquals("HomepageActivity", target(home));
        // The ad's link reaches home as an extra, and home turns it into the detail screen for
        // book 1.
        assertEquals("novel://bookdesc:bookid=1&comefrom=ads", home.getStringExtra("ads_page_url"));
        Intent detail = nextStarted(launch(home));
        assertEquals("BookDetailActivity", target(detail));
        assertEquals("1", detail.getStringExtra("bookId"));
    }

    // a login the server refuses opens the login screen
    @Test
    public void failedLoginAtStartOpensLogin() {
        AppPrefs.putBoolean("first_app_start", false);
        // The server refuses uid 9999, so the splash falls back to the login screen.
        AppPrefs.putString("user_id", "9999");
        assertEquals("LoginActivity", target(nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get())));
    }

    // phone and password login
    @Test
    public void phoneLoginChecksShowsServerRefusalsAndOpensHome() {
        LoginActivity login = loginScreen();
        // Empty fields are refused with a toast before any request.
        click(login, R.id.login_login_btn);
        toast(str(R.string.login_null_error));
        type(login, R.id.login_phone_num_et, "13800000001");
        type(login, R.id.login_password_et, "000000");
        click(login, R.id.login_login_btn);
        // A wrong password shows the server's refusal text as a toast.
        toast("密码错误");
        type(login, R.id.login_phone_num_et, "13800000009");
        click(login, R.id.login_login_btn);
        // An unregistered number shows a dialog whose confirm opens registration, while the login
        // screen stays for the next try.
        tap(str(R.string.phone_num_unregister), R.id.dialog_sure_tv);
        assertEquals("RegisterActivity", target(nextStarted(login)));
        type(login, R.id.login_phone_num_et, "13800000001");
        type(login, R.id.login_password_et, "123456");
        click(login, R.id.login_login_btn);
        assertEquals("HomepageActivity", target(nextStarted(login)));
        // The account's uid is saved for the next start.
        assertEquals("1001", AppPrefs.getString("user_id", ""));
        assertFalse(NovelApplication.loginBean.getToken().isEmpty());
        waitUntil("login report", () -> StubServer.events().toString().contains("log/login"));
    }

    // visitor login after the confirm dialog
    @Test
    public void visitorLoginMakesAVisitorAndOpensHome() {
        grantPhoneState();
        LoginActivity login = loginScreen();
        click(login, R.id.login_visitor_tv);
        tap(str(R.string.visitor_login_warn), R.id.dialog_sure_tv);
        assertEquals("HomepageActivity", target(nextStarted(login)));
        assertEquals(8, NovelApplication.loginBean.getReg_type());
    }

    // WeChat, QQ and Weibo sign-in; QQ's unionid comes from QQ Connect, and without one it fails
    @Test
    public void thirdPartyLoginsOpenHomeAndQqNeedsItsUnionid() {
        // Each provider gets a fresh session and screen, and each is expected to end with a
        // session of reg_type 2.
        for (int id : new int[]{R.id.login_we_chat_tv, R.id.login_qq_tv, R.id.login_si_na_tv}) {
            NovelApplication.loginBean = new LoginBean();
            LoginActivity login = loginScreen();
            click(login, id);
            assertEquals("HomepageActivity", target(nextStarted(login)));
            assertEquals(2, NovelApplication.loginBean.getReg_type());
        }
        // Pointing the QQ Connect lookup at a path that returns no unionid makes the QQ login
        // fail.
        System.setProperty("novel.qq.me", StubServer.baseUrl() + "none");
        LoginActivity login = loginScreen();
        click(login, R.id.login_qq_tv);
        toast(str(R.string.qq_union_error));
        // No screen opens after the failure.
        assertNull(awaitStarted(login, 500));
    }

    // register with an SMS code, then login goes home
    @Test
    public void registerWithSmsCodeLogsInAndLoginGoesHome() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_register_tv);
        Intent open = nextStarted(login);
        Activity reg = launch(open);
        // Seven digits are refused as a phone number before any request.
        type(reg, R.id.register_num_et, "1380000");
        click(reg, R.id.register_get_code_btn);
        toast(str(R.string.phone_num_error));
        type(reg, R.id.register_num_et, "13800000001");
        click(reg, R.id.register_get_code_btn);
        // A registered number's dialog is dismissed with cancel, leaving the form open for another
        // number.
        tap(str(R.string.phone_num_register), R.id.dialog_cancel_tv);
        type(reg, R.id.register_num_et, "13800000009");
        TextView codeButton = reg.findViewById(R.id.register_get_code_btn);
        click(reg, R.id.register_get_code_btn);
        // The label counting down to 58 seconds shows the code was sent and the timer ticks.
        waitUntil("countdown", () -> codeButton.getText().toString().equals(str(R.string.send_verify_code_duration, 58)));
        assertFalse(codeButton.isEnabled());
        type(reg, R.id.register_password_et, "abc123");
        type(reg, R.id.register_confirm_password_et, "abc124");
        // The register button stays disabled until the code field is filled, even with both
        // passwords typed.
        assertFalse(reg.findViewById(R.id.register_btn).isEnabled());
        type(reg, R.id.register_code_et, StubServer.lastSmsCode("13800000009"));
        assertTrue(reg.findViewById(R.id.register_btn).isEnabled());
        click(reg, R.id.register_btn);
        // Mismatched passwords are caught only on the tap, with a toast.
        toast(str(R.string.pwd_not_same_tips));
        type(reg, R.id.register_confirm_password_et, "abc123");
        click(reg, R.id.register_btn);
        waitUntil("register finishes", reg::isFinishing);
        // Registration finishes with result 146 and leaves a logged-in session behind.
        assertEquals(146, shadowOf(reg).getResultCode());
        assertFalse(NovelApplication.loginBean.getToken().isEmpty());
        // The result is handed to the login screen by hand, because the registration screen was
        // launched directly. Code 146 makes login open home.
        shadowOf(login).receiveResult(open, 146, null);
        assertEquals("HomepageActivity", target(nextStarted(login)));
    }

    // reset the password; the new one logs in, the old one no longer does
    @Test
    public void resetPasswordWithSmsCodeChangesTheLogin() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_forget_password_tv);
        Activity reset = launch(nextStarted(login));
        type(reset, R.id.forget_num_et, "13800000002");
        click(reset, R.id.forget_get_code_btn);
        // Waits until the server has recorded the code before reading it.
        waitUntil("code sent", () -> StubServer.lastSmsCode("13800000002") != null);
        type(reset, R.id.forget_password_et, "newpwd");
        type(reset, R.id.forget_confirm_password_et, "newpwd");
        type(reset, R.id.forget_code_et, StubServer.lastSmsCode("13800000002"));
        click(reset, R.id.forget_btn);
        toast(str(R.string.update_pwd_success_tips));
        // A successful reset closes the reset screen.
        assertTrue(reset.isFinishing());
        type(login, R.id.login_phone_num_et, "13800000002");
        // The old password is expected to be refused now.
        type(login, R.id.login_password_et, "654321");
        click(login, R.id.login_login_btn);
        toast("密码错误");
        type(login, R.id.login_password_et, "newpwd");
        click(login, R.id.login_login_btn);
        assertEquals("HomepageActivity", target(nextStarted(login)));
    }

    // the agreement link on login and register opens the agreement page
    @Test
    public void agreementLinkOpensTheAgreementPage() {
        LoginActivity login = loginScreen();
        click(login, R.id.login_agree_tv);
        Intent page = nextStarted(login);
        assertEquals(H5WebActivity.class.getName(), page.getComponent().getClassName());
        // The agreement page's URL is expected to contain "protocol".
        assertTrue(page.getStringExtra("ads_page_url").contains("protocol"));
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(reg, R.id.register_agree_tv);
        // The register screen's link opens the same URL as the login screen's.
        assertEquals(page.getStringExtra("ads_page_url"), nextStarted(reg).getStringExtra("ads_page_url"));
    }
}
