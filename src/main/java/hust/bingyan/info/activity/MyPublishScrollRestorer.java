/*
 * Runnable that scrolls the my-publish list back to the saved position and pixel offset, then
 * clears the restoringSelection flag set by the item click listener.
 */
package hust.bingyan.info.activity;

final class MyPublishScrollRestorer implements Runnable {

	final MyPublishActivity activity;

	MyPublishScrollRestorer(MyPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.listView.setSelectionFromTop(activity.selectedPosition, (int) activity.scrollOffset);
		activity.restoringSelection = false;
	}
}
