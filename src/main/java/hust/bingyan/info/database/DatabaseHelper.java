/*
 * Opens the HustInfo.db SQLite file at version 4 and, on first use, creates the activity table and
 * the db_tmp key-value table. Any version change drops both tables and rebuilds them, so cached
 * rows do not survive an upgrade.
 */
package hust.bingyan.info.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hust.bingyan.info.util.Logger;

public final class DatabaseHelper extends SQLiteOpenHelper
{
	private static final String NAME = "HustInfo.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes both
	 * tables.
	 */
	private static final int VERSION = 4;
	private Logger logger = Logger.forClass(getClass());

	public DatabaseHelper(Context context)
	{
		super(context, NAME, null, VERSION);
	}
	
	@Override
	public final synchronized void close()
	{
		super.close();
	}
	
	/**
	 * 创建表
	 * **/
	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		//创建活动表
		db.execSQL(ActivityTableContract.CREATE_TABLE_SQL);
		//创建键值对表
		String sql = "CREATE TABLE db_tmp (" + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ " key" + " CHAR(30) NOT NULL, " + "value" + " TEXT" + ")";
		db.execSQL(sql);
	}

	@Override
	public final void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
	}
	
	/**
	 * 在VERSION变动时更新表结构
	 * */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		/**过期的结构直接丢弃**/
		db.execSQL("DROP TABLE IF EXISTS " + ActivityTableContract.ACTIVITY_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS db_tmp");
		onCreate(db);
	}
	
}
