/*
 * Signs in fully through SignedIn.main() and then inspects what the backend recorded: the secret
 * key route must have been called, and the login body must carry passWord2 but no passWord field,
 * with a value that neither equals nor contains the plain password.
 */
package com.mivaro.snwishdom.login.base;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.AccountRoutes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Login through LoginActivity: the login key is fetched and only the RSA-encrypted password is sent. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void loginSendsTheEncryptedPasswordAndOpensTheMainScreen() throws Exception {
        Thread clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        // The clock is only needed while signing in, so it is stopped before the recorded requests
        // are checked.
        clock.interrupt();
        assertFalse(main.isFinishing());

        assertTrue(AccountRoutes.RECEIVED.containsKey("/secretKey.htm"));
        // The login request's JSON is recorded under its sn_request key.
        JsonObject body = JsonParser.parseString(AccountRoutes.RECEIVED.get("/msopweb/wisdMBlogin.action")
                .get("sn_request")).getAsJsonObject();
        assertFalse(body.has("passWord"));
        String passWord2 = body.get("passWord2").getAsString();
        assertFalse(passWord2.isEmpty());
        assertNotEquals(SignedIn.PASSWORD, passWord2);
        // The contains check also catches the plain password being sent with other text wrapped
        // around it.
        assertFalse(passWord2.contains(SignedIn.PASSWORD));
    }
}
