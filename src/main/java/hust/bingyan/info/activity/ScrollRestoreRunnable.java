package hust.bingyan.info.activity;

/**
 * 滚动到当前时调用的线程
 * 
 */
final class ScrollRestoreRunnable implements Runnable {
	final DynamicActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            动态信息界面
	 */
	ScrollRestoreRunnable(DynamicActivity activity) {
		this.activity = activity;
	}

	/**
	 * 滚动时调用，主要操作设置滚动条位置并置activity的滚动状态位为自由
	 */
	@Override
	public final void run() {
		// selectedTop is cast to int as the pixel offset; clearing needsScroll afterwards marks
		// the restore as done.
		activity.listView.setSelectionFromTop(activity.selectedPosition,
				(int) activity.selectedTop);
		activity.needsScroll = false;
	}

}
