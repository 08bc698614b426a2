/*
 * Shows the main list of activities for category 1, filtered by a school id read from UserPrefs.
 * Rows come from a dbHelper cursor that the activity manages. onResume runs a new query each time
 * and swaps it into ActivityCursorAdapter. ActivityFetchTask refreshes from the server, started by
 * the header button, by pull-to-refresh or by auto-refresh, and reports to
 * DynamicCountLoadCallback. ActivityLoadTask loads more and reports to DynamicLoadCallback. A new
 * task starts only while neither task is RUNNING. Dialog 1 picks a school through
 * DynamicModeDialogListener. needsScroll makes onResume post a ScrollRestoreRunnable.
 */
package hust.bingyan.info.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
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
import hust.bingyan.info.util.TimeUtil;
import hust.bingyan.info.util.UserPrefs;
import hust.bingyan.info.view.PullToRefreshListView;

/**
 * 
 * project:hust-info description:最核心的activity，显示活动列表
 * 
 * 
 */
public class DynamicActivity extends BaseActivity implements View.OnClickListener {
	public ActivityCursorAdapter adapter;// listview使用的adapter
	public ListView listView;// listview
	public PullToRefreshListView refreshListView;
	private ProgressBar loadMoreProgress;
	private TextView loadMoreText;
	private LinearLayout footerView;// 列表底部的加载更多view
	/**
	 * Set to 1 in onCreate before the first query, then passed to queryByType and to both tasks.
	 */
	public int category;
	float selectedTop;
	int selectedPosition;

	/**
	 * 不同的学校
	 */
	public static final String[] schoolNames = { "全部学校", "华中科大", "武汉大学",
			"华中师大" };
	private Logger logger = Logger.forClass(this.getClass());
	int schoolId;
	TextView schoolText;

	/**
	 * 获得用于加载到listView的cursor
	 * 
	 * @return 得到的cursor
	 */
	final Cursor queryCursor() {
		Cursor result = HustInfoApplication.dbHelper.queryByType(category, null,
				schoolId);
		// startManagingCursor ties the cursor to this activity's lifecycle. On an empty result,
		// moveToFirst returns false and does not throw.
		startManagingCursor(result);
		result.moveToFirst();
		return result;
	}

	public final void showLoadMore() {
		// Shows the footer in its idle state, with the "more" text and no spinner.
		footerView.setVisibility(View.VISIBLE);
		loadMoreProgress.setVisibility(View.GONE);
		loadMoreText.setText(R.string.dynamic_activity_more);
	}

	public final void showLoading() {
		// Visibility is left unchanged, so the spinner is seen only if showLoadMore has already
		// made the footer visible.
		loadMoreProgress.setVisibility(View.VISIBLE);
		loadMoreText.setText(R.string.network_get_more_data);
	}

	public final void hideLoadMore() {
		footerView.setVisibility(View.GONE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Dialog id 1 is requested by a tap on the school row in onClick.
		case 1:
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择学校");
			builder.setIcon(R.drawable.ic_launcher);

			builder.setItems(schoolNames, new DynamicModeDialogListener(this));

			builder.create();
			dialog = builder.show();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * 加载活动的Task
	 */
	ActivityLoadTask loadTask = null;
	/**
	 * 刷新列表ListView的Task
	 */
	ActivityFetchTask refreshTask = null;
	boolean needsScroll = false;

	/**
	 * 两个Task都未运行时，开始加载活动
	 */
	static void loadMore(DynamicActivity activity) {
		// A null task counts as idle, so the first call always starts a load.
		if ((activity.loadTask == null
				|| activity.loadTask.getStatus() != AsyncTask.Status.RUNNING)
				&& (activity.refreshTask == null
				|| activity.refreshTask.getStatus() != AsyncTask.Status.RUNNING)) {
			activity.loadTask = new ActivityLoadTask(activity, activity.category, null);
			activity.loadTask.setListener(new DynamicLoadCallback(activity));
			activity.loadTask.execute();
		}
	}

	/**
	 * 刷新数据，从服务器上拉取数据
	 */
	final public void refreshData() {
		// The two empty branches silently skip the refresh while either task is RUNNING.
		if (refreshTask != null
				&& refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
		} else if (loadTask != null
				&& loadTask.getStatus() == AsyncTask.Status.RUNNING) {
		} else {
			refreshTask = new ActivityFetchTask(this, category, null);
			refreshTask.setListener(new DynamicCountLoadCallback(this));
			refreshTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_bar_image_refresh:
			refreshData();
			break;
		case R.id.dynamic_linear:
			showDialog(1);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Subtracting the headers turns a list row into an adapter index. Header rows or the
		// footer row fall outside 0 to getCount()-1 and are passed straight to super.
		int itemPosition = info.position - listView.getHeaderViewsCount();
		if (itemPosition < 0 || itemPosition >= adapter.getCount()) {
			return super.onContextItemSelected(item);
		}
		Cursor cursor = (Cursor) adapter.getItem(itemPosition);
		if (cursor != null) {
			// Column 0 of the row is sent to FeedActivity as the "position" extra, and -1 opens
			// nothing.
			int position = cursor.getInt(0);
			switch (item.getItemId()) {
			case 0:
				if (position != -1) {
					Intent intent = new Intent(this, FeedActivity.class);
					intent.putExtra("position", position);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The category must be set before queryCursor runs below, because the query filters on it.
		category=1;
		this.setContentView(R.layout.dynamic_activity);
		// 头部栏标题
		TextView title = (TextView) findViewById(R.id.head_bar_text_title);
		title.setText(TimeUtil.getHeadTitle());
		schoolText = (TextView) findViewById(R.id.dynamic_head_school);
		//获得学校ID
		schoolId=UserPrefs.getSchoolType(this);
		// Any school id outside the four mapped ones keeps this default label.
		String school="同城活动";
		if(schoolId==10487){
			school = schoolNames[1];
		}else if(schoolId==10486){
			school = schoolNames[2];
		}else if(schoolId==10511){
			school = schoolNames[3];
		}else if(schoolId==-2){
			school = schoolNames[0];
		}//同城活动
		schoolText.setText(school);
		refreshListView = (PullToRefreshListView) findViewById(R.id.main_activity_list);
		// 为ListView设下拉刷新监听器
		refreshListView.setOnRefreshListener(new DynamicRefreshListener(this));
		listView = refreshListView.getRefreshableView();
		// 为ListView元素设置单击监听器
		listView.setOnItemClickListener(new DynamicItemClickListener(this));
		// 为元素设置长按上下文菜单
		registerForContextMenu(listView);

		// The adapter starts with the first managed cursor, and onResume replaces it later.
		adapter = new ActivityCursorAdapter(this, queryCursor());
		if (category != 1) {
			adapter.hideFirstDivider(false);
		}
		// 设定footview
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.listview_head, null);
		loadMoreText = (TextView) footerView.findViewById(R.id.list_head_text);
		loadMoreText.setText(R.string.dynamic_activity_more);
		loadMoreProgress = (ProgressBar) footerView
				.findViewById(R.id.list_head_progress);
		listView.addFooterView(footerView);

		listView.setAdapter(adapter);// 该语句在为footview设定内容之后
		this.hideLoadMore();// 设定在刚刚打开程序时不显示footview

		// 自动刷新
		if ((UserPrefs.isAutoRefresh(this)
				|| category == 4)) {
			if (HustInfoApplication.cookie != null
					|| category != 2) {
				this.refreshData();
				refreshListView.showRefreshing();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The same index mapping as onContextItemSelected, so header and footer rows get no custom
		// menu.
		int itemPosition = info.position - listView.getHeaderViewsCount();
		if (itemPosition < 0 || itemPosition >= adapter.getCount()) {
			super.onCreateContextMenu(menu, v, menuInfo);
			return;
		}

		// 传进去的是ListView中的第几项
		Cursor cursor = (Cursor) adapter.getItem(itemPosition);
		// 当长按ListView的时候弹出上下文菜单
		if (cursor != null) {
			// The row's column 7 text labels the item with id 0, which onContextItemSelected
			// opens. Id 1, "取消", only closes the menu.
			menu.add(Menu.NONE, 0, Menu.NONE, "查看 " + cursor.getString(7));
			menu.add(Menu.NONE, 1, Menu.NONE, "取消");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onResume() {
		// A fresh query on every resume shows rows changed while the screen was away. An empty
		// list makes the footer INVISIBLE, not GONE, so it keeps its space.
		adapter.replaceCursor(this.queryCursor());
		if (adapter.getCount() == 0) {
			footerView.setVisibility(View.INVISIBLE);
		}
		if (needsScroll) {
			// The scroll restore is posted 20 ms later, so it runs after this resume pass and
			// after the new cursor is in place, not during it.
			listView.postDelayed(new ScrollRestoreRunnable(this), 20);
		}

		super.onResume();
	}

}
