/*
 * Handles three app-internal broadcast actions once HustInfoApplication registers it on the
 * application context. LOGOUT clears the cache, the user_preferences file and the shared cookie.
 * UPDATE_USER refreshes the current user on a new thread through UserInfoFetcher. EXIT passes
 * stored statistics to StatsManager.
 */
package hust.bingyan.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import hust.bingyan.info.stats.StatsManager;
import hust.bingyan.info.util.CacheCleaner;

/**
 * Application registers this receiver to listen to internal broadcast. 
 * */
final class AppActionReceiver extends BroadcastReceiver {
    final HustInfoApplication application;

    AppActionReceiver(HustInfoApplication application) {
        this.application = application;
    }

    /**
     * Must be called once after construction, or onReceive never fires. The filter lists exactly
     * the three actions that onReceive checks.
     */
    public final void registerActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("hust.bingyan.info.LOGOUT");
        filter.addAction("hust.bingyan.info.EXIT");
        filter.addAction("hust.bingyan.info.UPDATE_USER");
        application.registerReceiver(this, filter);
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("hust.bingyan.info.LOGOUT")) {
        	CacheCleaner.clearCache(application);
        	// HustInfoApplication reads user_info from this same file at startup, so after
        	// clearing it the next launch restores no user.
        	SharedPreferences pref = application.getApplicationContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        	SharedPreferences.Editor ed = pref.edit();
        	ed.clear();
        	ed.commit();
        	// HustApiClient copies this field into a Cookie header only in its constructor, so
        	// clients built from now on send no cookie.
        	HustInfoApplication.cookie = null;
        } else if (action.equals("hust.bingyan.info.UPDATE_USER")) {
        	// onReceive runs on the main thread, so the network call is moved to a thread of its
        	// own.
        	Thread t = new Thread(new UserInfoFetcher(application, application.getApplicationContext()));
        	t.start();
        } else if (action.equals("hust.bingyan.info.EXIT")) {
        	StatsManager.sendStats(application.getApplicationContext());
        }
    }
}
