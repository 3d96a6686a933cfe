/*
 * Drives the sign-up flow end to end under Robolectric, against the local server that TestSupport
 * installs before each test. openRegister builds the login screen, clicks its sign-up link and
 * builds the sign-up screen from the intent that click recorded. giveNumber then types a number,
 * ticks the agreement box and presses next. next presses the button and settles, so each step sees
 * the server's answer before the test reads the screen. The login controller is kept in a field so
 * the success test can hand the returning intent to the same login screen. The SMS and picture
 * codes the user would receive are read back from the server's registration record.
 */
package com.tencent.qq.kddi.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qphone.server.local.LocalServer;
import com.tencent.qphone.server.local.ServerState;
import com.tencent.qq.kddi.R;
import com.tencent.qq.kddi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing up: from the login screen's link a new user starts the sign-up screen, gives a mobile
 * number, the SMS code (the server replacement keeps it in its state: there is no phone) and a
 * password, and is logged in with the new number.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The mobile number without its country part; registration() prefixes "81-" to find the
     * server's record for it.
     */
    private static final String NUMBER = "19012345678";

    private LocalServer server;

    @Before
    public void seedServer() throws Exception {
        this.server = TestSupport.installServer();
    }

    /**
     * The server keys registrations by country and number joined with a dash, so the prefix must
     * match what the sign-up screen sends for its default country. Every test that reads codes or
     * flags goes through this lookup.
     */
    private ServerState.Registration registration() {
        // the first country of the list, 81
        return this.server.getState().registrationOfMobile("81-" + NUMBER);
    }

    /** The login screen whose link opened the sign-up screen. */
    private ActivityController<LoginActivity> login;

    /** The sign-up screen, as the login screen's link opens it. */
    private RegisterActivity openRegister() {
        // setup() runs create, start and resume, so the link view exists and its click listener is
        // attached before the click.
        this.login = Robolectric.buildActivity(LoginActivity.class).setup();
        this.login.get().findViewById(R.id.login_sign_up).performClick();
        // Under Robolectric the click only records the start; the intent is taken from the shadow
        // and the screen is built from it, so any extras the login screen adds reach the sign-up
        // screen.
        Intent intent = shadowOf(this.login.get()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void type(RegisterActivity register, int field, String text) {
        ((EditText) register.findViewById(field)).setText(text);
    }

    /** The next button, then the server's answer. */
    private static void next(RegisterActivity register) throws Exception {
        register.findViewById(R.id.next).performClick();
        TestSupport.settle();
    }

    private RegisterActivity giveNumber(String number) throws Exception {
        RegisterActivity register = openRegister();
        type(register, R.id.mobile_number_input, number);
        ((CheckBox) register.findViewById(R.id.agreement_controller)).setChecked(true);
        // The agreement is always ticked first, so the refusals checked in
        // emptyOrMalformedNumberIsRefused come from the number check alone.
        next(register);
        return register;
    }

    @Test
    public void fromTheLoginScreenANewNumberSignsUpAndIsLoggedIn() throws Exception {
        RegisterActivity register = giveNumber(NUMBER);
        // The code is read from the server's state, where it stands in for the text message.
        type(register, R.id.sms_code_input, registration().smsCode);
        next(register);
        // the password step is shown, its next press sends it
        type(register, R.id.password_input, "hill-walk7");
        type(register, R.id.confirm_password_input, "hill-walk7");
        next(register);
        // The test expects the local server to hand out 10008 for this sign-up; both the
        // activity's field and the shown view must carry it.
        assertEquals("10008", register.registerUin);
        assertEquals("10008", ((TextView) register.findViewById(R.id.qq_number)).getText().toString());
        // Pressing next on the number page leaves the sign-up and starts the login screen.
        next(register);
        // back to the login screen that opened it, which shows the new account and signs it in
        Intent toLogin = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(register.isFinishing());
        // The intent goes to the same controller through newIntent rather than to a new login
        // screen; the checks below read that screen's account field.
        this.login.newIntent(toLogin);
        final LoginActivity login = this.login.get();
        assertEquals("10008", login.uinEdit.getText().toString());
        // The login finishes off the main thread, so the test polls for the screen finishing
        // instead of checking once.
        assertTrue(TestSupport.until(new TestSupport.Condition() {
            public boolean holds() {
                return login.isFinishing();
            }
        }));
        assertEquals("10008", login.app.getCurrentAccountUin());
        assertNotNull(TestSupport.started(HomeActivity.class));
        TestSupport.settle(); // the signed-in account's first answers come in this test, not the next one's
    }

    @Test
    public void emptyOrMalformedNumberIsRefused() throws Exception {
        // The expected text comes from the app's resources, so the check follows whatever the
        // string resource holds.
        String refusal = RuntimeEnvironment.getApplication().getString(R.string.hint_invalid_mobile_number);
        // The cases are empty, seven digits, eleven digits starting with 2, and ten digits
        // followed by a letter.
        for (String number : new String[] { "", "1901234", "29012345678", "1901234567x" }) {
            // Reset each time, so a toast from the previous number cannot pass this number's
            // assertion.
            ShadowToast.reset();
            giveNumber(number);
            // The number is the assertion message, so a failure names the case that was accepted.
            assertEquals(number, refusal, ShadowToast.getTextOfLatestToast());
        }
        // No case reached the server, so it holds no registration record at all.
        assertTrue(this.server.getState().registrations.isEmpty());
    }

    @Test
    public void wrongCodeAndShortPasswordAreRefused() throws Exception {
        RegisterActivity register = giveNumber(NUMBER);
        // The typed code differs from the real one in every case: "000001" if the server's code is
        // "000000", otherwise "000000".
        type(register, R.id.sms_code_input, "000000".equals(registration().smsCode) ? "000001" : "000000");
        next(register);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // The refusal leaves the server's record unchecked and the screen on the code step.
        assertFalse(registration().smsChecked);
        assertTrue(register.findViewById(R.id.register_step_smscode).isShown());

        // Once the real code is typed, the same screen moves on to the password step.
        type(register, R.id.sms_code_input, registration().smsCode);
        next(register);
        // Reset here, so the toast read below comes from the password step.
        ShadowToast.reset();
        // Five characters are expected to be refused as too short.
        type(register, R.id.password_input, "hill7");
        type(register, R.id.confirm_password_input, "hill7");
        next(register);
        assertEquals(register.getString(R.string.hint_password_length), ShadowToast.getTextOfLatestToast());
        // all digits is refused too
        type(register, R.id.password_input, "1234567");
        type(register, R.id.confirm_password_input, "1234567");
        next(register);
        assertEquals(register.getString(R.string.hint_password_xiao), ShadowToast.getTextOfLatestToast());
        // A uin of 0 on the server and an empty registerUin show that no account was made after
        // the refusals.
        assertEquals(0L, registration().uin);
        assertEquals("", register.registerUin);
    }

    @Test
    public void codeOfThePictureEnteredGoesOnToTheSmsCode() throws Exception {
        // The first sign-up of the number is left at its SMS step; the second one opens a new
        // sign-up screen for the same number.
        giveNumber(NUMBER);
        // the same number again: the server asks for the code in a picture first
        RegisterActivity again = giveNumber(NUMBER);
        // The picture-code screen is looked up through the application rather than through the
        // sign-up screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VerifyCodeActivity.class.getName(), intent.getComponent().getClassName());
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, intent).setup().get();
        // The screen must have shown the picture it fetched before the code is typed.
        assertNotNull(verify.codeImage.getDrawable());
        // The code in the picture is read from the server's state.
        String code = registration().captchaCode;
        verify.codeInput.setText(code);
        verify.findViewById(R.id.verify_code_submit).performClick();
        TestSupport.settle();
        assertTrue(verify.isFinishing());
        // A correct code clears the captcha from the record, so it cannot be used twice.
        assertNull(registration().captchaCode);
        // the SMS code step of the sign-up
        assertTrue(again.findViewById(R.id.register_step_smscode).isShown());
    }
}
