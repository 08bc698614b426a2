/*
 * Caches activity records in the ActivityTable SQLite table and supplies the reads, writes, counts
 * and trims run against it. getInstance lazily builds a single DAO. Its constructor opens one
 * writable database through DatabaseHelper, and every method shares that handle. Writes go through
 * toContentValues, which turns an ActivityInfo into column values. Reads come back either as an
 * ActivityInfo that fromCursor builds from column positions, or as a raw Cursor that the caller
 * must close. Rows are grouped by type, by the optional data_id of a parent entity and by cauid,
 * and most methods add a data_id filter only when that argument is non-null.
 */
package hust.bingyan.info.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import hust.bingyan.info.bean.ActivityInfo;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.TimeUtil;

/**
 * 活动表每一行都代表一个活动
 *
 */
public final class ActivityDao
{
    /**
     * Lazily created singleton; getInstance is synchronized on the class, so concurrent first
     * calls still produce only one DAO and one open database.
     */
    private static ActivityDao instance;
    private DatabaseHelper helper;
    /**
     * Writable handle opened once in the constructor and used by every method; it belongs to
     * helper, so helper.close() also closes it.
     */
    private SQLiteDatabase db;
    private Logger logger;
    
    private ActivityDao(Context context)
    {
        logger = Logger.forClass(getClass());
        helper = new DatabaseHelper(context);
        // The first getWritableDatabase call creates or upgrades the file through
        // DatabaseHelper.onCreate or onUpgrade, so building the singleton can run schema work.
        db = helper.getWritableDatabase();
    }


    /**
     * Only the context passed on the first call reaches DatabaseHelper; later calls return the
     * same instance whatever context they pass.
     */
    public static synchronized ActivityDao getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ActivityDao(context);
        }
        return instance;
    }


    /**
     * 将实例化的ActivityInfo对象转变为可存进数据库的ContentValues对象
     * 
     * @param info
     *            ActivityInfo对象实例
     * @param dataId
     *            为空时不写入data_id
     * @return ContentValues
     */
    private static ContentValues toContentValues(ActivityInfo info, 
        String dataId)
    {
        // Every column except _id is filled, and data_id is also left out when dataId is empty, so
        // an update overwrites all other stored fields with the values in info.
        ContentValues contentValues = new ContentValues();
        
        // 字段的顺序参照ActivityTableContract类
        contentValues.put(ActivityTableContract.ACTIIDS, 
            Integer.valueOf(info.activityId));
        contentValues.put(ActivityTableContract.UID, 
            Integer.valueOf(info.userId));
        contentValues.put(ActivityTableContract.NICKNAME, info.userName);
        contentValues.put(ActivityTableContract.GPID, 
            Integer.valueOf(info.groupId));
        contentValues.put(ActivityTableContract.GPNAME, info.groupName);
        contentValues.put(ActivityTableContract.COVER, info.cover);
        contentValues.put(ActivityTableContract.NAME, info.activityName);
        contentValues.put(ActivityTableContract.HOST, info.host);
        contentValues.put(ActivityTableContract.TAG, 
            Integer.valueOf(info.tag));
        contentValues.put(ActivityTableContract.BEGIN_TIME, 
            Integer.valueOf(info.beginTime));
        contentValues.put(ActivityTableContract.END_TIME, 
            Integer.valueOf(info.endTime));
        contentValues.put(ActivityTableContract.POST_TIME, 
            Integer.valueOf(info.postTime));
        contentValues.put(ActivityTableContract.ADDRESS, info.address);
        contentValues.put(ActivityTableContract.FOLLOW_NUM, 
            Integer.valueOf(info.followNum));
        contentValues.put(ActivityTableContract.COMMENT_NUM, 
            Integer.valueOf(info.commentNum));
        contentValues.put(ActivityTableContract.INTRO, info.intro);
        contentValues.put(ActivityTableContract.TYPE, 
            Integer.valueOf(info.type));
        // TextUtils.isEmpty treats both null and "" as empty, so in either case data_id is left
        // out: an insert then stores NULL there and an update keeps the existing value.
        if (!TextUtils.isEmpty(dataId))
        {
            contentValues.put("data_id", dataId);
        }
        contentValues.put(ActivityTableContract.CAUID, 
            Integer.valueOf(info.authorUid));
        contentValues.put(ActivityTableContract.IS_INTERESTED, 
            Integer.valueOf(info.interested));
        return contentValues;
    }
    
    
    /**
     * 将Cursor对象转变为ActivityInfo对象
     * 
     * @param cursor sql执行返回的Cursor对象
     * @return 包含活动信息的ActivityInfo对象，cursor无效或为空时返回null
     */
    public ActivityInfo fromCursor(Cursor cursor)
    {
        // Returns null for a null or empty cursor; the cursor is never closed here, so the caller
        // keeps ownership.
        ActivityInfo info = null;
        if (cursor != null && cursor.getCount() != 0)
        {
            // A fresh cursor sits before the first row at position -1, so it is moved to row 0; a
            // cursor that is already positioned is read at its current row, which lets callers
            // walk a query with moveToNext and call this once per row.
            if (-1 == cursor.getPosition())
            {
                cursor.moveToFirst();
            }
            info = new ActivityInfo();
            // Indices follow the column order of ActivityTableContract.CREATE_TABLE_SQL and need a
            // SELECT * query; index 18 is data_id, which ActivityInfo does not receive, so reading
            // resumes at 19 for cauid.
            info.id = cursor.getInt(0);
            info.activityId = cursor.getInt(1);
            info.userId = cursor.getInt(2);
            info.userName = cursor.getString(3);
            info.groupId = cursor.getInt(4);
            info.groupName = cursor.getString(5);
            info.cover = cursor.getString(6);
            info.activityName = cursor.getString(7);
            info.host = cursor.getString(8);
            info.tag = cursor.getInt(9);
            info.beginTime = cursor.getInt(10);
            info.endTime = cursor.getInt(11);
            info.postTime = cursor.getInt(12);
            info.address = cursor.getString(13);
            info.followNum = cursor.getInt(14);
            info.commentNum = cursor.getInt(15);
            info.intro = cursor.getString(16);
            info.type = cursor.getInt(17);
            info.authorUid = cursor.getInt(19);
            info.interested = cursor.getInt(20);
        }
        return info;
    }
    
    /**
     * 根据dataId获取活动的数量
     * 
     * @param type 活动类型
     * @param dataId
     * @return 活动的数量
     */
    public int countByType(int type, String dataId)
    {
        Cursor cursor = null;
        int count = -1;
        // A null dataId counts rows of the type under every data_id; a non-null dataId is bound as
        // text and narrows the count to that parent.
        if (null == dataId)
        {
            cursor = db.rawQuery("SELECT " +
                    ActivityTableContract._ID + " FROM " +
                    ActivityTableContract.ACTIVITY_TABLE_NAME + " WHERE " +
                    ActivityTableContract.TYPE + " = ? ",
                    new String[]{String.valueOf(type)});
        }
        else
        {
            cursor = db.rawQuery("SELECT " +
                    ActivityTableContract._ID + " FROM " +
                    ActivityTableContract.ACTIVITY_TABLE_NAME + " WHERE " +
                    ActivityTableContract.TYPE + " = ? AND data_id = ?",
                    new String[]{
                            String.valueOf(type), dataId});
        }
        
        if (null != cursor)
        {
            // getCount runs the query to its end, so the result is the number of matching rows.
            count = cursor.getCount();
        }
        cursor.close();
        
        return count;
    }
    
    /**
     * 将info对象存入数据库
     * 
     * @param info
     *            要存的数据
     * @return 活动的id，若存入失败，id=-1
     */
    public int insert(ActivityInfo info, String dataId)
    {
        // data_id is written only for a non-empty dataId; see toContentValues.
        ContentValues contentValues = toContentValues(info, dataId);
        /** id为在该表中的id */
        int id = (int) db.insert(ActivityTableContract.ACTIVITY_TABLE_NAME, 
            null, contentValues);
        // db.insert returns the row id of the new row, which is its _id, or -1 when the insert
        // fails.
        return id;
    }
    
    /**
     * 按类型、dataId以及作者查询活动
     * 
     * @param type 活动类型
     * @param dataId 为null时不按data_id过滤
     * @param authoruid 作者的uid，-2表示不按作者过滤
     * @return 按发布时间倒序的Cursor
     */
    public Cursor queryByType(int type, String dataId, int authoruid)
    {
        Cursor cursor = null;
        String[] params = null;
        String rawQuery = "";
        // The query takes one of four shapes. With a dataId it filters by type and data_id.
        // Otherwise type 1 also requires endtime above 0 and, unless authoruid is -2, limits cauid
        // to 0 or authoruid; any other type filters by type alone. Every shape sorts by posttime,
        // newest first.
        if (null == dataId)
        {
            if (type == 1)// activities list.
            {
                TimeUtil.now();
                if(authoruid == -2)// 不按作者过滤
                {
                	rawQuery =
                        "SELECT * FROM " + ActivityTableContract.ACTIVITY_TABLE_NAME + 
                        " WHERE " + ActivityTableContract.TYPE + " = ? " +
                        " AND " + ActivityTableContract.END_TIME + " > ? " +// 加上截止时间
                        " ORDER BY " + ActivityTableContract.POST_TIME + " DESC ";
                        // The bound is passed as the string "0"; because the column has INTEGER
                        // affinity, SQLite compares it as the number 0, so only rows with a
                        // positive endtime pass.
                        params = new String[]{String.valueOf(type), "0"};
                	
                } else {
                	rawQuery =
                            "SELECT * FROM " + ActivityTableContract.ACTIVITY_TABLE_NAME + 
                            " WHERE " + ActivityTableContract.TYPE + " = ? " +
                            " AND " + ActivityTableContract.END_TIME + " > ? " +// 加上截止时间
                            " AND ( " + ActivityTableContract.CAUID + 
                            " = ? OR " + ActivityTableContract.CAUID + " = ?) " +
                            " ORDER BY " + ActivityTableContract.POST_TIME + " DESC ";
                    
                   
                    // Rows with cauid 0 are returned alongside the author's own; for example,
                    // authoruid 42 returns rows whose cauid is 0 or 42.
                    params = new String[]{String.valueOf(type), "0", 
                        String.valueOf(0), String.valueOf(authoruid)};
                	
                }
                
                
            }
            else// 其它类型不限截止时间
            {
                rawQuery =
                    "SELECT * FROM " + ActivityTableContract.ACTIVITY_TABLE_NAME +
                    " WHERE " + ActivityTableContract.TYPE + " = ? " +
                    " ORDER BY " + ActivityTableContract.POST_TIME + " DESC ";
                params = new String[]{String.valueOf(type)};
            }
        }
        else
        {// 按data_id查询
            rawQuery =
                "SELECT * FROM " + ActivityTableContract.ACTIVITY_TABLE_NAME +
                " WHERE " + ActivityTableContract.TYPE + " = ? " +
                " AND " + ActivityTableContract.DATA_ID + " = ? " +
                " ORDER BY " + ActivityTableContract.POST_TIME + " DESC ";
            params = new String[]{String.valueOf(type), dataId};
        }
        // The cursor is returned open and unread; the caller must close it, and can hand it to
        // fromCursor row by row because SELECT * keeps the column order.
        cursor = db.rawQuery(rawQuery, params);
        return cursor;
    }
    
    /**
     * 根据数据库id获取相应的activity实例
     * 
     * @param id activity的数据库id
     * @return 一个ActivityInfo对象
     * @see ActivityInfo
     */
    public ActivityInfo getById(int id)
    {
        // Looks up by the autoincrement _id that insert returned, not by actiid.
        String sql =
            "SELECT * FROM " + ActivityTableContract.ACTIVITY_TABLE_NAME +
                " WHERE " + ActivityTableContract._ID + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        ActivityInfo info = null;
        if (cursor != null && cursor.getCount() != 0)
        {
            // _id is the primary key, so at most one row matches, and fromCursor reads it directly
            // once the cursor is on it.
            cursor.moveToFirst();
            info = fromCursor(cursor);
        }
        cursor.close();
        return info;
    }
    
    
    /**
     * 根据活动id以及占位信息（type）获取相应的实例
     * 
     * @param actiid
     *            活动id
     * @param type
     *            占位信息
     * @return 一个ActivityInfo对象
     * @see ActivityInfo
     */
    public ActivityInfo getByActiidAndType(String actiid, int type)
    {
        String sql = "SELECT * FROM " + 
            ActivityTableContract.ACTIVITY_TABLE_NAME +
            " WHERE " + ActivityTableContract.ACTIIDS + " = ? " +
                " AND " + ActivityTableContract.TYPE + " = ? ";
        // actiid is bound as text; the column's INTEGER affinity lets a numeric string such as
        // "15" match a stored 15. When several rows share actiid and type, for example under
        // different data_id or cauid values, the first row of the result is used.
        Cursor cursor = db.rawQuery(sql, new String[]{actiid, 
            String.valueOf(type)});
        ActivityInfo info = null;
        if (cursor != null && cursor.getCount() != 0)
        {
            cursor.moveToFirst();
            info = fromCursor(cursor);
        }
        cursor.close();
        return info;
    }

    /**
     * execute given sql
     *
     * @param sql sql text
     */
    public void execSql(String sql)
    {
        // Runs the statement as given, with no bound arguments and no result;
        // SQLiteDatabase.execSQL throws SQLException when the statement fails.
        db.execSQL(sql);
    }
    
    
    /**
     * 传入type和dataid以获取数据库中已有的活动id数量
     * 
     * @param type
     *            表示活动的类型
     * @param dataid
     *            表示活动所在的父实体，无父实体为NULL
     * @return
     *            活动ID的数量
     */
    public int countIdsByType(int type, String dataid)
    {
        Cursor cursor = null;
        // Uses the same filter as countByType but selects actiid and starts from 0; rows are
        // counted rather than distinct ids, so repeated actiid values each add one.
        int count = 0;
        if (dataid == null)
        {
            cursor = db.rawQuery("SELECT " + ActivityTableContract.ACTIIDS +
                    " FROM " + ActivityTableContract.ACTIVITY_TABLE_NAME +
                    " WHERE " + ActivityTableContract.TYPE + " = ? ",
                new String[]{String.valueOf(type)});
        }
        else
        {
            cursor = db.rawQuery("SELECT " + ActivityTableContract.ACTIIDS + 
                " FROM " + ActivityTableContract.ACTIVITY_TABLE_NAME +
                " WHERE " + ActivityTableContract.TYPE + " = ? " +
                " AND " + ActivityTableContract.DATA_ID + " = ? ",
                new String[]{String.valueOf(type), dataid});
        }
        
        if (cursor != null)
        {
            count = cursor.getCount(); // 数据库中该type和dataid（如果有）
            // 的活动ID数量
        }
        
        count = cursor.getCount();
        cursor.close();
        return count;
    }
    
    
    /**
     * clear all data.
     * 
     */
    public void clearAll()
    {
        // Removes every activity row but leaves the db_tmp key-value table alone.
        db.delete(ActivityTableContract.ACTIVITY_TABLE_NAME, null, null);
    }
    
    /**
     * 删除活动列表中较旧的记录，只保留前10条（指定uid时）或20条
     * 
     * @param type
     *            活动的类型
     * @param uid
     *            指明是活动组的时候，组的id
     * @param authoruid 作者的uid
     */
    public void trimOldest(int type, String uid, int authoruid)
    {
        Cursor cursor = null;
        String maxIndexBeDeleted = null;
        // Without uid a group is rows of the same type and cauid, capped at 20; with uid, data_id
        // joins the filter and the cap drops to 10.
        if (null == uid)
        {
            int maxNum = 20;
            cursor = db.rawQuery("SELECT " + ActivityTableContract.ACTIIDS + 
                " FROM " + ActivityTableContract.ACTIVITY_TABLE_NAME +
                " WHERE " + ActivityTableContract.TYPE + " = ? "
                + " AND " + ActivityTableContract.CAUID + " = ? " 
                + " ORDER BY " + ActivityTableContract.ACTIIDS + " DESC "
                + " LIMIT " + maxNum, new String[]{String.valueOf(type), String.valueOf(authoruid)});
            // Fewer rows than the cap means there is nothing to trim. Exactly the cap still
            // proceeds, but the delete then removes nothing, because no row is below the smallest
            // kept actiid.
            if (cursor.getCount() < maxNum)
            {
                cursor.close();
                return;
            }
        }
        else
        {
            int maxNum = 10;
            cursor = db.rawQuery("SELECT " + ActivityTableContract.ACTIIDS + 
                " FROM " + ActivityTableContract.ACTIVITY_TABLE_NAME +
                " WHERE " + ActivityTableContract.TYPE + " = ? "
                + " AND " + ActivityTableContract.DATA_ID + " = ? "
                + " AND " + ActivityTableContract.CAUID + " = ? "
                + " ORDER BY " + ActivityTableContract.ACTIIDS + " DESC "
                + " LIMIT " + maxNum,
                new String[]{String.valueOf(type), uid, String.valueOf(authoruid)});
            if (cursor.getCount() < maxNum)
            {
                cursor.close();
                return;
            }
        }
        
        // The query sorted actiid in descending order with LIMIT maxNum, so the last row holds the
        // smallest actiid to keep. Example: 25 rows with actiid 1 to 25 and a cap of 20 give 25
        // down to 6, the threshold is 6, and actiid 1 to 5 are deleted. Rows equal to the
        // threshold all stay, so ties can leave more than the cap.
        cursor.moveToLast();
        maxIndexBeDeleted = cursor.getString(0);// 获取该cursor中ACTIID那一列中的值
        cursor.close();
        // The delete keeps to the rows the query counted: the same type, cauid and, with uid, data_id.
        db.delete(ActivityTableContract.ACTIVITY_TABLE_NAME, " " + 
            ActivityTableContract.ACTIIDS + " < ? AND " +
            ActivityTableContract.TYPE + " = ? AND " +
            ActivityTableContract.CAUID + " = ? " +
            (null == uid ? "" : " AND " + ActivityTableContract.DATA_ID + " = ? "),
            null == uid ? new String[]{maxIndexBeDeleted, String.valueOf(type), String.valueOf(authoruid)}
                : new String[]{maxIndexBeDeleted, String.valueOf(type), String.valueOf(authoruid), uid});
    
    }
    
    
    /**
     * 更新活动数据
     * 
     * @param info
     *            需要更新到的数据
     * @return 有记录被更新时为true
     */
    public boolean update(ActivityInfo info, String dataId)
    {
        // Matching rows are overwritten with every field of info; data_id is kept unchanged when
        // dataId is empty.
        ContentValues values = toContentValues(info, dataId);
        boolean haveRows = false;
        String whereClause = " ";
        String[] whereArgs = null;
        int i = 0;
        
        // With a null dataId the match ignores data_id, so one call updates the row with this
        // actiid, type and cauid under every data_id; a non-null dataId narrows the update to one
        // parent.
        if (null == dataId)
        {   
            whereClause += " " + ActivityTableContract.ACTIIDS + " = ? " +
                " AND " + ActivityTableContract.TYPE + " = ? " +
                " AND " + ActivityTableContract.CAUID + " = ? ";
            whereArgs = new String[]{String.valueOf(info.activityId),							
                String.valueOf(info.type), 
					String.valueOf(info.authorUid)};
            i = db.update(ActivityTableContract.ACTIVITY_TABLE_NAME, values,
                whereClause, whereArgs);
        }
        else
        {
            whereClause += " " + ActivityTableContract.ACTIIDS + " = ? " +
                " AND " + ActivityTableContract.TYPE + " = ? " +
                " AND " + ActivityTableContract.DATA_ID + " = ? " +
                " AND " + ActivityTableContract.CAUID + " = ? ";
            whereArgs =
                new String[]{String.valueOf(info.activityId), 
                    String.valueOf(info.type), dataId, 
                    String.valueOf(info.authorUid)};
            i = db.update(ActivityTableContract.ACTIVITY_TABLE_NAME, values,
                whereClause, whereArgs);
        }
        // db.update returns the number of changed rows, which is 0 when no row matched.
        haveRows = i > 0;
        
        return haveRows;
    }
    
    
    /**
     * 关闭数据库
     */
    public void close()
    {
        // Closes the database held by helper, which is the same handle stored in db.
        if (helper != null)
        {
            helper.close();
        }
    }
    
    
    /**
     * 根据type删除不同类别的Activity
     * 
     * @param type
     */
    public void deleteByType(int type, String uid)
    {
        if (uid == null)
        {
            // type is an int, so concatenating it puts plain digits in the clause; with a null
            // uid, rows of that type are deleted under every data_id.
            db.delete(ActivityTableContract.ACTIVITY_TABLE_NAME, 
                " " + ActivityTableContract.TYPE + " = " + type, null);
            return;
        }
        // A non-null uid is bound as the data_id value, so only rows of that parent are removed.
        db.delete(ActivityTableContract.ACTIVITY_TABLE_NAME, 
            " " + ActivityTableContract.TYPE + " = " + type +
            " AND " + ActivityTableContract.DATA_ID + " = ?"
                ,
            new String[]{uid});
    }
    
    
    /**
     * 判断指定活动是否存在
     * 
     * @param info
     * @param userId
     *            null if no userId passed
     * @return true if info exists, otherwise false
     */
    public boolean exists(ActivityInfo info, String userId)
    {
        boolean exist = true;
        Cursor cursor = null;
        // Matches actiid, type and cauid taken from info, and data_id as well when userId is
        // given; a null userId finds a matching row under any data_id.
        if (userId != null)
        {
            cursor =
                db.rawQuery("SELECT " + ActivityTableContract._ID +
                    " FROM " + ActivityTableContract.ACTIVITY_TABLE_NAME +
                    " WHERE " + ActivityTableContract.ACTIIDS + " = ? " +
                    " AND " + ActivityTableContract.TYPE + " = ? " +
                    " AND " + ActivityTableContract.CAUID + " = ? " +
                    " AND " + ActivityTableContract.DATA_ID + " = ? ",
                    new String[]{String.valueOf(info.activityId), 
                        String.valueOf(info.type),										
                        String.valueOf(info.authorUid), userId});
        }
        else
        {
            cursor =
                db.rawQuery("SELECT " + ActivityTableContract._ID +
                    " FROM " + ActivityTableContract.ACTIVITY_TABLE_NAME +
                    " WHERE " + ActivityTableContract.ACTIIDS + " = ? " +
                    " AND " + ActivityTableContract.TYPE + " = ? " +
                    " AND " + ActivityTableContract.CAUID + " = ? "
                    ,
                    new String[]{String.valueOf(info.activityId), 
                        String.valueOf(info.type), 
                    String.valueOf(info.authorUid)});
        }
        
        // A null or empty cursor counts as not found; a non-null cursor is closed before the
        // method returns.
        if (cursor == null || cursor.getCount() <= 0)
        {
            exist = false;
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return exist;
    }


    /**
     * 查询全部活动，按开始时间升序
     *
     * @return activity cursor
     */
    public Cursor queryAll()
    {
        // Returns every row with the earliest begintime first; the caller owns and must close the
        // cursor.
        return db.rawQuery("SELECT * FROM " + 
            ActivityTableContract.ACTIVITY_TABLE_NAME +
            " ORDER BY " + ActivityTableContract.BEGIN_TIME + " ASC", new String[0]);
    }
    
    /**
     * 根据活动id删除type为2的此活动
     * @param actiid
     */
    public void deleteByActiid(int type, String actiid)
    {
        // Deletes only rows of type 2 whose actiid matches, under any data_id or cauid.
        db.delete(ActivityTableContract.ACTIVITY_TABLE_NAME, 
            " " + ActivityTableContract.TYPE + " = 2" +
            " AND " + ActivityTableContract.ACTIIDS + " = ?"
                , new String[]{actiid});
    }
    
    /**
     * Returns the smallest actiid among rows of type 1 as a decimal string, or null when there is
     * no such row.
     */
    public String getFirstActiid(int type, String dataid)
    {
        Cursor cursor = null;
        String res = null;
        cursor = db.rawQuery("SELECT " + ActivityTableContract.ACTIIDS + 
                " FROM " + ActivityTableContract.ACTIVITY_TABLE_NAME + 
                " WHERE " + ActivityTableContract.TYPE + " = ? "
                + " ORDER BY " + ActivityTableContract.ACTIIDS + " ASC "
                + " LIMIT 1", new String[]{String.valueOf(1)});
        if (cursor.getCount() == 0)
        {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        // getInt reads the INTEGER actiid and String.valueOf turns it into text, so 37 becomes
        // "37".
        res = String.valueOf(cursor.getInt(0));
        cursor.close();
        return res;
        
    }
}
