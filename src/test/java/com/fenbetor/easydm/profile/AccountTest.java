package com.fenbetor.easydm.profile;

import static org.junit.Assert.*;
import static com.fenbetor.easydm.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenbetor.android.utils.EncryptUtils;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.TestSupport;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.User;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.TestServer;

/** Login, register (phone, code, account), forgotten password, phone and password change against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /** The start screen's part: the temporary user until someone logs in. */
    @Before
    public void startAsGuest() {
        // Runs before autoLogin, so every test starts as the temporary user, with isLoggedIn()
        // false.
        TestSupport.debounceOff();
        EasyDMApplication.getInstance().autoLogin();
    }

    @Test
    public void wrongPasswordShowsServerMessageThenRightPasswordLogsIn() {
        // The server keeps the lowercase MD5 of the password, the same form the app is expected to
        // send.
        TestServer.addAccount("13800000001", md5("secret1"), "Lin");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.editTxt_phone, "13800000001");
        type(login, R.id.editTxt_password, "wrong11");
        click(login, R.id.btn_login);
        // Login is asynchronous and this message comes from the server, so the toast is polled
        // rather than read at once.
        waitForToast("密码错误");
        assertFalse(EasyDMApplication.getInstance().isLoggedIn());

        type(login, R.id.editTxt_password, "secret1");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertTrue(EasyDMApplication.getInstance().isLoggedIn());
        // The app must send the hash, never the plain password.
        assertTrue(TestServer.lastRequest("/web/user/login").body.contains(md5("secret1")));
        List<User> users = DatabaseHelper.getInstance().getDaoSession().getUserDao().loadAll();
        // Earlier tests leave user rows behind, so the most recently stored row is the one just
        // logged in.
        assertEquals("Lin", users.get(users.size() - 1).getNickname());
    }

    @Test
    public void loginChecksPhoneAndPasswordBeforeAsking() {
        // Login requests recorded so far; the equality at the end shows that both bad inputs were
        // rejected without reaching the server.
        int asked = logins();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Ten digits, one short of a mobile number.
        type(login, R.id.editTxt_phone, "1380000000");
        type(login, R.id.editTxt_password, "secret1");
        click(login, R.id.btn_login);
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        type(login, R.id.editTxt_phone, "13800000001");
        // Five characters, one below the six-character minimum named in the expected toast.
        type(login, R.id.editTxt_password, "12345");
        click(login, R.id.btn_login);
        assertEquals("登录密码应为6-18位", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, logins());
    }

    @Test
    public void registerThroughPhoneAndCodeLogsIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TestSupport.clickText(login, "注册");
        PhoneNumberActivity phone = TestSupport.next(login, PhoneNumberActivity.class);
        type(phone, R.id.editTxt_register_phone, "13800000002");
        click(phone, R.id.btn_step_first);
        Intent next = waitForStarted(phone, VerifyPhoneActivity.class);

        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, next).setup().get();
        // The SMS text reduced to its digits is the verification code.
        String code = TestServer.sms("13800000002").replaceAll("\\D", "");
        // A wrong code that never equals the real one: 111111 when the real code happens to be
        // 000000.
        type(verify, R.id.editTxt_captcha, "000000".equals(code) ? "111111" : "000000");
        click(verify, R.id.btn_step_next);
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.editTxt_captcha, code);
        click(verify, R.id.btn_step_next);
        // Read straight after the click without waiting, so a correct code must start
        // RegisterActivity before the looper goes idle.
        next = shadowOf(verify).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        type(register, R.id.editTxt_register_nickname, "Wang");
        type(register, R.id.editTxt_register_password, "secret2");
        // A confirmation that differs from the password must be refused before anything is sent.
        type(register, R.id.editTxt_register_confirm, "secret3");
        click(register, R.id.btn_register);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.editTxt_register_confirm, "secret2");
        click(register, R.id.btn_register);
        waitFor(() -> EasyDMApplication.getInstance().isLoggedIn());
        assertEquals("13800000002", EasyDMApplication.getInstance().getDmUser().getTelMobile());
        assertEquals("Wang", EasyDMApplication.getInstance().getDmUser().getNickname());
        assertTrue(register.isFinishing());
    }

    @Test
    public void registeredPhoneIsSentToLogin() {
        TestServer.addAccount("13800000003", md5("secret1"), "Zhao");
        PhoneNumberActivity phone = Robolectric.setupActivity(PhoneNumberActivity.class);
        type(phone, R.id.editTxt_register_phone, "13800000003");
        click(phone, R.id.btn_step_first);
        waitForToast("该手机号码已注册过，请登录");
        // No code may be sent to a number that is already registered.
        assertNull(TestServer.sms("13800000003"));
    }

    @Test
    public void changePasswordLogsOutAndNewPasswordWorks() throws Exception {
        loginAs("13800000004", "secret1");
        ChangePwdActivity change = Robolectric.setupActivity(ChangePwdActivity.class);
        type(change, R.id.editTxt_changepwd_old, "secret1");
        type(change, R.id.editTxt_changepwd_new, "secret9");
        type(change, R.id.editTxt_changepwd_confirm, "secret8");
        click(change, R.id.btn_confirm);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.editTxt_changepwd_confirm, "secret9");
        click(change, R.id.btn_confirm);
        // A password change ends the session and sends the user back to the login screen.
        Intent next = waitForStarted(change, LoginActivity.class);
        assertNotNull(next);
        assertFalse(EasyDMApplication.getInstance().isLoggedIn());
        // serverLogin bypasses the app, so these two lines prove the server itself now accepts
        // only the new password.
        assertEquals(Boolean.TRUE, serverLogin("13800000004", md5("secret9")).get("success"));
        assertEquals(Boolean.FALSE, serverLogin("13800000004", md5("secret1")).get("success"));
    }

    @Test
    public void forgottenPasswordIsResetAfterTheCode() throws Exception {
        TestServer.addAccount("13800000005", md5("secret1"), "Sun");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.editTxt_phone, "13800000005");
        click(login, R.id.tv_forgetpwd);
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        click(forget, R.id.btn_forget_clock);
        waitForToast("验证码将在1分钟内发送到您的手机");
        type(forget, R.id.editTxt_forget_verify, TestServer.sms("13800000005").replaceAll("\\D", ""));
        click(forget, R.id.btn_find_pwd);
        waitFor(forget::isFinishing);
        // Read after the reset, so sms() now returns the newer message, whose digits are the new
        // password.
        String password = TestServer.sms("13800000005").replaceAll("\\D", "");
        assertEquals(Boolean.TRUE, serverLogin("13800000005", md5(password)).get("success"));
    }

    @Test
    public void changePhoneNeedsTheCodeSentToTheNewPhone() throws Exception {
        loginAs("13800000006", "secret1");
        // The activity receives the current number in the phoneNumber extra.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChangePhoneActivity.class).putExtra("phoneNumber", "13800000006");
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class, start).setup().get();
        type(change, R.id.editTxt_change_phone, "13800000007");
        click(change, R.id.btn_clock);
        waitForToast("验证码将在1分钟内发送到您的手机");
        String code = TestServer.sms("13800000007").replaceAll("\\D", "");
        type(change, R.id.editTxt_captcha, "000000".equals(code) ? "111111" : "000000");
        click(change, R.id.btn_confirm);
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        type(change, R.id.editTxt_captcha, code);
        click(change, R.id.btn_confirm);
        waitFor(change::isFinishing);
        assertEquals("13800000007", shadowOf(change).getResultIntent().getStringExtra("result"));
        Long id = EasyDMApplication.getInstance().getDmUser().getId();
        assertEquals("13800000007", DatabaseHelper.getInstance().getDaoSession().getUserDao().load(id).getTelMobile());
        // The new number logs in with the unchanged password.
        assertEquals(Boolean.TRUE, serverLogin("13800000007", md5("secret1")).get("success"));
    }

    @Test
    public void changePhoneRefusesTheCodeForAnotherNumber() {
        loginAs("13800000008", "secret1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChangePhoneActivity.class).putExtra("phoneNumber", "13800000008");
        ChangePhoneActivity change = Robolectric.buildActivity(ChangePhoneActivity.class, start).setup().get();
        type(change, R.id.editTxt_change_phone, "13800000009");
        click(change, R.id.btn_clock);
        waitForToast("验证码将在1分钟内发送到您的手机");
        String code = TestServer.sms("13800000009").replaceAll("\\D", "");
        // The code was sent to ...09, but confirmation is attempted for ...10, so it must be
        // refused.
        type(change, R.id.editTxt_change_phone, "13800000010");
        type(change, R.id.editTxt_captcha, code);
        click(change, R.id.btn_confirm);
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        Long id = EasyDMApplication.getInstance().getDmUser().getId();
        // After a refused change, the stored user keeps the old number.
        assertEquals("13800000008", DatabaseHelper.getInstance().getDaoSession().getUserDao().load(id).getTelMobile());
    }

    /** Logs in through the login screen. */
    public static void loginAs(String phone, String password) {
        // Registers the account first; each caller must pass a phone number not used earlier
        // against the same server.
        TestServer.addAccount(phone, md5(password), "Tester");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.editTxt_phone, phone);
        type(login, R.id.editTxt_password, password);
        click(login, R.id.btn_login);
        waitFor(() -> EasyDMApplication.getInstance().isLoggedIn());
    }

    /** Clicks and lets the looper run, which re-arms butterknife's shared click debounce. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int logins() {
        int n = 0;
        // Counts every login since the server started, across tests, so callers compare two counts
        // rather than absolute values.
        for (TestServer.Recorded r : TestServer.requests()) if (r.path.equals("/web/user/login")) n++;
        return n;
    }

    public static String md5(String text) {
        // Lowercased so it matches the hash the app sends and the server stores.
        return EncryptUtils.encrypt(text).toLowerCase();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns a raw Gson map: JSON booleans arrive as Boolean, so callers compare with
     * Boolean.TRUE and Boolean.FALSE.
     */
    private static Map serverLogin(String phone, String password) throws Exception {
        Map<String, String> body = new HashMap<>();
        body.put("username", phone);
        body.put("password", password);
        // Sent without an Authorization header, as a login from outside the app.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + "/web/user/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        OutputStream out = c.getOutputStream();
        out.write(new Gson().toJson(body).getBytes("UTF-8"));
        out.close();
        // HttpURLConnection throws an IOException here when the server answers with an error
        // status.
        return new Gson().fromJson(new java.io.InputStreamReader(c.getInputStream(), "UTF-8"), Map.class);
    }

    static Intent waitForStarted(Activity from, Class<?> target) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each call removes the intent it returns, so intents for other activities are
            // consumed and dropped while waiting.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && target.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    static void waitForToast(String text) {
        // Only the latest toast is compared, so a toast with the same text left by an earlier step
        // in the same test ends the wait at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
