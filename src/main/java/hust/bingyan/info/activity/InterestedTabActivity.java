/*
 * Builds the "me" screen as a TabHost with three child activities, indexed 0 to 2, under a header
 * holding the user's avatar and name. A CurrentUserTask is then started with this activity.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import hust.bingyan.info.R;

/**
 * The "me" tab: the current user's avatar and name, above three sub-tabs: followed activities,
 * followed users and the user's own published activities.
 */
public class InterestedTabActivity extends BaseTabActivity {

	ImageView avatarView;
	TextView nameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interested_tab_activity);
		avatarView = (ImageView) findViewById(R.id.interested_tab_avatar);
		nameView = (TextView) findViewById(R.id.interested_tab_name);
		TabHost tabHost = getTabHost();
		addTab(tabHost, R.string.interested_tab_acti, R.drawable.tab_dynamic, 0,
				new Intent(this, InterestedActiActivity.class));
		addTab(tabHost, R.string.interested_tab_users, R.drawable.tab_me, 1,
				new Intent(this, InterestedUsersActivity.class));
		addTab(tabHost, R.string.interested_tab_publish, R.drawable.tab_messages, 2,
				new Intent(this, MyPublishActivity.class));
		// Started only after avatarView and nameView are found, so both fields are set before the
		// task gets this activity.
		new CurrentUserTask(this, this).execute();
	}
}
