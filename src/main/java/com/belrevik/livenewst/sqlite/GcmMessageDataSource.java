package com.belrevik.livenewst.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrevik.livenewst.model.GcmMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The push messages kept on the phone.
 * A message keeps the time text it was saved with ("dd-MMM-yyyy HH:mm:ss", shown in the list) and the
 * same time as "yyyy-MM-dd HH:mm:ss", which sorts as text: ordering and {@link #delete(String)} use that one.
 */
public class GcmMessageDataSource {

    private static final String DATABASE_NAME = "gcm_messages.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE = "gcm_message";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_DATE_TIME = "date_time";
    private static final String COLUMN_SORT_TIME = "sort_time";
    private static final String COLUMN_MESSAGE = "message";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_SENDER_ID = "sender_id";

    /** The format MyFirebaseMessagingService saves the received time in. */
    private final SimpleDateFormat savedFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
    /** The sortable format; GCMmessageActivity passes its pruning limit in it. */
    private final SimpleDateFormat sortFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public GcmMessageDataSource(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /** Saves a message; dateTime is "dd-MMM-yyyy HH:mm:ss" (if it does not parse, the message is dated now). */
    public void save(String dateTime, String message, String title, String senderId) {
        Date date;
        try {
            date = savedFormat.parse(dateTime);
        } catch (ParseException e) {
            date = new Date();
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATE_TIME, dateTime);
        values.put(COLUMN_SORT_TIME, sortFormat.format(date));
        values.put(COLUMN_MESSAGE, message);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_SENDER_ID, senderId);
        database.insert(TABLE, null, values);
    }

    /** At most limit messages, newest first. */
    public LinkedList<GcmMessage> get(String limit) {
        LinkedList<GcmMessage> messages = new LinkedList<GcmMessage>();
        Cursor cursor = database.rawQuery("SELECT " + COLUMN_DATE_TIME + ", " + COLUMN_MESSAGE + ", " + COLUMN_TITLE
                + " FROM " + TABLE + " ORDER BY " + COLUMN_SORT_TIME + " DESC, " + COLUMN_ID + " DESC LIMIT ?",
                new String[]{limit});
        try {
            while (cursor.moveToNext()) {
                GcmMessage gcmMessage = new GcmMessage();
                gcmMessage.setDateTime(cursor.getString(0));
                gcmMessage.setMessage(cursor.getString(1));
                gcmMessage.setTitle(cursor.getString(2));
                messages.add(gcmMessage);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    /** Deletes the messages older than olderThan, given as "yyyy-MM-dd HH:mm:ss". */
    public void delete(String olderThan) {
        database.delete(TABLE, COLUMN_SORT_TIME + " < ?", new String[]{olderThan});
    }

    public void deleteall() {
        database.delete(TABLE, null, null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_DATE_TIME + " TEXT, "
                    + COLUMN_SORT_TIME + " TEXT, "
                    + COLUMN_MESSAGE + " TEXT, "
                    + COLUMN_TITLE + " TEXT, "
                    + COLUMN_SENDER_ID + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
