/*
 * Drives the app from its launcher screen through a real login and prints each screen's visible
 * text as a readable outline. The launcher activity is resolved from the package manager only to
 * report what the manifest declares; MainActivity is then started with that intent. Standard
 * output and error are silenced while the app runs, so only this class's own lines appear, written
 * through the saved console stream; the finally block restores output. Assertion and runtime
 * failures are caught and printed, so the run itself does not fail.
 */
package com.belrevik.livenewst;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.activity.MainActivity;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): the manifest's launcher activity under Robolectric, against the backend stand-in.
 * Prints what the first screen shows, then logs in with -Dlogin=name/password[/sub] and prints the next screen.
 * Run alone: mvn -B -q test -Dtest=AppStart -Dlogin=demo/demo123 (the default test run leaves it out).
 */
public class AppStart extends AppTestCase {

    /**
     * Captured when the test object is built, before start() swaps System.out, so these prints
     * still reach the real console.
     */
    private final PrintStream console = System.out;

    @Test
    public void start() {
        // Without -Dlogin the demo account is used; a third slash-separated part marks a sub-user,
        // e.g. demo/demo123/x splits into three parts, so login.length > 2.
        String[] login = System.getProperty("login", "demo/demo123").split("/");
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        System.setErr(System.out);
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
            console.println("Launcher: " + info.activityInfo.name);
            Activity first = start(MainActivity.class, launcher);
            print(first);
            console.println("Logging in as " + login[0] + (login.length > 2 ? " (sub-user)" : ""));
            HomeActivity home = login(login[0], login[1], login.length > 2);
            // There is no single condition to wait for, so a fixed three-second deadline lets
            // background requests and reminder dialogs arrive while waitUntil idles the main
            // looper.
            long settled = System.currentTimeMillis() + 3000;
            waitUntil("the dashboard and its reminders", () -> System.currentTimeMillis() > settled);
            print(home);
        } catch (AssertionError | RuntimeException e) {
            console.println("The app did not reach its home screen: " + e.getMessage());
        } finally {
            System.setOut(console);
        }
    }

    private void print(Activity activity) {
        console.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());
        // Dialogs have their own windows outside the activity's decor view, so they are printed
        // separately; dismissed ones are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                console.println("-- dialog --");
                print(dialog.getWindow().getDecorView());
            }
        }
    }

    private void print(View view) {
        // Returning here skips the whole subtree of an invisible or gone view, since its children
        // cannot be seen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString().replace('\n', ' ');
            // An empty field prints its hint in parentheses instead, e.g. an empty EditText with
            // hint X prints (X).
            if (view instanceof EditText && text.isEmpty() && textView.getHint() != null) {
                text = "(" + textView.getHint() + ")";
            }
            // Check boxes and radio buttons are TextViews that are also Checkable, so they get an
            // (x) or ( ) marker before their label.
            if (view instanceof Checkable) {
                text = (((Checkable) view).isChecked() ? "(x) " : "( ) ") + text;
            }
            if (!text.isEmpty()) {
                console.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
