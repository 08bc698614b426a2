/*
 * Runs on a background thread to prune the app's private files. It collects the cache keys of the
 * current user's tiny cover and of each activity read from dao.queryAll, deletes every other
 * 32-character file name, and records the cleanup time. The owning activity serves only as the
 * Context.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.database.Cursor;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.bean.ActivityInfo;
import hust.bingyan.info.database.ActivityDao;
import hust.bingyan.info.util.BitmapCache;
import hust.bingyan.info.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class CacheCleaner extends Thread {

	final MainTabActivity activity;

	CacheCleaner(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Context context = activity;
		ActivityDao dao = HustInfoApplication.dbHelper;
		Cursor cursor = dao.queryAll();
		List<ActivityInfo> activities = new ArrayList<ActivityInfo>();
		// Checking getCount before moveToFirst means an empty result adds nothing. The do/while
		// then converts each row through dao.fromCursor.
		if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
			do
				activities.add(dao.fromCursor(cursor));
			while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		// Keys come from BitmapCache.toCacheKey on image URLs and are compared directly with file
		// names below. If there is no logged-in user, only activity covers are kept.
		HashSet<String> keptKeys = new HashSet<String>();
		if (HustInfoApplication.currentUser != null)
			keptKeys.add(BitmapCache.toCacheKey(HustInfoApplication.currentUser.coverTiny));
		for (ActivityInfo info : activities)
			keptKeys.add(BitmapCache.toCacheKey(info.cover));
		// delete cached files (32-character keys) that are no longer referenced
		for (String name : context.fileList()) {
			if (keptKeys.contains(name) || name.length() != 32)
				continue;
			context.deleteFile(name);
		}

		// Saves the time of this cleanup under "clear_cache_time" in the private
		// "user_preferences" file. commit writes synchronously, which runs here on the worker
		// thread.
		long now = TimeUtil.now();
		android.content.SharedPreferences.Editor editor = context
				.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit();
		editor.putLong("clear_cache_time", now);
		editor.commit();
		super.run();
	}
}
