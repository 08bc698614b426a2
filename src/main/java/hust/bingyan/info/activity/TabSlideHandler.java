/*
 * Handler that moves the "move" indicator under the currently selected tab whenever a message
 * arrives. It uses the same geometry as TabClickListener but a 10 ms animation. It initializes the
 * slider geometry if that has not happened yet, and it updates currentTranslateX so later tab
 * clicks animate from this position.
 */
package hust.bingyan.info.activity;

import android.os.Handler;
import android.os.Message;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

final class TabSlideHandler extends Handler {

	final MainTabActivity activity;

	TabSlideHandler(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		int iconCenterX = 0;
		if (!activity.sliderInitialized) {
			MainTabActivity.initTabSlider(activity);
			MainTabActivity.setSliderInitialized(activity, true);
		}
		// The tab index comes from the TabHost's current tab, not from a clicked view.
		switch (activity.tabHost.getCurrentTab()) {
		case 0:
			iconCenterX = activity.tab1Layout.getLeft()
					+ ((FrameLayout) activity.tab1Icon.getParent()).getLeft() +
					activity.tab1Icon.getWidth() / 2;
			break;

		case 1:
			iconCenterX = activity.tab2Layout.getLeft()
					+ ((FrameLayout) activity.tab2Icon.getParent()).getLeft() +
					activity.tab2Icon.getWidth() / 2;
			break;

		case 2:
			iconCenterX = activity.tab3Layout.getLeft()
					+ ((FrameLayout) activity.tab3Icon.getParent()).getLeft() +
					activity.tab3Icon.getWidth() / 2;
			break;

		case 3:
			iconCenterX = activity.tab4Layout.getLeft()
					+ ((FrameLayout) activity.tab4Icon.getParent()).getLeft() +
					activity.tab4Icon.getWidth() / 2;
			break;
		}
		// Same centring as TabClickListener: icon centre minus half the indicator width. A tab
		// index outside 0..3 leaves iconCenterX at 0, so indicatorLeft = -indicatorWidth/2.
		int indicatorLeft = iconCenterX - activity.indicatorWidth / 2;
		ImageView indicator = (ImageView) activity.tabLayout.findViewWithTag("move");
		TranslateAnimation animation = new TranslateAnimation(
				activity.currentTranslateX, indicatorLeft
						- activity.baseOffsetX, 0.0F, 0.0F);
		activity.currentTranslateX = indicatorLeft - activity.baseOffsetX;
		// The 10 ms duration makes the move look immediate, unlike the 200 ms slide on a click.
		animation.setDuration(10L);
		animation.setFillAfter(true);
		indicator.bringToFront();
		indicator.startAnimation(animation);
		super.handleMessage(message);
	}
}
