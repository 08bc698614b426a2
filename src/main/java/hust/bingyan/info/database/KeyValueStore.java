package hust.bingyan.info.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stores rows in the db_tmp table. It uses its own DatabaseHelper, separate from ActivityDao's,
 * and opens and closes the database on each call.
 */
public final class KeyValueStore 
{
    private DatabaseHelper helper;

    /**
     * Construct func
     * @param context context
     */
    public KeyValueStore(Context context)
    {
        helper = new DatabaseHelper(context);
    }
    
    /**
     * get item from keyvalUe store
     * @param key key
     * @return cursor
     */
    public Cursor getByKey(String key)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "SELECT * FROM " + "db_tmp" + " WHERE key = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{key});
        // The cursor is returned already moved to its first row. Callers check getCount before
        // reading.
        cursor.moveToFirst();
        db.close();
        return cursor;
    }

    /**
     * delete item from keyvalue store
     * @param id data id
     */
    public void deleteById(int id)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "DELETE FROM " + "db_tmp" + " WHERE id = ? ";
        db.execSQL(sql, new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * insert key value into database
     * @param key data key
     * @param value data value
     */
    public void put(String key, String value)
    {
        // Always inserts a new row, so the same key can end up with several values. A null key
        // fails the NOT NULL constraint.
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql =
            "INSERT INTO " + "db_tmp" + " ( " + "key" + " , " + "value" +
            " ) VALUES ( ? , ?)";
        db.execSQL(sql, new String[]{key, value});
        db.close();
    }
}
