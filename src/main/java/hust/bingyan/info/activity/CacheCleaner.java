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
import java.util.Iterator;
import java.util.List;

/**
 * Background thread that deletes cached files not referenced by stored activities or the current
 * user's cover, then records the cleanup time.
 */
final class CacheCleaner extends Thread {

	final MainTabActivity activity;

	CacheCleaner(MainTabActivity maintabactivity) {
		super();
		activity = maintabactivity;
	}

	@Override
	public final void run() {
		Context context = activity;
		ActivityDao activitydao = HustInfoApplication.dbHelper;
		Cursor cursor = activitydao.queryAll();
		List list = new ArrayList();
		// A null or empty cursor leaves the list empty, so only the user's cover key is kept.
		if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
			do
				list.add(activitydao.fromCursor(cursor));
			while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		HashSet hashset = new HashSet();
		if (HustInfoApplication.currentUser != null)
			hashset.add(BitmapCache.toCacheKey(HustInfoApplication.currentUser.coverTiny));
		for (Iterator iterator = list.iterator(); iterator.hasNext(); hashset
				.add(BitmapCache
						.toCacheKey(((ActivityInfo) iterator.next()).cover)))
			;
		// delete cached files (32-character keys) that are no longer referenced
		String as[] = context.fileList();
		int i = as.length;
		for (int j = 0; j < i; j++) {
			String s = as[j];
			// Files whose names are not exactly 32 characters are always kept.
			if (hashset.contains(s) || s.length() != 32)
				continue;
			context.deleteFile(s);
		}

		// The timestamp is written even when nothing was deleted.
		Long long1 = Long.valueOf(TimeUtil.now());
		android.content.SharedPreferences.Editor editor = context
				.getSharedPreferences("user_preferences", 0).edit();
		editor.putLong("clear_cache_time", long1.longValue());
		editor.commit();
		super.run();
	}
}
