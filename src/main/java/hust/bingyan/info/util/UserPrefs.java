/*
 * Reads and writes the app's user settings and login state in one private SharedPreferences file,
 * using the public KEY constants as keys. Every call fetches the preferences from the given
 * Context, so any Context of the app works. Each setter opens an editor and commits one or two
 * values synchronously.
 */
package hust.bingyan.info.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPrefs {

	/**
	 * Every method uses this file name; changing it leaves values already stored out of reach.
	 */
	private static final String PREFS_NAME = "user_preferences";
	
	public static final String KEY_INFO = "user_info";
	public static final String KEY_LOGIN_FLAG = "login_flag";
	public static final String KEY_LOGIN_ID = "loginId";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_SCHOOL_TYPE = "school_type";
	public static final String KEY_LOGIN_TIME = "login_time";
	public static final String KEY_COOKIES = "cookies";
	public static final String KEY_LOADING_PHOTO = "loading_photo";
	public static final String KEY_AUTO_REFRESH = "auto_refresh";

	
	public static String getCookies(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns null when no cookies have been saved.
		return settings.getString(KEY_COOKIES, null);
	}

	public static void setCookies(Context context, String cookies) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_COOKIES, cookies);
		// commit writes on the calling thread and returns whether it succeeded; that result is
		// ignored here and in every other setter.
		editor.commit();
	}

	public static void setLoginFlag(Context context,int type) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(KEY_LOGIN_FLAG, type);
		editor.commit();
	}
	
	public static void setLoginTime(Context context, Long startLoginTime) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// putLong unboxes startLoginTime, so a null argument throws NullPointerException.
		editor.putLong(KEY_LOGIN_TIME, startLoginTime);
		editor.commit();
	}
	
	public static int getLoginFlag(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns -1 when no login flag has been stored.
		return settings.getInt(KEY_LOGIN_FLAG, -1);
	}
	
	public static String getLoginId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns null when nothing was saved; getPassword behaves the same way.
		return settings.getString(KEY_LOGIN_ID, null);
	}

	public static String getPassword(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return settings.getString(KEY_PASSWORD, null);
	}

	public static int getSchoolType(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Returns -2 when no school type has been stored.
		return settings.getInt(KEY_SCHOOL_TYPE, -2);
	}

	public static void setSchoolType(Context context, int type) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(KEY_SCHOOL_TYPE, type);
		editor.commit();
	}
	
	public static void setLoginCredentials(Context context, String loginId,
			String password) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Id and password share one editor and one commit, so both are written together.
		editor.putString(KEY_LOGIN_ID, loginId);
		editor.putString(KEY_PASSWORD, password);
		editor.commit();
	}
	
	public static void setUserInfo(Context context,String info){
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(KEY_INFO, info);
		editor.commit();
	}
	
	public static void setLoadingPhoto(Context context, boolean flag) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_LOADING_PHOTO, flag);
		editor.commit();
	}
	
	public static boolean isLoadingPhoto(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Defaults to true, so photos load until the user turns them off; BitmapLoadTask checks
		// this before each download.
		return settings.getBoolean(KEY_LOADING_PHOTO, true);
	}

	public static void setAutoRefresh(Context context, boolean flag) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_AUTO_REFRESH, flag);
		editor.commit();
	}
	
	public static boolean isAutoRefresh(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		// Also returns true when the setting was never stored.
		return settings.getBoolean(KEY_AUTO_REFRESH, true);
	}
}
