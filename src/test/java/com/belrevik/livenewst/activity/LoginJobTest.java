/*
 * Covers login from the launcher screen: a successful login with its dashboard counts, automatic
 * login on the next start from saved credentials, the toast for each kind of backend refusal, and
 * the field checks done before any request is sent.
 */
package com.belrevik.livenewst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginJobTest extends AppTestCase {

    @Test
    public void loginOpensTheDashboardWithTheBackendsCounts() {
        HomeActivity home = login("demo", "demo123", false);
        assertEquals("101", prefs().getString("managerid", ""));
        // Each count label is number, newline, status; waiting on the total first means the rest
        // are filled.
        waitUntil("the counts", () -> text(home, R.id.txtTotal).startsWith("7"));
        assertEquals("3\nRunning", text(home, R.id.txtRunning));
        assertEquals("2\nStop", text(home, R.id.txtStop));
        assertEquals("1\nIdle", text(home, R.id.txtIdle));
        assertEquals("1\nInActive", text(home, R.id.txtInactive));
        assertEquals("Home", HomeActivity.textViewToolBarTitle.getText().toString());
    }

    @Test
    public void theNextStartLogsInWithTheSavedNameAndPassword() {
        // Removing managerid proves the next start fetched it again instead of reusing the saved
        // one.
        login("demo", "demo123", false).finish();
        prefs().edit().remove("managerid").commit();
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // No fields are filled here, so the saved name and password alone must log in.
        waitUntil("auto-login", main::isFinishing);
        HomeActivity home = next(main, HomeActivity.class);
        assertEquals("101", prefs().getString("managerid", ""));
        waitUntil("the counts", () -> text(home, R.id.txtTotal).startsWith("7"));
    }

    @Test
    public void eachRefusalOfTheBackendHasItsToast() {
        // One screen serves all three cases, so each refusal must leave it open and usable.
        MainActivity main = loginScreen("", "", "9876543210");
        String[][] cases = {{"demo", "wrong", "Please enter valid Username/Password."},
                {"olduser", "old123", "Right now your Account is Deactivate."},
                {"lapsed", "lapsed123", "Your Account Validity Expired!\nPlease Contact your Supplier"}};
        for (String[] c : cases) {
            ((EditText) main.findViewById(R.id.edUsername)).setText(c[0]);
            ((EditText) main.findViewById(R.id.edPassword)).setText(c[1]);
            main.findViewById(R.id.btnLogin).performClick();
            // Each case waits for its own toast, since the answer comes from a background request.
            waitUntil(c[2], () -> c[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(main.isFinishing());
        // No refusal may store a manager id.
        assertEquals("", prefs().getString("managerid", ""));
    }

    @Test
    public void theFieldsAreCheckedBeforeAnyRequest() {
        String[][] cases = {{"", "demo123", "9876543210", "Invalid User Name."},
                {"demo", "", "9876543210", "Invalid Password."},
                {"demo", "demo123", "987654321", "Invalid Mobile No."}};
        for (String[] c : cases) {
            MainActivity main = loginScreen(c[0], c[1], c[2]);
            main.findViewById(R.id.btnLogin).performClick();
            // Read right after the click with no waiting, so these checks must complete
            // synchronously.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // An invalid field must leave no saved user name.
            assertEquals("", prefs().getString("username", ""));
        }
    }
}
