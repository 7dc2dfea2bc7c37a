/*
 * Opens the history.db SQLite file at version 1 and creates HistoryTable the first time the file
 * is opened.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The browsing history database. BrowserTab adds a row for each finished page; the history screen
 * lists and deletes them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "history.db", null, 1);
    }

    /**
     * Runs only when history.db does not exist yet. _id grows with each insert, so it also orders
     * rows added within the same millisecond.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // timeInMilliSeconds holds System.currentTimeMillis() of the visit.
        db.execSQL("CREATE TABLE HistoryTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, timeInMilliSeconds INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
