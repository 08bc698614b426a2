/*
 * Shows the about screen: the app version from TimeUtil, a row that starts a manual update check,
 * and an icon that reacts to touches. onCreate sends AboutHandler a what=1 message 70 ms after the
 * layout is set. A touch within touchTolerance of (startX, startY) sends a what=2 message after
 * 5000 ms. The update check and the touch trigger each avoid running twice: a running
 * CheckUpdateTask blocks a new one and is cancelled in onDestroy, and easterEggTriggered stops a
 * second trigger.
 */
package hust.bingyan.info.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hust.bingyan.info.R;
import hust.bingyan.info.task.CheckUpdateTask;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.TimeUtil;

/**
 * 
 * project:hust-info
 * description:关于本软件的activity
 *             
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	Logger logger=Logger.forClass(this.getClass());
	private LinearLayout checkUpdateLayout;
	private TextView versionText;
	private AsyncTask updateTask;
	ImageView iconView;
	//彩蛋相关变量
	int touchTolerance;//触摸容差，当触摸坐标和记录的坐标之差小于容差时触发彩蛋
	int startX;//用于比较的X坐标
	int startY;//用于比较的Y坐标
	boolean easterEggTriggered=false;//彩蛋是否被触发

	Handler handler=new AboutHandler(this);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_activity_check_update:
			// A tap while the previous check is still RUNNING is ignored, so repeated taps never
			// start parallel update tasks.
			if(updateTask!=null&&updateTask.getStatus()==AsyncTask.Status.RUNNING){
				break;
			}
			// TYPE_ASKED marks this check as one the user started from this screen.
			updateTask=new CheckUpdateTask(this, CheckUpdateTask.TYPE_ASKED).execute();
			break;
		case R.id.head_bar_btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_activity);
		checkUpdateLayout=(LinearLayout)findViewById(R.id.about_activity_check_update);
		versionText=(TextView)findViewById(R.id.about_activity_version);
		String version="version"+TimeUtil.getVersionName(this);
		versionText.setText(version);
		checkUpdateLayout.setOnClickListener(this);
		iconView=(ImageView) findViewById(R.id.about_activity_icon);
		iconView.setOnTouchListener(this);
		Message msg=new Message();
		msg.what=1;
		// AboutHandler receives this what=1 message 70 ms later on the main thread.
		handler.sendMessageDelayed(msg, 70);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the running check, so it does not outlive this screen.
		if (updateTask!=null&&updateTask.getStatus()==AsyncTask.Status.RUNNING) {
			updateTask.cancel(true);
		}
	}

	@Override
	public boolean onTouch(View v,MotionEvent e){
		// The flag lets the trigger fire at most once per activity instance. Example: with a
		// tolerance of 20 and a start of (100,100), a touch at (110,95) differs by 10 and 5, both
		// below 20, so it fires. A touch at (125,100) differs by 25 in X and does not.
		if (easterEggTriggered==false) {
			int eX=(int) e.getX();
			int eY=(int) e.getY();
			if(Math.abs(eX-startX)<touchTolerance&&Math.abs(eY-startY)<touchTolerance){
				easterEggTriggered=true;
				Message msg=new Message();
				msg.what=2;
				handler.sendMessageDelayed(msg, 5000);
			}
		}
		// Returning false leaves the touch unconsumed, so the ImageView's normal touch handling
		// still receives the event.
		return false;
	}

}
