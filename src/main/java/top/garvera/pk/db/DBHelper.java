/*
 * Wraps SQLiteOpenHelper with the caller's name, cursor factory and version, and leaves both
 * schema hooks empty, so opening creates or upgrades no tables here.
 */
package top.garvera.pk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database; DBService creates its tables itself.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * An empty upgrade leaves existing tables and rows as they are when the version passed in
     * rises.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
