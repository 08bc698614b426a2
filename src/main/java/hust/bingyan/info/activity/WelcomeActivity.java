/*
 * Shows a splash screen and then routes the user on. onCreate posts a delayed message to
 * delayHandler: message 1 after 2000 ms when showWelcomeText is false, or message 2 after 500 ms
 * while fading in the welcome text when it is true. showSlidingMask slides a mask up and posts
 * message 1 after 2000 ms. routeToNextScreen chooses the next screen from saved cookies and the
 * login flag. The back key is swallowed throughout.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.task.LoginTask;
import hust.bingyan.info.util.TimeUtil;
import hust.bingyan.info.util.UserPrefs;
import hust.bingyan.info.view.ToastUtils;

public class WelcomeActivity extends BaseActivity {

	boolean showWelcomeText = false;
	FrameLayout animationContainer;
	ImageView maskView;
	TextView welcomeText;
	int screenWidth;
	int screenHeight;

	Handler delayHandler = new WelcomeHandler(this);

	static void routeToNextScreen(WelcomeActivity activity) {
		// The assignment also stores the saved cookies in HustInfoApplication.cookie; null cookies
		// send the user to LoginActivity instead.
		if ((HustInfoApplication.cookie = UserPrefs.getCookies(activity)) != null) {
			// Flag 0 reuses the saved session if it is recent enough, flag 1 logs in again with
			// the saved account and password, and any other flag does nothing and leaves the
			// splash open.
			switch (UserPrefs.getLoginFlag(activity)) {
				case 0 : {
					long loginTime = activity.getSharedPreferences(
							"user_preferences", Context.MODE_PRIVATE).getLong("login_time", -1L);
					// Compares the time elapsed since login_time, in TimeUtil.now() units, against
					// 2300000000; a missing login_time reads as -1.
					if (TimeUtil.now() - loginTime < 2300000000L) {
						Intent intent = new Intent(activity, MainTabActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						activity.startActivity(intent);
						activity.finish();
						break;
					}
					// saved login is too old, log out
					Intent logoutIntent = new Intent();
					// An expired session broadcasts hust.bingyan.info.LOGOUT, opens LoginActivity
					// and shows a toast before finishing.
					logoutIntent.setAction("hust.bingyan.info.LOGOUT");
					activity.sendBroadcast(logoutIntent);
					activity.startActivity(new Intent(activity, LoginActivity.class));
					ToastUtils.show(activity,
							R.string.login_activity_renren_login_unused, false);
					activity.finish();
					break;
				}
				case 1 : {
					String account = UserPrefs.getLoginId(activity);
					String password = UserPrefs.getPassword(activity);
					// LoginTask runs with false as its last argument while MainTabActivity opens
					// straight away, without waiting for the login result.
					new LoginTask(activity, account, password, false)
							.execute();
					Intent intent = new Intent(activity, MainTabActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivity(intent);
					activity.finish();
					break;
				}
				default :
					break;
			}
		} else {
			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.finish();
		}
	}

	static void showSlidingMask(WelcomeActivity activity) {
		// The mask takes the container's laid-out size; called before layout, both sizes read 0.
		activity.screenHeight = activity.animationContainer.getHeight();
		activity.screenWidth = activity.animationContainer.getWidth();
		activity.maskView = new ImageView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				activity.screenWidth, activity.screenHeight);
		activity.maskView.setLayoutParams(params);
		activity.maskView.setBackgroundResource(R.drawable.welcome_mask);
		activity.animationContainer.addView(activity.maskView);
		activity.animationContainer.setVisibility(View.VISIBLE);

		// slide the mask up out of the container
		TranslateAnimation maskAnimation = new TranslateAnimation(0f, 0f, 0f,
				-activity.screenHeight);
		// A 1500 ms slide, with fillAfter keeping the mask at its end offset; message 1 follows at
		// 2000 ms, 500 ms after the slide ends.
		maskAnimation.setDuration(1500);
		maskAnimation.setFillAfter(true);
		activity.maskView.bringToFront();
		activity.maskView.startAnimation(maskAnimation);

		Message msg = new Message();
		msg.what = 1;
		activity.delayHandler.sendMessageDelayed(msg, 2000);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK :
				// Returning false drops the back key, so it cannot close the splash.
				return false;
			default :
				return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome_activity);

		animationContainer = (FrameLayout) findViewById(R.id.welcome_animotion);
		welcomeText = (TextView) findViewById(R.id.welcome_text);

		Message msg = new Message();
		// With showWelcomeText true, message 2 arrives at 500 ms, just as the 500 ms fade-in ends.
		if (showWelcomeText) {
			msg.what = 2;
			delayHandler.sendMessageDelayed(msg, 500);
			AlphaAnimation textAnimation = new AlphaAnimation(0f, 1f);
			textAnimation.setDuration(500);
			textAnimation.setFillBefore(false);
			textAnimation.setFillAfter(true);
			welcomeText.startAnimation(textAnimation);
		} else {
			animationContainer.setVisibility(FrameLayout.VISIBLE);
			msg.what = 1;
			delayHandler.sendMessageDelayed(msg, 2000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
