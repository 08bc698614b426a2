/*
 * Finishes an image download for ImageBrowserActivity: the progress dialog is dismissed first in
 * every case, then a success shows the downloaded image and a failure shows a toast naming
 * browserActivity.filePath.
 */
package hust.bingyan.info.activity;

import hust.bingyan.info.task.DownloadCallback;
import hust.bingyan.info.view.ToastUtils;

final class ImageBrowserLoadListener implements DownloadCallback {
	final ImageBrowserActivity browserActivity;

	ImageBrowserLoadListener(ImageBrowserActivity activity) {
		browserActivity = activity;
	}

	@Override
	public final void onFinished(boolean success) {
		browserActivity.dismissProgressDialog();

		if (success) {
			ImageBrowserActivity.loadDownloadedImage(browserActivity);
		} else {
			ToastUtils.show(browserActivity,
					"图片加载失败：" + browserActivity.filePath, true);
		}
	}
}
