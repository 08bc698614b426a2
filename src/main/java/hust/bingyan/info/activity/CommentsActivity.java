/*
 * Lists the comments on one activity and lets the user reply to them or open a commenter's
 * profile. onCreate looks up the activity record from dbHelper, first by the "position" extra and
 * then by the "actid" extra with type 1. If no record is found but an id exists,
 * ActivityDetailLoader fetches the details. The comments LinkedList backs CommentAdapter.
 * RefreshCommentsTask and LoadMoreCommentsTask both fill it and are both held in loadTask. Replies
 * open ReplyActivity with request code 0, and a comment it returns is put at the head of the list.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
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
import hust.bingyan.info.adapter.CommentAdapter;
import hust.bingyan.info.bean.ActivityInfo;
import hust.bingyan.info.bean.Comment;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.TimeUtil;
import hust.bingyan.info.view.PullToRefreshListView;
import hust.bingyan.info.view.ToastUtils;

import java.util.LinkedList;

/**
 * 
 * project:hust-info
 * description:列出某个活动的评论的activity
 */
public class CommentsActivity extends BaseActivity implements View.OnClickListener {
	CommentAdapter commentAdapter;
	LinkedList<Comment> comments = new LinkedList<Comment>();
	PullToRefreshListView refreshListView;
	ListView listView;
	LinearLayout headView;
	ProgressBar headProgress;
	TextView moreText;// 加载更多的文字提醒
	TextView actNameText;
	TextView timeText;
	TextView contentText;

	ActivityInfo activity;
	Logger logger = Logger.forClass(this.getClass());
	/**
	 * Comes from the "actid" extra and is replaced by the stored record's id when a record is
	 * found. loadComments starts nothing while it is null.
	 */
	public String activityId = null;
	private int activityPosition;
	/**
	 * Holds either the initial load or a load-more task, so one status check covers both.
	 */
	AsyncTask loadTask;
	AsyncTask refreshTask;
	private AsyncTask activityTask;
	private CommentPostTask postTask;

	/**
	 * 供同包的监听器开启回复Activity
	 */
	static void replyTo(CommentsActivity activity, Comment comment) {
		activity.startReply(comment);
	}

	/**
	 * 开启回复Activity
	 * 
	 * @param comment
	 */
	private void startReply(Comment comment) {
		// The reply needs the record's activityId, so nothing opens until the activity details are
		// present.
		if (this.activity == null)
			return;
		Intent intent = new Intent(this, ReplyActivity.class);
		intent.putExtra("actid", this.activity.activityId);
		intent.putExtra("cid", comment.cid);
		intent.putExtra("name", comment.user.userName);
		// Request code 0 is the only one onActivityResult handles.
		startActivityForResult(intent, 0);
	}

	/**
	 * 加载评论
	 */
	final void loadComments() {
		// A running refresh or load blocks a new load, so the two never write into the comment
		// list at the same time.
		if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		} else if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		if (activityId != null) {
			loadTask = new RefreshCommentsTask(this, this, activityId);
			loadTask.execute();
		}
	}

	/**
	 * 加载更多评论
	 */
	static void loadMoreComments(CommentsActivity activity) {
		// Uses the same two-task guard as loadComments and reuses loadTask, so a load-more never
		// overlaps the initial load.
		if (activity.loadTask != null && activity.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		} else if (activity.refreshTask != null && activity.refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		activity.loadTask = new LoadMoreCommentsTask(activity, activity, activity.activityId);
		activity.loadTask.execute();
	}

	/**
	 * 提交评论之后，返回这个Activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a RESULT_OK answer to request 0 that carries a "comment" parcelable changes the
		// list.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Comment comment = data.getParcelableExtra("comment");
				if (comment != null) {
					// addFirst puts the new comment at the top, and setComments hands the updated
					// list back to the adapter.
					comments.addFirst(comment);
					commentAdapter.setComments(comments);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.head_bar_btn_back:
			this.finish();
			break;
		case R.id.head_bar_image_refresh:
			// Opens ReplyActivity with only the activity id, without the cid and name extras that
			// startReply adds. Nothing opens until the activity's details are there.
			if (this.activity == null)
				break;
			intent = new Intent(this, ReplyActivity.class);
			intent.putExtra("actid", this.activity.activityId);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// ListView positions count header rows, so the header count is subtracted to get the
		// adapter index. For example, with one header, row 3 maps to comment 2.
		int listPosition = info.position - listView.getHeaderViewsCount();
		Comment comment = (Comment) commentAdapter.getItem(listPosition);
		Intent intent;
		switch (item.getItemId()) {
		// Item ids 1 and 2 match those added in onCreateContextMenu. Item 3, "取消", falls through
		// to default and only closes the menu.
		case 1:
			this.startReply(comment);// 回复评论
			break;
		case 2:
			intent = new Intent(this, UserActivity.class);
			intent.putExtra("user", comment.user);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value is -1 when the extra is absent, which selects the lookup by actid below.
		activityPosition = this.getIntent().getIntExtra("position", -1);
		activityId = this.getIntent().getStringExtra("actid");
		this.setContentView(R.layout.comments_activity);
		commentAdapter = new CommentAdapter(comments, this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.comments_activity_listview);
		refreshListView.setOnRefreshListener(new CommentsRefreshListener(this));
		// Listeners, the footer and the adapter all go on the inner ListView, not on the
		// pull-to-refresh wrapper.
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(new CommentItemClickListener(this));
		headView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.listview_head, null);

		actNameText = (TextView) findViewById(R.id.comment_activity_acti_name);
		timeText = (TextView) findViewById(R.id.comment_head_time);
		contentText = (TextView) findViewById(R.id.comment_activity_acti_content);
		headProgress = (ProgressBar) headView
				.findViewById(R.id.list_head_progress);
		moreText = (TextView) headView.findViewById(R.id.list_head_text);
		moreText.setText(R.string.dynamic_activity_more);
		// The footer is added before setAdapter, which older ListView versions require, and is
		// then hidden until more comments can be loaded.
		listView.addFooterView(headView);
		headView.setVisibility(View.GONE);
		listView.setAdapter(commentAdapter);
		//查询数据库得到具体的活动信息
		if(activityPosition!=-1){
			this.activity=HustInfoApplication.dbHelper.getById(activityPosition);
		}else if(activityId!=null){
			// The fallback lookup uses the actid string with type 1.
			this.activity=HustInfoApplication.dbHelper.getByActiidAndType(activityId,1);
		}
		if(activity==null){
			// With neither a record nor an id, there is nothing to load, so only an error toast is
			// shown.
			if(activityId==null){
				ToastUtils.show(this,
						R.string.acti_detail_load_data_error, true);
			}else{
				activityTask=new ActivityDetailLoader(this, this, activityId);
				activityTask.execute();
			}
		}else{
			//活动不为空，显示详细的活动信息
			activityId=String.valueOf(activity.activityId);
			actNameText.setText(Html.fromHtml(activity.activityName));
			contentText.setText(Html.fromHtml(activity.address));
			timeText.setText(TimeUtil
					.formatTime(String.valueOf(activity.beginTime)));
		}
		// Comment loading starts without waiting for the detail loader. It starts only when
		// activityId is non-null, yet the refresh indicator is shown in every case.
		this.loadComments();
		refreshListView.showRefreshing();
		registerForContextMenu(listView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int listPosition = info.position - listView.getHeaderViewsCount();
		// The menu is built only when the adapter returns a comment for that index.
		Comment comment = (Comment) commentAdapter.getItem(listPosition);
		// 传进去的是ListView中的第几项
		// 当长按ListView的时候弹出上下文菜单
		if (comment != null) {

			// Ids 1, 2 and 3 are the ones onContextItemSelected switches on.
			menu.add(Menu.NONE, 1, Menu.NONE, "回复 " + comment.user.userName);
			menu.add(Menu.NONE, 2, Menu.NONE, "查看 " + comment.user.userName);
			menu.add(Menu.NONE, 3, Menu.NONE, "取消");
		}
	}

	@Override
	protected void onDestroy() {
		// Each task still RUNNING is cancelled with interruption before super.onDestroy, so none
		// of them outlives the screen.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		if (activityTask != null && activityTask.getStatus() == AsyncTask.Status.RUNNING) {
			activityTask.cancel(true);
		}
		if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
			refreshTask.cancel(true);
		}
		if (postTask != null && postTask.getStatus() == AsyncTask.Status.RUNNING) {
			postTask.cancel(true);
		}
		super.onDestroy();
	}
}
