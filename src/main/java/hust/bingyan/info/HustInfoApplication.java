/*
 * Sets up process-wide state in onCreate that the rest of the app reads through static fields: the
 * database helper, the image cache, the cookie and the current user. The order matters. TimeUtil
 * is initialised first, pending statistics are flushed, and AppActionReceiver is registered; only
 * then are the cookie and the stored user restored from preferences. AppActionReceiver,
 * UserInfoFetcher, HustApiClient and the adapters read these statics, and some of them replace
 * their values.
 */
package hust.bingyan.info;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;

import hust.bingyan.info.bean.User;
import hust.bingyan.info.database.ActivityDao;
import hust.bingyan.info.database.KeyValueStore;
import hust.bingyan.info.stats.StatsManager;
import hust.bingyan.info.util.BitmapCache;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.TimeUtil;
import hust.bingyan.info.util.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main application class
 * */
public class HustInfoApplication extends Application {

    /** Application database helper */
    public static ActivityDao dbHelper;
    /** Image loader */
    public static BitmapCache imageLoader;
    /** Cookies */
    public static String cookie;
    /** Current logged in user, may be null */
    public static User currentUser;

    /** Logger */
    private Logger logger = Logger.forClass(getClass());

    // Life cycle for application

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        TimeUtil.init(getApplicationContext());

        dbHelper = ActivityDao.getInstance(this);
        imageLoader = new BitmapCache(this);

        // report stored statistics data, if there is any
        KeyValueStore store = new KeyValueStore(this);
        // An entry under user_data means statistics were stored but not yet sent. An empty cursor
        // is simply closed. A non-empty cursor is closed before StatsManager sends the data, so
        // the cursor is never left open.
        Cursor dataEntry = store.getByKey("user_data");
        if (dataEntry != null) {
            if (dataEntry.getCount() == 0) {
                dataEntry.close();
            } else {
                dataEntry.close();
                StatsManager.sendStats(this);
            }
        }

        AppActionReceiver receiver = new AppActionReceiver(this);
        receiver.registerActions();

        cookie = UserPrefs.getCookies(this);

        // retrieve user information
        SharedPreferences uPrefs = this.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        String jsonStore = uPrefs.getString("user_info", null);
        // A missing or malformed user_info string leaves currentUser null instead of stopping
        // startup.
        if (jsonStore == null) {
            currentUser = null;
        } else {
            try {
                JSONObject obj = new JSONObject(jsonStore);
                currentUser = new User(obj);
            } catch (JSONException e) {
                currentUser = null;
            }
        }

        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        dbHelper.close();
        super.onTerminate();
    }
}
