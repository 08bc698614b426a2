/*
 * Hosts four child activities in a TabHost driven by four clickable bottom-bar layouts.
 * TabClickListener and TabChangeListener, both given this activity, connect the bar and the host.
 * selectedTabId, the indicator's width and resting offset, and currentTranslateX hold the slider's
 * state; initTabSlider fills it once layout has happened. Back presses are consumed here: busy,
 * set on the first press, decides whether the next press exits.
 */
package hust.bingyan.info.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import hust.bingyan.info.R;
import hust.bingyan.info.stats.StatsManager;
import hust.bingyan.info.view.ToastUtils;

/**
 * The main screen: four tabs (activities, me, messages, settings) switched by a custom bottom bar
 * with a sliding indicator. Back pressed twice within two seconds leaves the app.
 */
public class MainTabActivity extends BaseTabActivity {

	private static final int EXIT_WAIT_MILLIS = 2000;

	TabHost tabHost;
	TextView unreadBadge;
	View tabLayout;
	View tab1Layout, tab2Layout, tab3Layout, tab4Layout;
	View tab1Icon, tab2Icon, tab3Icon, tab4Icon;
	int selectedTabId = R.id.tab1;
	boolean sliderInitialized = false;
	int indicatorWidth;
	int baseOffsetX;
	float currentTranslateX;
	/** Set by the first back press and cleared by MainTabHandler after the wait. */
	boolean busy = false;

	private Handler busyHandler = new MainTabHandler(this);
	private Handler slideHandler = new TabSlideHandler(this);

	/**
	 * Reads the indicator's width and resting position once the bar is laid out.
	 */
	static void initTabSlider(MainTabActivity activity) {
		// Must run after layout, because before it getWidth and getLeft both return 0.
		View indicator = activity.tabLayout.findViewWithTag("move");
		activity.indicatorWidth = indicator.getWidth();
		activity.baseOffsetX = indicator.getLeft();
	}

	static void setSliderInitialized(MainTabActivity activity, boolean initialized) {
		activity.sliderInitialized = initialized;
	}

	/**
	 * Reloads the current tab when it is the messages tab.
	 */
	final void refreshCurrentTab() {
		Activity current = getCurrentActivity();
		// Every other tab is left alone, so this call does nothing while one of them is shown.
		if (current instanceof MessagesActivity) {
			((MessagesActivity) current).loadMessages(0);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return super.dispatchKeyEvent(event);
		}
		// Only the press is acted on. The release also reaches return true, so no back event ever
		// gets the default handling that would finish this activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (busy) {
				// A second press inside the wait uploads the collected stats and broadcasts the
				// app's exit action, instead of finishing only this screen.
				StatsManager.upload(this);
				sendBroadcast(new Intent("hust.bingyan.info.EXIT"));
			} else {
				busy = true;
				ToastUtils.show(this, R.string.main_tab_exit_hint, false);
				// Example: a press at 0 ms arms busy until the handler runs at 2000 ms. A second
				// press at 1500 ms exits, while one at 2500 ms starts the wait again.
				busyHandler.sendEmptyMessageDelayed(0, EXIT_WAIT_MILLIS);
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_activity);
		tabHost = getTabHost();
		addTab(tabHost, R.string.main_tab_dynamic, R.drawable.tab_dynamic, 0,
				new Intent(this, DynamicActivity.class));
		addTab(tabHost, R.string.main_tab_me, R.drawable.tab_me, 1,
				new Intent(this, InterestedTabActivity.class));
		addTab(tabHost, R.string.main_tab_messages, R.drawable.tab_messages, 2,
				new Intent(this, MessagesActivity.class));
		addTab(tabHost, R.string.main_tab_setting, R.drawable.tab_setting, 3,
				new Intent(this, SettingActivity.class));
		tabHost.setOnTabChangedListener(new TabChangeListener(this));

		tabLayout = findViewById(R.id.main_tab_layout);
		unreadBadge = (TextView) findViewById(R.id.main_tab_unread);
		tab1Layout = findViewById(R.id.tab1);
		tab2Layout = findViewById(R.id.tab2);
		tab3Layout = findViewById(R.id.tab3);
		tab4Layout = findViewById(R.id.tab4);
		tab1Icon = findViewById(R.id.tab1_icon);
		tab2Icon = findViewById(R.id.tab2_icon);
		tab3Icon = findViewById(R.id.tab3_icon);
		tab4Icon = findViewById(R.id.tab4_icon);
		TabClickListener clickListener = new TabClickListener(this);
		tab1Layout.setOnClickListener(clickListener);
		tab2Layout.setOnClickListener(clickListener);
		tab3Layout.setOnClickListener(clickListener);
		tab4Layout.setOnClickListener(clickListener);

		// Both get this activity and start only after every view above has been found.
		new CacheCleaner(this).start();
		new UnreadCountTask(this, this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// puts the indicator under the current tab once the bar has been laid out
		slideHandler.sendEmptyMessageDelayed(0, 100);
	}
}
