/*
 * Lists stored push messages and lets the user clear them or re-send the device's Firebase token
 * to a registration URL. onCreate opens the message data source and deletes entries older than
 * olderDeleteDays. It then loads messages with get("1000") into a static list that the adapter
 * displays. The clear-all button empties both the database and that list behind a confirmation
 * dialog. The re-register button builds a GET URL from saved preferences and the token, runs it on
 * SendNToken, and reports the server reply in a toast.
 */
package com.belrevik.livenewst.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.adapter.LazyAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.GcmMessage;
import com.belrevik.livenewst.sqlite.GcmMessageDataSource;
import com.belrevik.livenewst.util.Apputils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class GCMmessageActivity extends Activity {

	public static LazyAdapter adaptermsg;
	static ListView listmsg;
	/**
	 * Static and shared with the adapter, so the same instance outlives one activity and is reused
	 * by the next.
	 */
	static LinkedList<GcmMessage> notificationListmsg = new LinkedList<GcmMessage>();
	/**
	 * Formats the cutoff passed to delete, so stored timestamps are assumed to use the same
	 * pattern.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	public static GcmMessageDataSource gcmMessageDataSource;
	private String TAG = "FCMmessageActivity";
	private Button buttonrereg,buttonclearall;
	private int olderDeleteDays = 30;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gcmlist);

		getSharedPreferences("ah_firebase", MODE_PRIVATE);

		listmsg = (ListView) findViewById(R.id.msg);
		buttonrereg = (Button)findViewById(R.id.buttonrereg);
		buttonclearall = (Button)findViewById(R.id.buttonclearall);

		gcmMessageDataSource = new GcmMessageDataSource(this);
		gcmMessageDataSource.open();

		// delete messages older than olderDeleteDays
		Calendar gMessageCalendar = Calendar.getInstance();
		// With olderDeleteDays at 30, the cutoff is now minus 30 calendar days, formatted with the
		// pattern above.
		gMessageCalendar.add(Calendar.DATE, -olderDeleteDays);
		gcmMessageDataSource.delete(simpleDateFormat.format(gMessageCalendar.getTime()));

		List<GcmMessage> gcmMessageList;
		gcmMessageList = gcmMessageDataSource.get("1000");
		// Clearing before addAll matters because the list is static; reopening the activity would
		// otherwise append duplicates of every loaded message.
		notificationListmsg.clear();
		notificationListmsg.addAll(gcmMessageList);

		adaptermsg = new LazyAdapter(this, notificationListmsg, "M");
		listmsg.setAdapter(adaptermsg);
		adaptermsg.notifyDataSetChanged();

		buttonclearall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearInbox();
			}
		});

		buttonrereg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				generateToken();
			}
		});

		onNewIntent(getIntent());

	}


	private void generateToken() {
		try {
			String regId = FirebaseInstanceId.getInstance().getToken();
			Log.e(TAG, "Send Token regId: " + regId);

			// The token is sent only when it is non-null and longer than one character; otherwise
			// the button does nothing visible.
			if (regId != null && regId.length() > 1) {

				SharedPreferences saved_values = PreferenceManager.getDefaultSharedPreferences(GCMmessageActivity.this);
				String username = saved_values.getString("username", "");
				String mobilenumber = saved_values.getString("mobileno", "");
				String appGrp = "default";

				// The email is the saved username with a fixed domain appended after encoding, and
				// an empty username still produces a request with empty fields.
				String Server_url = "http://push.example/register?&defaultAppGrpName=" + URLEncoder.encode(appGrp, "UTF-8") + "&mobile_number="
						+ URLEncoder.encode(mobilenumber, "UTF-8") + "&user_name=" + URLEncoder.encode(username, "UTF-8") + "&email_id="
						+ URLEncoder.encode(username, "UTF-8") + "@gmail.com&client_name=" + Apputils.CLIENT_NAME + "&regId="
						+ URLEncoder.encode(regId, "UTF-8");

				Log.e("FCMmessageActivity", "fcmurl: " +Server_url);

				try {
					SendNToken task = new SendNToken();
					// From Honeycomb on, plain execute runs tasks serially, so the thread pool
					// executor lets this request run in parallel with other AsyncTasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Server_url);
					} else {
						task.execute(Server_url);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class SendNToken extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... urls) {
			String res;
			try {

				res = CustomHttpClient.executeHttpGet1(urls[0]);

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure becomes an empty string, which onPostExecute reports as a failed
				// registration.
				res = "";
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Log.e(TAG, "result  " + result);

			// The trimmed reply is read three ways: "Data Already Present", ignoring case, means
			// already registered. An empty reply means failure, and any other text counts as
			// success.
			if (result.trim().equalsIgnoreCase("Data Already Present")) {
				Toast.makeText(GCMmessageActivity.this, "User Already Present...!", Toast.LENGTH_SHORT).show();
			} else if (result.trim().length() == 0) {
				Toast.makeText(GCMmessageActivity.this, "User Registration Failed...!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(GCMmessageActivity.this, "User Register Successfully...!", Toast.LENGTH_SHORT).show();
			}

		}
	}

	private void clearInbox() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Clear Message!!!");
		alert.setMessage("Are you sure want to clear all Messages?.");
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

				// Database rows go first, then the in-memory list, and notifyDataSetChanged makes
				// the shared adapter redraw the now empty list.
				gcmMessageDataSource.deleteall();
				notificationListmsg.clear();
				adaptermsg.notifyDataSetChanged();

				dialog.dismiss();

			}

		});
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.dismiss();

			}
		});

		alert.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes this screen and explicitly opens HomeActivity with a slide animation
		// rather than returning to whatever was below it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			startActivity(new Intent(this, HomeActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home finishes the activity and moves the whole task to the background, consuming the
			// event.
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
