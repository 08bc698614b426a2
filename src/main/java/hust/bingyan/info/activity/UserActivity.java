/*
 * Shows one user's profile header above that user's activity list, read from rows that dbHelper
 * keeps under list type 4 and the user id. onCreate resolves the user from the "user" or "uid"
 * extras, builds the list with a header and a load-more footer, and starts the first fetch through
 * refreshData. Follow state comes from the flagInterest extra, or from a FollowStatusTask when
 * that extra is -1. onDestroy deletes this user's cached rows and cancels running follow tasks.
 */
package hust.bingyan.info.activity;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.adapter.ActivityCursorAdapter;
import hust.bingyan.info.bean.User;
import hust.bingyan.info.task.ActivityFetchTask;
import hust.bingyan.info.task.ActivityLoadTask;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.view.PullToRefreshListView;
import hust.bingyan.info.view.ToastUtils;

public class UserActivity extends BaseActivity implements View.OnClickListener {

	public PullToRefreshListView refreshListView;
	public ActivityCursorAdapter cursorAdapter;
	private Logger logger = Logger.forClass(getClass());

	/**
	 * Fixed at 4 in onCreate; selects this screen's rows in dbHelper.
	 */
	public int listType;
	ActivityLoadTask activityLoadTask = null;

	public ListView listView;
	int savedPosition;
	float scrollOffset;

	private LinearLayout footView;
	private TextView footText;
	private ProgressBar footProgress;

	/**
	 * Fetch task for the first page; refreshData and loadMore both check it and activityLoadTask
	 * before starting anything.
	 */
	ActivityFetchTask userListTask = null;

	private AttentionTask followTask;

	// -1 时需要先检查关注状态
	int followState;
	public User user;
	/**
	 * Taken from user.userId when a User extra exists, otherwise from the uid extra; it can stay
	 * null.
	 */
	public String userId;
	ImageView headImage;
	TextView usernameView;
	Button interestButton;
	FrameLayout headButton;
	/**
	 * FollowStatusTask started in onCreate when followState is -1; onDestroy cancels it if it is
	 * still running.
	 */
	private AsyncTask interestTask;

	/**
	 * When set, onResume posts a RestoreScrollRunnable to run 20 ms later.
	 */
	boolean pendingScroll = false;

	/**
	 * Starts an ActivityLoadTask only when neither it nor the fetch task is running, so at most
	 * one request for this list is in flight. Results go to UserLoadCallback.
	 */
	static void loadMore(UserActivity activity) {
		if ((activity.activityLoadTask == null
				|| activity.activityLoadTask.getStatus() != AsyncTask.Status.RUNNING)
				&& (activity.userListTask == null
						|| activity.userListTask.getStatus() != AsyncTask.Status.RUNNING)) {
			activity.activityLoadTask = new ActivityLoadTask(activity,
					activity.listType, activity.userId);
			activity.activityLoadTask.setListener(new UserLoadCallback(activity));
			activity.activityLoadTask.execute();
		}
	}

	/**
	 * Resting footer: visible, spinner hidden, text offering more; showFooterLoading changes only
	 * the spinner and text and leaves visibility as it was.
	 */
	public final void showFooterIdle() {
		footView.setVisibility(View.VISIBLE);
		footProgress.setVisibility(View.GONE);
		footText.setText(R.string.dynamic_activity_more);
	}

	public final void showFooterLoading() {
		footProgress.setVisibility(View.VISIBLE);
		footText.setText(R.string.network_get_more_data);
	}

	public final void hideFooter() {
		footView.setVisibility(View.GONE);
	}

	/**
	 * Same one-request-at-a-time rule as loadMore, but this starts an ActivityFetchTask with
	 * UserFollowCallback. onCreate calls it last to fetch the first page.
	 */
	public final void refreshData() {

		if ((userListTask == null
				|| userListTask.getStatus() != AsyncTask.Status.RUNNING)
				&& (activityLoadTask == null
						|| activityLoadTask.getStatus() != AsyncTask.Status.RUNNING)) {
			userListTask = new ActivityFetchTask(this, listType, userId);
			userListTask.setListener(new UserFollowCallback(this));
			userListTask.execute();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.head_bar_btn_back:
			finish();
			break;
		// The follow button is ignored while a follow request is running, when there is no cookie,
		// or before user info has loaded. AttentionTask gets the current followState.
		case R.id.user_listview_head_btn:
			if (followTask != null
					&& followTask.getStatus() == AsyncTask.Status.RUNNING) {
				// a follow request is still running
			} else {
				if (HustInfoApplication.cookie == null) {
					// not logged in
				} else if (user == null) {
					// user info not loaded yet
				} else {
					followTask = new AttentionTask(this, this, followState);
					followTask.execute(new String[] {userId});
				}

			}

			break;
		// The header image opens ImageBrowserActivity with the tiny cover URL, only once user is
		// known.
		case R.id.user_listview_head_image:
			if (user != null) {
				Intent intent = new Intent(this, ImageBrowserActivity.class);
				intent.putExtra("url_tiny", user.coverTiny);
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Menu positions count header rows, so they are shifted to adapter indexes; anything
		// outside 0 to getCount()-1 goes straight to default handling.
		int index = menuInfo.position - listView.getHeaderViewsCount();
		if (index < 0 || index >= cursorAdapter.getCount()) {
			return super.onContextItemSelected(item);
		}
		Cursor c = (Cursor) cursorAdapter.getItem(index);
		if (c != null) {
			// Column 0 becomes FeedActivity's position extra; item id 0 is the first entry built
			// in onCreateContextMenu, and id 1 only closes the menu.
			int position = c.getInt(0);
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
		listType = 4;
		user = getIntent().getParcelableExtra("user");
		userId = getIntent().getStringExtra("uid");
		if (user != null) {
			userId = user.userId;
		}
		// flagInterest reads -1 when absent; InterestedUsersItemClickListener passes 2.
		followState = getIntent().getIntExtra("flagInterest", -1);
		// With only a uid, UserInfoTask loads the profile; with neither extra a toast is shown but
		// the screen is still built.
		if (user == null) {
			if (userId != null) {
				new UserInfoTask(this, this).execute(new String[] {userId});
			} else {
				ToastUtils.show(this, "未知用户", true);
			}

		}

		setContentView(R.layout.user_activity);

		refreshListView = (PullToRefreshListView) findViewById(R.id.main_activity_list);
		refreshListView.setOnRefreshListener(new UserRefreshListener(this));
		// Pull-to-refresh is disabled; the first load comes from refreshData at the end of
		// onCreate.
		refreshListView.setPullToRefreshEnabled(false);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(new UserItemClickListener(this));
		registerForContextMenu(listView);

		Cursor cursor = HustInfoApplication.dbHelper.queryByType(listType, userId, -1);
		// startManagingCursor ties the cursor to the activity lifecycle before the adapter takes
		// it.
		startManagingCursor(cursor);
		cursor.moveToFirst();
		cursorAdapter = new ActivityCursorAdapter(this, cursor);
		// With listType fixed at 4 this call runs on every create.
		if (listType != 1) {
			cursorAdapter.hideFirstDivider(false);
		}

		View head = LayoutInflater.from(this).inflate(
				R.layout.user_activity_listview_head, null);

		headImage = (ImageView) head.findViewById(R.id.user_listview_head_image);
		usernameView = (TextView) head
				.findViewById(R.id.user_listview_head_username);

		listView.addHeaderView(head);
		interestButton = (Button) findViewById(R.id.user_listview_head_interest);
		headButton = (FrameLayout) findViewById(R.id.user_listview_head_btn);
		if (user != null) {
			HustInfoApplication.imageLoader.displayImage(user.coverTiny, headImage);
			usernameView.setText(user.userName);
		}
		if (followState == -1) {// 为设定-1之前需要检查是否是关注状态，并显示关注or已关注
			// No status check happens when viewing oneself or before currentUser is known, nor
			// while a status task is still running.
			if (userId != null && HustInfoApplication.currentUser != null
					&& !userId.equals(HustInfoApplication.currentUser.userId)) {
				if (interestTask == null
						|| interestTask.getStatus() != AsyncTask.Status.RUNNING) {
					if (HustInfoApplication.currentUser != null
							&& userId != null
							&& userId != HustInfoApplication.currentUser.userId) {
						interestTask = new FollowStatusTask(this, this, userId);

						interestTask.execute();
					}
				}
			}
		} else if (followState == 2) {// 在已关注列表进来，按钮显示已关注
			headButton.setVisibility(View.VISIBLE);
			interestButton.setText(R.string.acti_detail_attention_already);
		}

		/**
		 * to enable load more support
		 */
		footView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.listview_head,
				null);
		footText = (TextView) footView.findViewById(R.id.list_head_text);
		footText.setText(R.string.dynamic_activity_more);
		footProgress = (ProgressBar) footView
				.findViewById(R.id.list_head_progress);

		// The footer is added before setAdapter, which ListView needs on older Android releases;
		// it starts hidden until a result shows it.
		listView.addFooterView(footView);

		listView.setAdapter(cursorAdapter);
		hideFooter();

		refreshData();

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Same header offset as onContextItemSelected; rows outside the adapter range get no
		// entries.
		int index = ((AdapterView.AdapterContextMenuInfo) menuInfo).position
				- listView.getHeaderViewsCount();
		if (index < 0 || index >= cursorAdapter.getCount()) {
			super.onCreateContextMenu(menu, v, menuInfo);
			return;
		}
		Cursor c = (Cursor) cursorAdapter.getItem(index);
		if (c != null) {
			// Item ids 0 and 1 must match the switch in onContextItemSelected; column 7 supplies
			// the label text.
			menu.add(Menu.NONE, 0, Menu.NONE,
					"查看 " + c.getString(7));
			menu.add(Menu.NONE, 1, Menu.NONE, "取消");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes this user's list-type-4 rows from dbHelper when the screen is destroyed.
		if (listType == 4 && userId != null)
			HustInfoApplication.dbHelper
					.deleteByType(listType, userId);
		// Running follow and status tasks are cancelled with interruption; activityLoadTask and
		// userListTask are not touched here.
		if (followTask != null
				&& followTask.getStatus() == AsyncTask.Status.RUNNING) {
			followTask.cancel(true);
		}
		if (interestTask != null
				&& interestTask.getStatus() == AsyncTask.Status.RUNNING) {
			interestTask.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		// Re-queries before checking the count; an empty list makes the footer INVISIBLE, which
		// keeps its space, instead of GONE.
		cursorAdapter.refresh();
		if (cursorAdapter.getCount() == 0) {
			footView.setVisibility(View.INVISIBLE);
		}
		if (pendingScroll) {
			listView.postDelayed(new RestoreScrollRunnable(this), 20);
		}
		super.onResume();
	}
}
