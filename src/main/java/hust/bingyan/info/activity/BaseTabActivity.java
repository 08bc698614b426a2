/*
 * Base for tab container screens. Like BaseActivity, it registers a logout/exit receiver for the
 * LOGOUT and EXIT broadcasts in onCreate, hides the title bar, and unregisters the receiver in
 * onDestroy. addTab adds one tab to a TabHost: the tag is the position, the content is the given
 * intent, and the indicator is either a plain label or a view inflated from main_tab_bottom with
 * the label text and an icon.
 */
package hust.bingyan.info.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import hust.bingyan.info.R;

/**
 * 
 * project:hust-info
 * description:基本的tab activity，其他的tab activity都继承于此类
 *             
 *
 */
public class BaseTabActivity extends TabActivity{
	//注销以及退出时收到广播后的处理
	protected BroadcastReceiver exitReceiver=new BaseTabLogoutReceiver(this);
	
	/**
	 * 添加Tab
	 */
	public final void addTab(TabHost tabHost, int labelId, int drawableId,
			int position, Intent intent) {
		// 获得一个全新的标签实例
		TabHost.TabSpec spec = tabHost.newTabSpec(String.valueOf(position));
		// 设置标签页内容
		spec.setContent(intent);
		// The label and the inflater both use the TabHost's context, not this activity's.
		String label = tabHost.getContext().getString(labelId);
		// 自定义标签
		final LayoutInflater inflater = LayoutInflater.from(tabHost
				.getContext());
		View tabIndicator = inflater.inflate(R.layout.main_tab_bottom, null);
		TextView title = (TextView) tabIndicator
				.findViewById(R.id.main_tab_text);
		title.setText(label);
		ImageView icon = (ImageView) tabIndicator
				.findViewById(R.id.main_tab_icon);
		icon.setImageResource(drawableId);
		// 设置该标签页的指示器
		if (drawableId != -1) {
			// Build.VERSION.SDK is the API level as a string. For example, "3" parses to 3 and
			// gets a text-only indicator, because setIndicator(View) exists only from API level 4.
			final int version = Integer.parseInt(Build.VERSION.SDK);
			if (version < 4) {
				spec.setIndicator(label);
			} else
				spec.setIndicator(tabIndicator);
		}
		// The tag is String.valueOf(position), for example 2 becomes "2", so callers should pass
		// distinct positions to tell tabs apart by tag.
		tabHost.addTab(spec);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter=new IntentFilter();
		filter.addAction("hust.bingyan.info.LOGOUT");
		filter.addAction("hust.bingyan.info.EXIT");
		this.registerReceiver(exitReceiver, filter);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}
}
