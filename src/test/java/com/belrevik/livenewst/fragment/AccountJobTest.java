/*
 * Drives the change-password and About screens of HomeActivity through the drawer, using
 * AppTestCase's login, menu, dialogWith, next, waitUntil and prefs helpers. The send helper fills
 * the three fields of the change-password form and taps its submit button. That one action serves
 * both the local validation cases and the backend calls. One test really changes the demosub
 * password and then logs in with it, so it sets the old password back in a finally block.
 */
package com.belrevik.livenewst.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.activity.MainActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.util.Apputils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Change password and About, both from the drawer. */
public class AccountJobTest extends AppTestCase {

    /**
     * The form uses the same ids as the login screen (edUsername, txtMobile, edPassword,
     * btnLogin), and the test relies on that.
     */
    private static void send(HomeActivity home, String user, String mobile, String password) {
        ((EditText) home.findViewById(R.id.edUsername)).setText(user);
        ((EditText) home.findViewById(R.id.txtMobile)).setText(mobile);
        ((EditText) home.findViewById(R.id.edPassword)).setText(password);
        home.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void aChangedPasswordAsksToLogInAgainWithTheNewOne() throws Exception {
        HomeActivity home = login("demosub", "sub123", true);
        menu(home, R.id.nav_changepwd);
        assertEquals("Change Password", HomeActivity.textViewToolBarTitle.getText().toString());
        try {
            send(home, "demosub", "9876543211", "sub456");
            Button relogin = dialogWith("Password Changed Successsfully").findViewById(R.id.BTN_OK1);
            assertEquals("Re-Login", relogin.getText().toString());
            relogin.performClick();
            assertTrue(home.isFinishing());
            // After Re-Login the stored password must be an empty string. The "-" default would
            // show up if the key were removed instead of cleared.
            assertEquals("", prefs().getString("password", "-"));
            MainActivity main = next(home, MainActivity.class);
            assertFalse(main.isFinishing());
            ((EditText) main.findViewById(R.id.edUsername)).setText("demosub");
            ((EditText) main.findViewById(R.id.edPassword)).setText("sub456");
            ((EditText) main.findViewById(R.id.txtMobile)).setText("9876543211");
            main.findViewById(R.id.btnLogin).performClick();
            // Success is judged only by MainActivity finishing, which needs the backend to accept
            // the new password.
            waitUntil("login with the new password", main::isFinishing);
        } finally {
            // Runs even when an assertion fails, filling the URL template's user, mobile and
            // new-password placeholders by string replacement to put sub123 back. Without it,
            // later logins as demosub would fail.
            CustomHttpClient.executeHttpGet("http://stand-in/" + Apputils.Chgpassword_Url.replace("<usrnm>", "demosub")
                    .replace("<mob>", "9876543211").replace("<newpwd>", "sub123"));
        }
    }

    @Test
    public void changePasswordChecksTheFieldsAndShowsTheBackendsRefusal() {
        HomeActivity home = login("demo", "demo123", false);
        menu(home, R.id.nav_changepwd);
        // Each case breaks one rule while the rest hold: an empty user name, a five-digit mobile,
        // a 14-character password against the 13 limit, and a password containing a space.
        String[][] cases = {{"", "9876543299", "abc", "Invalid User Name."},
                {"demo", "98765", "abc", "Invalid Registered Mobile No."},
                {"demo", "9876543299", "abcdefghijklmn", "Password must not be more than 13 character."},
                {"demo", "9876543299", "ab cd", "SPACE not allowed in Password."}};
        for (String[] c : cases) {
            send(home, c[0], c[1], c[2]);
            // These checks give their toast within the click, so the latest toast is read at once.
            // Only the request below goes to the backend and needs waitUntil.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        send(home, "demo", "9876543299", "abc");
        // These fields pass the local checks, but the backend refuses demo with this mobile, and
        // its reply comes later.
        waitUntil("the backend's refusal", () -> "Invalid User Name or Mobile No.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutOpensFromTheDrawer() {
        HomeActivity home = login("demo", "demo123", false);
        menu(home, R.id.nav_abtus);
        // The drawer item must show FragmentAbout as the current fragment and also set the toolbar
        // title.
        assertTrue(current(home) instanceof FragmentAbout);
        assertEquals("About Us", HomeActivity.textViewToolBarTitle.getText().toString());
    }
}
