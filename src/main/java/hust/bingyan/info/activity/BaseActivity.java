/*
 * Base for the app's screens. onCreate registers a LogoutReceiver for the LOGOUT and EXIT
 * broadcasts and hides the title bar, and onDestroy unregisters that receiver. onResume and
 * onPause report the page's start and end to StatsManager. A single progress dialog field backs
 * showProgressDialog and dismissProgressDialog.
 */
package hust.bingyan.info.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import hust.bingyan.info.stats.StatsManager;

/**
 * 
 * project:hust-info
 * description:基本的activity，其他的activity都继承于此类
 *             
 *
 */
public class BaseActivity extends Activity {
	private ProgressDialog progressDialog;
	//注销以及退出时收到广播后的处理
	protected BroadcastReceiver exitReceiver=new LogoutReceiver(this);
	
	/**
	 * 显示进度对话框
	 */
	public final ProgressDialog showProgressDialog(int id) {
		// Only one dialog reference is kept, so a second call replaces it, and
		// dismissProgressDialog then closes only the newest dialog.
		progressDialog=null;
		// Inside a tab, the dialog is built on the parent TabActivity's context instead of the
		// embedded tab activity's.
		if (this.getParent() instanceof TabActivity) {
			progressDialog = new ProgressDialog(this.getParent());
		} else {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getString(id));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * 关闭对话框
	 */
	public final void dismissProgressDialog() {
		// An IllegalArgumentException from dismiss, which is thrown when the dialog's window is no
		// longer attached, is swallowed here.
		try {
			progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter=new IntentFilter();
		filter.addAction("hust.bingyan.info.LOGOUT");
		filter.addAction("hust.bingyan.info.EXIT");
		this.registerReceiver(exitReceiver, filter);
		// requestWindowFeature must run before setContentView. Subclasses call super.onCreate
		// first and set their layout afterwards, so this order holds.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate, which runs once per instance.
		unregisterReceiver(exitReceiver);
	}
	
	/**
	 * 页面开始 
	 */
	@Override
	protected void onResume() {
		super.onResume();
		StatsManager.startPage(this);
	}
	
	/**
	 * 页面结束 
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatsManager.endPage(this);
	}
}
