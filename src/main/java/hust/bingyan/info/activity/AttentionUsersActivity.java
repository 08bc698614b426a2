/*
 * Shows, in a grid, the users attached to one activity record that the app's dbHelper finds by the
 * "position" intent extra. UserGridAdapter is built over the users list. Two tasks load it:
 * AttentionRefreshTask for the first load and the refresh button, and AttentionMoreTask for the
 * load-more row. Both receive this activity and the record's activityId as a string. A request is
 * dropped while either task is RUNNING, so the two never run at once. Without a record neither
 * task starts, and the grid stays empty.
 */
package hust.bingyan.info.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.adapter.UserGridAdapter;
import hust.bingyan.info.bean.ActivityInfo;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AttentionUsersActivity extends BaseActivity implements
		View.OnClickListener {
	private MyGridView userGridView;
	UserGridAdapter adapter;
	RelativeLayout loadMoreLayout;
	TextView loadMoreText;
	ProgressBar loadMoreProgress;

	private ActivityInfo activityInfo;
	List users = new ArrayList();
	private int position;

	private Logger logger = Logger.forClass(this.getClass());
	private AsyncTask loadTask;
	private AsyncTask moreTask;
	int totalUsers = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 means the position extra is missing. activityInfo then stays null, and loadUsers
		// starts nothing.
		position = this.getIntent().getIntExtra("position", -1);
		if (position != -1) {
			// The extra is used as the lookup key passed to dbHelper.getById, and the result may
			// be null.
			activityInfo = HustInfoApplication.dbHelper.getById(position);
		}
		this.setContentView(R.layout.attention_users_activity);
		userGridView = (MyGridView) findViewById(R.id.attention_users_activity_user_gridview);
		loadMoreLayout = (RelativeLayout) findViewById(R.id.attention_activity_linear);
		loadMoreProgress = (ProgressBar) loadMoreLayout
				.findViewById(R.id.list_head_progress);
		loadMoreText = (TextView) loadMoreLayout
				.findViewById(R.id.attention_activity_text_getmore);

		// The adapter and click listener are in place before loadUsers runs, so results arriving
		// from the task have a grid to show in.
		adapter = new UserGridAdapter(this, users);
		userGridView.setAdapter(adapter);
		userGridView.setOnItemClickListener(new AttentionUserClickListener(this));
		loadMoreLayout.setOnClickListener(this);
		loadUsers();
	}

	private void loadUsers() {
		// Either task running makes this a no-op, so a refresh never overlaps a load-more.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		} else if (moreTask != null && moreTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		if (activityInfo != null) {
			// The task receives this activity twice, once as context and once as the owner it
			// reports back to, plus the id as text.
			loadTask = new AttentionRefreshTask(this, this,
					String.valueOf(activityInfo.activityId));
			loadTask.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_bar_btn_back:
			this.finish();
			break;
		case R.id.head_bar_btn_refresh:
			// The refresh button goes through loadUsers, so the same running-task guard applies to
			// it.
			loadUsers();
			break;
		case R.id.attention_activity_linear:
			// Same guard as loadUsers: load-more waits until neither task is running. A null
			// activityInfo also starts nothing.
			if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
				return;
			} else if (moreTask != null
					&& moreTask.getStatus() == AsyncTask.Status.RUNNING) {
				return;
			}
			if (activityInfo != null) {
				moreTask = new AttentionMoreTask(this, this,
						String.valueOf(activityInfo.activityId));
				moreTask.execute();
			}
			break;
		default:
			break;
		}
	}

}
