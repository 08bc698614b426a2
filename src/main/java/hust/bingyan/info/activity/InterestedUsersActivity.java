/*
 * Lists the users the current user follows in a pull-to-refresh list backed by the users list.
 * Every load goes through loadUsers, which allows one InterestedUsersLoadTask at a time. The pull
 * listener, the footer's click listener and refreshReceiver are all built with this activity, and
 * onCreate itself starts a mode 0 load. The receiver listens for the START_REFRESH action between
 * onCreate and onDestroy.
 */
package hust.bingyan.info.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hust.bingyan.info.R;
import hust.bingyan.info.adapter.InterestedUserAdapter;
import hust.bingyan.info.bean.User;
import hust.bingyan.info.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The users the current user follows, ten at a time; a user opens UserActivity.
 */
public class InterestedUsersActivity extends BaseActivity {

	/**
	 * The same list object is handed to the adapter, so filling it changes what the adapter shows.
	 */
	List<User> users = new ArrayList<User>();
	InterestedUserAdapter adapter;
	ListView listView;
	PullToRefreshListView refreshView;
	LinearLayout footerView;
	ProgressBar footerProgress;
	TextView footerText;
	private AsyncTask loadTask;
	private BroadcastReceiver refreshReceiver = new RefreshBroadcastReceiver(this);

	/**
	 * Mode 0 reloads the first page, mode 1 appends the next one; ignored while a load runs.
	 */
	final void loadUsers(int mode) {
		// A task that has finished, or was never started, is replaced. A running one turns the
		// call into a no-op, so a pull made during a page load is dropped.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new InterestedUsersLoadTask(this, this, null, mode).execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_publish_activity);
		refreshView = (PullToRefreshListView) findViewById(R.id.main_activity_list);
		refreshView.setOnRefreshListener(new InterestedUsersRefreshListener(this));
		listView = refreshView.getRefreshableView();
		listView.setOnItemClickListener(new InterestedUsersItemClickListener(this));
		adapter = new InterestedUserAdapter(this, users);
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listview_head, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.list_head_progress);
		footerText = (TextView) footerView.findViewById(R.id.list_head_text);
		footerText.setText(R.string.dynamic_activity_more);
		footerView.setOnClickListener(new LoadMoreClickListener(this));
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		// The footer starts hidden, before any page has loaded.
		footerView.setVisibility(View.GONE);
		registerReceiver(refreshReceiver,
				new IntentFilter("hust.bingyan.info.action.START_REFRESH"));
		loadUsers(0);
		refreshView.showRefreshing();
	}

	@Override
	protected void onDestroy() {
		// Pairs the registration in onCreate; without this the receiver, which holds this
		// activity, would stay registered after the activity is destroyed.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
