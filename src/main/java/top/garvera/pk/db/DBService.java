/*
 * Stores string key-value pairs in a SQLite table named setting, using static methods that share
 * one database handle. initDBService must run before any other call, because it opens the database
 * and creates the table; until then db is null. setItem asks getItem whether the key exists and
 * then updates or inserts. removeItem checks the same way before deleting. Both return a text
 * message describing what they did.
 */
package top.garvera.pk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBService {
    private static SQLiteDatabase db;


    public static void initDBService(Context context) {
        db = new DBHelper(context, "mall", null, 1).getWritableDatabase();
        db.execSQL("create table if not exists setting(name varchar(128),value text)");
    }


    public static String setItem(String key, String value) {
        // Existence is judged by getItem, so a key whose stored value is null takes the insert
        // branch.
        if (getItem(key) != null) {
            updateItem(key, value);
            return "update name " + key + " value " + value;
        } else {
            insertItem(key, value);
            return "insert name " + key + " value " + value;
        }
    }

    public static String getItem(String key) {
        String str = null;
        // The projection is the single string "name,value", which SQLite reads as both columns, so
        // value sits at index 1.
        Cursor cursor = db.query("setting", new String[]{"name,value"}, "name = ?", new String[]{key}, null, null, null, null);
        // If several rows share the key, the last row read wins; the result stays null when
        // nothing matches.
        while (cursor.moveToNext()) {
            str = cursor.getString(1);
        }
        cursor.close();
        return str;
    }

    private static int insertItem(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("name", key);
        values.put("value", value);
        db.insert("setting", null, values);
        return 0;
    }

    private static void updateItem(String key, String value) {
        String sql = "update setting set value = ? where name = ?";
        // This changes every row with this name, not just one.
        db.execSQL(sql, new Object[]{value, key});
    }

    public static String removeItem(String key) {
        if (getItem(key) != null) {
            String sql = "delete from setting where name = ?";
            // This removes all rows with this name.
            db.execSQL(sql, new Object[]{key});
            return "delete " + key;
        } else {
            return "no item to delete";
        }
    }
}
