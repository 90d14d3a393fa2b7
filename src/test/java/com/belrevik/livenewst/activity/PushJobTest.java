/*
 * Covers push messaging: token registration at login and from the messages screen, including the
 * already-present answer and a failed request, and incoming pushes being stored, notified and
 * listed newest first. The first test holds AsyncTasks in a paused executor to choose when the
 * login registration runs, and reads the sent URLs back from the log. The second seeds the message
 * store directly and delivers pushes by starting the messaging service with an intent.
 */
package com.belrevik.livenewst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.service.MyFirebaseMessagingService;
import com.belrevik.livenewst.sqlite.GcmMessageDataSource;
import com.belrevik.livenewst.util.Apputils;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Push registration and push messages. */
public class PushJobTest extends AppTestCase {

    @Test
    public void loginRegistersTheTokenSoReRegisteringFindsItPresentAndAFailedRequestSaysSo() {
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks); // holds the registration sent at login until it is run here
        HomeActivity home = login("demo", "demo123", false);
        // Running the held registration first lets the backend know the token before the button
        // asks again.
        tasks.runAll();
        // Cleared before the button is used, so its request runs normally.
        ShadowPausedAsyncTask.overrideExecutor(null);

        // Calls the listener directly rather than the menu action menu() uses; either way the
        // messages screen is started.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_notification));
        GCMmessageActivity messages = next(home, GCMmessageActivity.class);
        messages.findViewById(R.id.buttonrereg).performClick();
        // Waiting on the prefix ends the wait for either answer; the exact text is then asserted.
        waitUntil("the answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("User "));
        assertEquals("User Already Present...!", ShadowToast.getTextOfLatestToast());

        // Both logged URLs must end with this token.
        String token = FirebaseInstanceId.getInstance().getToken();
        List<String> sent = new ArrayList<>();
        // Sent requests are recognised by their log prefix under this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FCMmessageActivity")) {
            if (item.msg.startsWith("fcmurl: ")) sent.add(item.msg);
        }
        assertEquals(2, sent.size()); // MainActivity's, then the button's
        for (String url : sent) assertTrue(url, url.endsWith("&client_name=" + Apputils.CLIENT_NAME + "&regId=" + token));

        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing answers there: the request fails
        try {
            messages.findViewById(R.id.buttonrereg).performClick();
            waitUntil("the failure", () -> "User Registration Failed...!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored in finally so later tests keep reaching the backend.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void aPushIsStoredAndNotifiedAndItsTapListsTheMessagesNewestFirst() throws Exception {
        GcmMessageDataSource store = new GcmMessageDataSource(RuntimeEnvironment.getApplication());
        store.open();
        Calendar old = Calendar.getInstance();
        old.add(Calendar.DATE, -31);
        // Locale.US keeps the month abbreviation English whatever the JVM's locale; the date is 31
        // days back.
        store.save(new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US).format(old.getTime()), "gone", "Old", "sender");
        // One push URL-encoded and one plain: the plain one holds a "%" that is not an escape and
        // must survive unchanged.
        push("Parking Alert", "MH31 AB 1001 moved", true);
        push("Overspeed", "MH31 AM 7007 at 69.6 km/h, 16% over", false); // a sender may leave plain text as it is

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Overspeed", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("MH31 AM 7007 at 69.6 km/h, 16% over", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Starting the screen from the notification's saved intent proves a tap leads to the
        // messages list.
        GCMmessageActivity messages = start(GCMmessageActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
        ListView list = messages.findViewById(R.id.msg);
        assertEquals(List.of("Overspeed: MH31 AM 7007 at 69.6 km/h, 16% over", "Parking Alert: MH31 AB 1001 moved"), rows(list));
        assertEquals(2, store.get("10").size()); // the 31-day-old one is deleted

        messages.findViewById(R.id.buttonclearall).performClick();
        // Confirms the clear-all prompt; both the list and the store must end empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the list cleared", () -> list.getAdapter().getCount() == 0);
        assertTrue(store.get("10").isEmpty());
    }

    /** As the messaging stand-in delivers it; the sender URL-encodes the values, or leaves them plain. */
    private static void push(String title, String message, boolean encoded) throws Exception {
        // The MESSAGING_EVENT action with from, title and message extras is how this test delivers
        // a data message to the service.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("title", encoded ? URLEncoder.encode(title, "UTF-8") : title)
                .putExtra("message", encoded ? URLEncoder.encode(message, "UTF-8") : message);
        // create then startCommand runs the service's onCreate and onStartCommand with the intent.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter with no recycled view, each read as title: message.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.titleTxt)).getText() + ": " + ((TextView) row.findViewById(R.id.messageTxt)).getText());
        }
        return rows;
    }
}
