/*
 * Forwards each refresh action it receives to DynamicActivity.refreshData and adds no logic of its
 * own.
 */
package hust.bingyan.info.activity;

import hust.bingyan.info.view.ActionListener;

/**
 * 当点击刷新按钮时调用的响应动作
 * 
 */
final class DynamicRefreshListener implements ActionListener {

	final DynamicActivity activity;

	/**
	 * 构造函数
	 * @param activity 动态信息界面
	 */
	DynamicRefreshListener(DynamicActivity activity) {
		this.activity = activity;
	}

	/**
	 * 刷新时调用函数
	 */
	@Override
	public final void onAction() {
		activity.refreshData();
	}

}
