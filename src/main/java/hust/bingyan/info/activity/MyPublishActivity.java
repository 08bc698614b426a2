/*
 * Lists the activities the user has published, read from the local database through a cursor and
 * shown by ActivityCursorAdapter in a pull-to-refresh list. refresh starts an ActivityFetchTask
 * and startLoadTask starts an ActivityLoadTask for more rows. Both use the same mode and get
 * callbacks that hold this activity. The footer row has three states, set by showLoadMoreHint,
 * showLoadingMore and hideHeadView. A long press offers to open the selected row in FeedActivity.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.adapter.ActivityCursorAdapter;
import hust.bingyan.info.task.ActivityFetchTask;
import hust.bingyan.info.task.ActivityLoadTask;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.UserPrefs;
import hust.bingyan.info.view.PullToRefreshListView;

/**
 * 我的发布页面
 *
 *
 */
public class MyPublishActivity extends BaseActivity {
	public PullToRefreshListView refreshListView;
	public ListView listView;
	public ActivityCursorAdapter adapter;
	private ProgressBar progressBar;
	private TextView headText;
	LinearLayout headView;
	private Logger logger = Logger.forClass(getClass());
	/**
	 * Set to 3 in onCreate and passed to the database query and to both tasks, so it selects which
	 * set of activities this screen shows.
	 */
	public int mode;
	/**
	 * Refresh (refreshTask) and load-more (loadTask) exclude each other. Neither starts while the
	 * other is RUNNING.
	 */
	ActivityLoadTask loadTask = null;
	ActivityFetchTask refreshTask = null;
	int selectedPosition;
	float scrollOffset;
	/**
	 * When true, onResume posts MyPublishScrollRestorer to run 20 ms later.
	 */
	boolean restoringSelection = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = 3;
		setContentView(R.layout.my_publish_activity);
		refreshListView = (PullToRefreshListView) findViewById(R.id.main_activity_list);
		refreshListView.setOnRefreshListener(new MyPublishRetryListener(this));
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(new MyPublishItemClickListener(this));
		registerForContextMenu(listView);
		// startManagingCursor ties the cursor to the activity lifecycle. moveToFirst places it on
		// the first row before the adapter takes it.
		Cursor cursor = HustInfoApplication.dbHelper.queryByType(mode, null, -1);
		startManagingCursor(cursor);
		cursor.moveToFirst();
		adapter = new ActivityCursorAdapter(this, cursor);
		// mode is always 3 here, so this branch always runs.
		if (mode != 1) {
			adapter.hideFirstDivider(false);
		}
		headView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.listview_head, null);
		headText = (TextView) headView.findViewById(R.id.list_head_text);
		headText.setText(R.string.dynamic_activity_more);
		progressBar = (ProgressBar) headView
				.findViewById(R.id.list_head_progress);
		listView.addFooterView(headView);
		listView.setAdapter(adapter);
		// The footer is hidden once it has been added and the adapter set, so an empty list shows
		// no "more" row at first.
		hideHeadView();
		// With mode fixed at 3, mode == 4 is false and mode != 2 is true. Only the auto-refresh
		// preference decides whether a refresh starts.
		if ((UserPrefs.isAutoRefresh(this) || mode == 4)
				&& (HustInfoApplication.cookie != null || mode != 2)) {
			// 自动刷新
			refresh();
			// showRefreshing follows refresh, so the pull indicator shows while the fetch runs. If
			// a task is already running, refresh does nothing but the indicator still shows.
			refreshListView.showRefreshing();
		}
	}

	/**
	 * 在刷新任务和加载更多任务都不在执行时启动加载任务
	 */
	void startLoadTask() {
		if ((loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)
				&& (refreshTask == null || refreshTask.getStatus() != AsyncTask.Status.RUNNING)) {
			loadTask = new ActivityLoadTask(this, mode, null);
			loadTask.setListener(new MyPublishLoadCallback(this));
			loadTask.execute();
		}
	}

	/**
	 * 显示加载更多提示视图
	 */
	public final void showLoadMoreHint() {
		headView.setVisibility(View.VISIBLE);
		// The footer shows the "more" text with no spinner, ready for the next load.
		progressBar.setVisibility(View.GONE);
		headText.setText(R.string.dynamic_activity_more);
	}

	/**
	 * 显示正在加载更多提示视图
	 */
	public final void showLoadingMore() {
		// Visibility is not touched here; the footer must already be visible (for example, after
		// showLoadMoreHint) for the spinner to be seen.
		progressBar.setVisibility(View.VISIBLE);
		headText.setText(R.string.network_get_more_data);
	}

	/**
	 * 隐藏底部的加载更多视图
	 */
	public final void hideHeadView() {
		headView.setVisibility(View.GONE);
	}

	/**
	 * 刷新数据
	 */
	public final void refresh() {
		if ((refreshTask == null || refreshTask.getStatus() != AsyncTask.Status.RUNNING)
				&& (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)) {
			// 只有在刷新任务和加载更多都不在执行时才允许执行加载更多
			refreshTask = new ActivityFetchTask(this, mode, null);
			refreshTask.setListener(new MyPublishDeleteCallback(this));
			refreshTask.execute();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The bounds check drops the footer row. With no headers and 10 rows, the footer is at
		// position 10, which fails position < 10.
		int position = menuInfo.position - listView.getHeaderViewsCount();
		if (position >= 0 && position < adapter.getCount()) {
			Cursor cursor = (Cursor) adapter.getItem(position);
			if (cursor != null) {
				// Column 0 of the row is read as the id and sent to FeedActivity under the
				// "position" key.
				int id = cursor.getInt(0);
				switch (item.getItemId()) {
				// Only item 0, the view entry, acts. Item 1 (cancel) reaches default and just
				// closes the menu.
				case 0:
					if (id != -1) {
						Intent intent = new Intent(MyPublishActivity.this,
								FeedActivity.class);
						intent.putExtra("position", id);
						startActivity(intent);
					}
					break;
				default:
				}
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = adapterMenuInfo.position - listView.getHeaderViewsCount();
		if (position >= 0 && position < adapter.getCount()) {
			Cursor cursor = (Cursor) adapter.getItem(position);
			if (cursor != null) {
				// The entry's label joins a fixed prefix with column 7 of the selected row.
				menu.add(0, 0, 0, "查看 "
						+ cursor.getString(7));
				menu.add(0, 1, 0, "取消");
			}
		}
		super.onCreateContextMenu(menu, v, adapterMenuInfo);
	}

	@Override
	protected void onResume() {
		adapter.refresh();
		if (adapter.getCount() == 0) {
			// INVISIBLE, not GONE, keeps the footer's space in the layout when the list is empty.
			headView.setVisibility(View.INVISIBLE);
		}
		if (restoringSelection) {
			listView.postDelayed(new MyPublishScrollRestorer(this), 20);
		}
		super.onResume();
	}

}
