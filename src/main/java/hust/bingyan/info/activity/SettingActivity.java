/*
 * Settings screen. Two rows switch stored preferences (auto refresh and photo loading) and keep
 * their labels in step, and the other rows open about and feedback or start a cache clear. Logout
 * sends a broadcast, opens the login screen and closes this one. Labels are set from UserPrefs in
 * onCreate and after each toggle, so they show the stored value.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hust.bingyan.info.R;
import hust.bingyan.info.util.UserPrefs;

/**
 * {@code SettingActivity} 表示设置界面
 *
 */
public class SettingActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout photoLoadingItem;
	private LinearLayout autoLoadingItem;
	private LinearLayout clearCacheItem;
	private LinearLayout aboutItem;
	private LinearLayout feedbackItem;
	private TextView photoLoadingText;
	private TextView autoRefreshText;
	private Button logoutButton;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		photoLoadingItem = (LinearLayout) findViewById(R.id.setting_activity_load_photo);
		autoLoadingItem = (LinearLayout) findViewById(R.id.setting_activity_auto_loading);
		aboutItem = (LinearLayout) findViewById(R.id.setting_activity_about);
		clearCacheItem = (LinearLayout) findViewById(R.id.setting_activity_clear_cache);
		feedbackItem = (LinearLayout) findViewById(R.id.setting_activity_feedback);
		photoLoadingText = (TextView) findViewById(R.id.setting_activity_text_photo_loading);
		autoRefreshText = (TextView) findViewById(R.id.setting_activity_text_auto_refresh);
		logoutButton = (Button) findViewById(R.id.setting_actvity_btn_logout);
		photoLoadingItem.setOnClickListener(this);
		autoLoadingItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		clearCacheItem.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		// The labels are set from the stored values on creation, not from the layout, so they
		// match the preferences.
		if (UserPrefs.isAutoRefresh(this)) {
			autoRefreshText
					.setText(R.string.setting_activity_setting_open);
		} else {
			autoRefreshText
					.setText(R.string.setting_activity_setting_shutdown);
		}
		if (UserPrefs.isLoadingPhoto(this)) {
			photoLoadingText
					.setText(R.string.setting_activity_setting_open);
		} else {
			photoLoadingText
					.setText(R.string.setting_activity_setting_shutdown);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_activity_load_photo:
			// Each tap reads the stored value and writes its opposite, so the stored value stays
			// the one source of truth. The label changes together with the value.
			if (UserPrefs.isLoadingPhoto(this)) {
				UserPrefs.setLoadingPhoto(this, false);
				photoLoadingText
						.setText(R.string.setting_activity_setting_shutdown);
			} else {
				UserPrefs.setLoadingPhoto(this, true);
				photoLoadingText
						.setText(R.string.setting_activity_setting_open);
			}
			break;
		case R.id.setting_activity_auto_loading:
			if (UserPrefs.isAutoRefresh(this)) {
				UserPrefs.setAutoRefresh(this, false);
				autoRefreshText
						.setText(R.string.setting_activity_setting_shutdown);
			} else {
				UserPrefs.setAutoRefresh(this, true);
				autoRefreshText
						.setText(R.string.setting_activity_setting_open);
			}
			break;
		case R.id.setting_activity_clear_cache:
			// Cache clearing runs in a task, off this click handler.
			new ClearCacheTask(this, this).execute();
			break;
		case R.id.setting_activity_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.setting_activity_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.setting_actvity_btn_logout:
			Intent intent = new Intent();
			// The logout request goes out as a broadcast with this action, so any receiver
			// registered for it can respond.
			intent.setAction("hust.bingyan.info.LOGOUT");
			sendBroadcast(intent);
			// The login screen is opened before finish, so the user is left on login and not
			// returned to the screen below.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
