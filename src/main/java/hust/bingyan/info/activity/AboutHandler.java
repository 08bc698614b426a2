/*
 * Handles messages posted for AboutActivity: message 1 records the icon's vertical centre as
 * startY, a sixth of its height as touchTolerance and half the display width as startX; message 2
 * clears easterEggTriggered.
 */
package hust.bingyan.info.activity;

import android.os.Handler;
import android.os.Message;

final class AboutHandler extends Handler {
	final AboutActivity aboutActivity;

	AboutHandler(AboutActivity activity) {
		aboutActivity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1 :
				// Example: an icon 120 px tall with its top at 40 gives startY 100 and
				// touchTolerance 20.
				aboutActivity.startY = aboutActivity.iconView.getHeight() / 2
						+ aboutActivity.iconView.getTop();
				aboutActivity.touchTolerance = aboutActivity.iconView
						.getHeight() / 6;
				aboutActivity.startX = aboutActivity.getWindowManager()
						.getDefaultDisplay().getWidth()
						/ 2;
				break;
			case 2 :
				aboutActivity.easterEggTriggered = false;
				break;
			default :
				break;
		}
		super.handleMessage(msg);
	}
}
