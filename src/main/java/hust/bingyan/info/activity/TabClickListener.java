/*
 * Handles clicks on the four bottom tabs. It switches the TabHost to the matching index, records
 * the selected tab id, and slides the shared "move" indicator under the clicked icon with a 200 ms
 * translate animation. The slider geometry is initialized on the first click if it is not ready
 * yet. currentTranslateX is shared with TabSlideHandler, so each animation starts where the
 * previous one ended.
 */
package hust.bingyan.info.activity;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import hust.bingyan.info.R;

final class TabClickListener implements android.view.View.OnClickListener {

	final MainTabActivity activity;

	TabClickListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		TranslateAnimation animation;
		ImageView indicator;
		boolean tabChanged = false;
		int indicatorLeft = 0;
		// initTabSlider runs once. The flag, which TabSlideHandler also checks, stops later clicks
		// from recomputing it.
		if (!activity.sliderInitialized) {
			MainTabActivity.initTabSlider(activity);
			MainTabActivity.setSliderInitialized(activity, true);
		}
		indicator = (ImageView) activity.tabLayout.findViewWithTag("move");
		// Clicking the already selected tab leaves tabChanged false, so no animation starts.
		switch (view.getId()) {
		case R.id.tab1:
			if (activity.selectedTabId != R.id.tab1) {
				activity.tabHost.setCurrentTab(0);
				// Centres the indicator under the icon: layout left plus the icon frame's left
				// plus half the icon width, minus half the indicator width. For example, 0 + 20 +
				// 48/2 - 30/2 = 29.
				indicatorLeft = activity.tab1Layout.getLeft()
						+ ((FrameLayout) activity.tab1Icon.getParent())
								.getLeft() +
						activity.tab1Icon.getWidth() / 2
						- activity.indicatorWidth / 2;
				activity.selectedTabId = R.id.tab1;
				tabChanged = true;
			}
			break;

		case R.id.tab2:
			if (activity.selectedTabId != R.id.tab2) {
				activity.tabHost.setCurrentTab(1);
				indicatorLeft = activity.tab2Layout.getLeft()
						+ ((FrameLayout) activity.tab2Icon.getParent())
								.getLeft() +
						activity.tab2Icon.getWidth() / 2
						- activity.indicatorWidth / 2;
				activity.selectedTabId = R.id.tab2;
				tabChanged = true;
			}
			break;

		case R.id.tab3:
			if (activity.selectedTabId != R.id.tab3) {
				activity.tabHost.setCurrentTab(2);
				indicatorLeft = activity.tab3Layout.getLeft()
						+ ((FrameLayout) activity.tab3Icon.getParent())
								.getLeft() +
						activity.tab3Icon.getWidth() / 2
						- activity.indicatorWidth / 2;
				activity.selectedTabId = R.id.tab3;
				tabChanged = true;
			}
			break;

		case R.id.tab4:
			if (activity.selectedTabId != R.id.tab4) {
				activity.tabHost.setCurrentTab(3);
				indicatorLeft = activity.tab4Layout.getLeft()
						+ ((FrameLayout) activity.tab4Icon.getParent())
								.getLeft() +
						activity.tab4Icon.getWidth() / 2
						- activity.indicatorWidth / 2;
				activity.selectedTabId = R.id.tab4;
				tabChanged = true;
			}
			break;
		}
		// slide the indicator only when the selected tab changed
		if (tabChanged) {
			// The animation runs from the stored offset to the new left measured from baseOffsetX.
			// Storing the end value in currentTranslateX makes the next slide start from here.
			animation = new TranslateAnimation(
					activity.currentTranslateX, indicatorLeft
							- activity.baseOffsetX, 0.0F, 0.0F);
			activity.currentTranslateX = indicatorLeft - activity.baseOffsetX;
			animation.setDuration(200L);
			// Fill-after keeps the indicator drawn at the end position, since a translate
			// animation does not move the view's layout.
			animation.setFillAfter(true);
			// Raises the indicator above its siblings in the parent so the tab views do not cover
			// it.
			indicator.bringToFront();
			indicator.startAnimation(animation);
		}
	}
}
