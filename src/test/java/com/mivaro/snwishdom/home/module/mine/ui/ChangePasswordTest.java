/*
 * Walks the mine tab's change-password flow end to end against the backend stub: the masked phone,
 * sending an SMS code and its countdown, a refused wrong code, then the right code, which opens
 * the confirm screen with a token. On the confirm screen a mismatched repeat is refused, while a
 * matching one submits and goes to the login screen, where the new password signs in. Each next
 * screen is built from the intent the previous one started, via SignedIn.nextStarted. The clock
 * thread is started in the test and interrupted in the @After, which also resets the backend
 * account.
 */
package com.mivaro.snwishdom.home.module.mine.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.main.MainActivity;
import com.mivaro.snwishdom.login.base.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine → change password: the SMS code, its check, the new password; signing in with it works. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    /**
     * Set by the test and interrupted in resetAccount; resetAccount assumes the test assigned it.
     */
    private Thread clock;

    @After
    public void resetAccount() {
        clock.interrupt();
        // Resetting the backend keeps the changed password from carrying over to later tests.
        BackendServer.reset();
    }

    @Test
    public void codeCheckedThenNewPasswordSignsIn() throws Exception {
        clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        Properties set = BackendServer.settings();
        main.findViewById(R.id.btn_tab_mine).performClick();
        // The mine tab loads asynchronously; the test waits until the company name from the
        // settings shows.
        SignedIn.await(() -> main.findViewById(R.id.tv_company_name) != null
                && set.getProperty("company.name").equals(((TextView) main.findViewById(R.id.tv_company_name)).getText().toString()));
        main.findViewById(R.id.rl_modify_pwd).performClick();
        ModifyPwdVerificationCodeActivity code = Robolectric.buildActivity(ModifyPwdVerificationCodeActivity.class,
                SignedIn.nextStarted(main)).setup().get();

        String phone = set.getProperty("account.phone");
        // The phone shows its first three digits, four asterisks and everything from index 7: an
        // 11-digit number shows 3 digits, 4 stars and its last 4.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) code.findViewById(R.id.tv_phone_num)).getText().toString());

        // the code is sent: its message and the countdown
        TextView getCode = code.findViewById(R.id.tv_get_code);
        getCode.performClick();
        SignedIn.await(() -> code.getString(R.string.home_obtain_first_code).equals(ShadowToast.getTextOfLatestToast()));
        // The button turns into a countdown: one or more digits followed by the countdown text.
        assertTrue(getCode.getText().toString(), getCode.getText().toString()
                .matches("\\d+" + code.getString(R.string.home_obtain_countdown_text)));
        String sent = BackendServer.lastSmsCode();

        // a wrong code is refused, the right one opens the confirm screen with its token
        EditText codeInput = code.findViewById(R.id.et_security_code);
        // The wrong code is chosen to differ from the sent one: 111111 when the sent code is
        // 000000, otherwise 000000.
        codeInput.setText(sent.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.bt_submit).performClick();
        SignedIn.await(() -> code.getString(R.string.home_obtain_first_code_error).equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no activity.
        assertNull(shadowOf(code).getNextStartedActivity());
        codeInput.setText(sent);
        code.findViewById(R.id.bt_submit).performClick();
        Intent next = SignedIn.nextStarted(code);
        assertEquals(ModifyPwdConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getStringExtra("token").isEmpty());
        // The code screen finishes once it passes the token on.
        assertTrue(code.isFinishing());
        ModifyPwdConfirmActivity confirm = Robolectric.buildActivity(ModifyPwdConfirmActivity.class, next).setup().get();

        // a mismatch is refused; the new password is accepted and the app signs out
        String newPassword = "Changed@2027";
        ((EditText) confirm.findViewById(R.id.et_old_password)).setText(SignedIn.PASSWORD);
        ((EditText) confirm.findViewById(R.id.et_new_password)).setText(newPassword);
        ((EditText) confirm.findViewById(R.id.et_confirm_new_password)).setText(newPassword + "x");
        // The repeat differs from the new password by one character, so it is refused before any
        // request.
        confirm.findViewById(R.id.bt_confirm).performClick();
        assertEquals(confirm.getString(R.string.home_twice_is_not_same), ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.findViewById(R.id.et_confirm_new_password)).setText(newPassword);
        confirm.findViewById(R.id.bt_confirm).performClick();
        // A successful change starts the login screen.
        Intent login = SignedIn.nextStarted(confirm);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(confirm.getString(R.string.home_submit_success), ShadowToast.getTextOfLatestToast());

        // signing in with the new password opens the main screen
        Intent signedIn = SignedIn.nextStarted(SignedIn.login(SignedIn.USER, newPassword));
        assertEquals(MainActivity.class.getName(), signedIn.getComponent().getClassName());
    }
}
