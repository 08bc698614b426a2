/*
 * Names the SQLite table that caches activities and its columns, and builds the CREATE TABLE
 * statement that DatabaseHelper runs when the database is created. The order in which columns are
 * appended fixes their positions in SELECT * results, and ActivityDao.fromCursor reads those
 * positions by index.
 */
package hust.bingyan.info.database;

import android.provider.BaseColumns;

public final class ActivityTableContract implements BaseColumns
{
    public static final String ACTIVITY_TABLE_NAME = "ActivityTable";
    public static final String ACTIIDS = "actiid";
    public static final String UID = "uid";
    public static final String GPID = "gpid";
    public static final String GPNAME = "gpname";
    public static final String COVER = "cover";
    public static final String NAME = "name";
    public static final String HOST = "host";
    public static final String TAG = "tag";
    public static final String BEGIN_TIME = "begintime";
    public static final String END_TIME = "endtime";
    public static final String POST_TIME = "posttime";
    public static final String ADDRESS = "address";
    public static final String FOLLOW_NUM = "followernum";
    public static final String COMMENT_NUM = "commentnum";
    public static final String INTRO = "intro";
    public static final String TYPE = "type";
    public static final String DATA_ID = "data_id";
    public static final String NICKNAME = "nickname";
    public static final String CAUID = "cauid";
    public static final String IS_INTERESTED = "is_interested";
    public static final String CREATE_TABLE_SQL;
    
    /**
     * Column positions produced here: _id 0, actiid 1, type 17, data_id 18, cauid 19,
     * is_interested 20. Adding, removing or reordering a column shifts the indices that fromCursor
     * relies on.
     */
    static
    {
        StringBuilder builder = new StringBuilder("CREATE TABLE ");
        builder.append(ACTIVITY_TABLE_NAME);
        builder.append(" (");
        // _ID comes from BaseColumns; with AUTOINCREMENT, deleted row ids are not handed out
        // again, and this value is what ActivityDao.insert returns.
        builder.append(_ID)
            .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append(ACTIIDS).append(" INTEGER, ");
        builder.append(UID).append(" INTEGER, ");
        builder.append(NICKNAME).append(" TEXT, ");
        builder.append(GPID).append(" INTEGER, ");
        builder.append(GPNAME).append(" TEXT, ");
        builder.append(COVER).append(" TEXT, ");
        builder.append(NAME).append(" TEXT, ");
        builder.append(HOST).append(" TEXT, ");
        builder.append(TAG).append(" TEXT, ");
        builder.append(BEGIN_TIME).append(" INTEGER, ");
        builder.append(END_TIME).append(" INTEGER, ");
        builder.append(POST_TIME).append(" INTEGER, ");
        builder.append(ADDRESS).append(" TEXT, ");
        builder.append(FOLLOW_NUM).append(" INTEGER, ");
        builder.append(COMMENT_NUM).append(" INTEGER, ");
        builder.append(INTRO).append(" TEXT, ");
        builder.append(TYPE).append(" INTEGER, ");
        builder.append(DATA_ID).append(" INTEGER, ");
        builder.append(CAUID).append(" INTEGER, ");
        // The last column takes no trailing comma; one there would make the statement invalid SQL.
        builder.append(IS_INTERESTED).append(" INTEGER ");
        builder.append(")");
        CREATE_TABLE_SQL = builder.toString();
    }
}
