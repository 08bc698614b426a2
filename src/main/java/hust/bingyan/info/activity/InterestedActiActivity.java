/*
 * Shows the followed activities stored in the local database through a cursor adapter and keeps
 * them current from the server. loadActivities runs an ActivityFetchTask and loadOlderActivities
 * runs an ActivityLoadTask. Both are guarded by isLoading, so the two tasks share one slot and at
 * most one runs at a time. showLoading, showContent and showEmpty switch the footer between its
 * loading, ready and hidden states. onResume requeries the adapter and, when restoringSelection is
 * set, returns the list to its saved place.
 */
package hust.bingyan.info.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.adapter.ActivityCursorAdapter;
import hust.bingyan.info.task.ActivityFetchTask;
import hust.bingyan.info.task.ActivityLoadTask;
import hust.bingyan.info.util.UserPrefs;
import hust.bingyan.info.view.PullToRefreshListView;

/**
 * The activities the current user follows (list type 2): refreshed from the server, with a
 * footer that loads older ones.
 */
public class InterestedActiActivity extends BaseActivity {

	int listType;
	ActivityCursorAdapter adapter;
	ListView listView;
	PullToRefreshListView refreshListView;
	LinearLayout moreButton;
	private ProgressBar moreProgress;
	private TextView moreText;
	int selectedPosition;
	float selectedTop;
	boolean restoringSelection = false;
	/** Refresh (refreshTask) and load-more (loadTask) never run together. */
	private ActivityFetchTask refreshTask;
	private ActivityLoadTask loadTask;

	/**
	 * Loads older activities when neither task is running.
	 */
	static void loadOlderActivities(InterestedActiActivity activity) {
		// A call made while either task runs is dropped, so a repeated pull or footer tap does
		// nothing until the running task ends.
		if (!activity.isLoading()) {
			activity.loadTask = new ActivityLoadTask(activity, activity.listType, null);
			activity.loadTask.setListener(new InterestedActiLoadListener(activity));
			activity.loadTask.execute();
		}
	}

	/**
	 * Refreshes the list from the server when neither task is running.
	 */
	final void loadActivities() {
		if (!isLoading()) {
			refreshTask = new ActivityFetchTask(this, listType, null);
			refreshTask.setListener(new InterestedActiRefreshResultListener(this));
			refreshTask.execute();
		}
	}

	/**
	 * Only RUNNING counts; execute() sets that status before it returns, so a task that has just
	 * been started blocks the next one at once.
	 */
	private boolean isLoading() {
		return (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING)
				|| (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING);
	}

	final void showLoading() {
		moreProgress.setVisibility(View.VISIBLE);
		moreText.setText(R.string.network_get_more_data);
	}

	final void showContent() {
		moreButton.setVisibility(View.VISIBLE);
		moreProgress.setVisibility(View.GONE);
		moreText.setText(R.string.dynamic_activity_more);
	}

	final void showEmpty() {
		moreButton.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listType = 2;
		setContentView(R.layout.my_publish_activity);
		refreshListView = (PullToRefreshListView) findViewById(R.id.main_activity_list);
		refreshListView.setOnRefreshListener(new InterestedActiRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(new InterestedActiItemClickListener(this));
		Cursor cursor = HustInfoApplication.dbHelper.queryByType(listType, null, -1);
		// Ties the cursor to the activity lifecycle, so the activity deactivates and requeries it
		// along with its own state changes.
		startManagingCursor(cursor);
		adapter = new ActivityCursorAdapter(this, cursor);
		adapter.hideFirstDivider(false);
		moreButton = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.listview_head, null);
		moreProgress = (ProgressBar) moreButton.findViewById(R.id.list_head_progress);
		moreText = (TextView) moreButton.findViewById(R.id.list_head_text);
		moreText.setText(R.string.dynamic_activity_more);
		// The footer is added before setAdapter, because ListView on older Android versions
		// rejects footers added after an adapter is set.
		listView.addFooterView(moreButton);
		listView.setAdapter(adapter);
		// The footer stays hidden until showContent is called.
		showEmpty();
		if (UserPrefs.isAutoRefresh(this)) {
			loadActivities();
			refreshListView.showRefreshing();
		}
	}

	@Override
	protected void onResume() {
		adapter.refresh();
		// The restore runs after a 20 ms delay, which gives the list a chance to lay out the
		// refreshed rows before the saved position is applied.
		if (restoringSelection) {
			listView.postDelayed(new RestoreSelectionRunnable(this), 20);
		}
		super.onResume();
	}
}
