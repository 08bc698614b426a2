/*
 * Full-screen viewer for one image given as "url_tiny". It shows any cached copy at once. It then
 * maps small or medium URLs to a large one and downloads it to a temporary file, with a progress
 * dialog. loadDownloadedImage decodes that file and hands it to showBitmap, which scales and
 * centres it and adds touch handling. onDestroy deletes the temporary file.
 */
package hust.bingyan.info.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.PopupWindow;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.User;
import hust.bingyan.info.task.FileDownloader;
import hust.bingyan.info.util.AppStorage;
import hust.bingyan.info.util.ImageTouchListener;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.util.TimeUtil;
import hust.bingyan.info.view.ToastUtils;

/**
 * 图片浏览器
 */
public class ImageBrowserActivity extends BaseActivity {

    private final String TAG = "ImageBrowser";
    private String imageUrl; // 缩略图的url
    private ImageTouchListener touchListener;
    private int screenWidth;    // 屏幕的width
    private int screenHeight;   // 屏幕的height

    /**
     * Scale modes used by showBitmap; the mode in use is scaleMode, which starts at
     * SCALE_FIT_WIDTH.
     */
    private final int SCALE_ORIGINAL = 0;  // 图片显示原始大小
    private final int SCALE_FIT_WIDTH = 1; // 图片显示宽度充满整个屏幕
    private final int SCALE_FIT_HEIGHT = 2;// 图片显示高度充满整个屏幕
    private final int TOUCH_NONE = 0;     // 无点击
    private final int TOUCH_DRAG = 1;     // 单点
    private final int TOUCH_ZOOM = 2;     // 多点
    private ImageView imageView = null;   // 图片显示控制
    private Matrix imageMatrix = null;    // 显示大图初始化用
    Bitmap bitmap = null;
    private int scaleMode = SCALE_FIT_WIDTH;         // 图片显示大小模式
    private int fallbackScaleMode = SCALE_FIT_HEIGHT;
    private PopupWindow popupWindow = null;

    private String downloadUrl;           // 下载任务要下载的url
    String filePath = null;               // 下载任务要保存的图片路径

    private Logger logger = Logger.forClass(getClass());

    /**
     * Scales the image by the chosen mode, then centres it vertically. Example: a 480x800 screen
     * and a 480x300 image in fit-width mode give scale 1.0, a scaled height of 300 and top = (800
     * - 300) / 2 = 250. An image taller than the screen gets a negative top.
     */
    private void showBitmap(Bitmap bitmap) {

        int zoomWidth = bitmap.getWidth();             // 获取照片宽度
        int zoomHeight = bitmap.getHeight();           // 获取照片高度
        float scale = 0.0f;

        //确定缩放比例
        switch (scaleMode) {
            case SCALE_ORIGINAL:
                scale = 1.0f;
                break;

            case SCALE_FIT_WIDTH:
                scale = (float) screenWidth / zoomWidth;
                break;

            case SCALE_FIT_HEIGHT:
                scale = (float) screenHeight / zoomHeight;
                break;

            // An unknown mode leaves scale at 0, which scales the image to nothing.
            default:
                break;
        }

        //设置显示参数
        imageMatrix = imageView.getImageMatrix();  // 获取显示矩阵
        imageMatrix.reset();  // 初始化参数
        imageMatrix.postScale(scale, scale);                // 改变图片缩放比例
        int top = (screenHeight - (int)(scale * zoomHeight)) / 2;
        imageMatrix.postTranslate(0f, top);
        imageView.setImageMatrix(imageMatrix);
        imageView.setImageBitmap(bitmap);
        
        // API 5 及以上支持缩放、移动等功能
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
            touchListener = new ImageTouchListener();
            // The listener gets the starting bounds and scale, so zooming and dragging begin from
            // the position set here.
            touchListener.setImageBounds(0, top, screenWidth,
                    screenHeight, zoomWidth, zoomHeight, scale);
            imageView.setOnTouchListener(touchListener);
        }
    }

    // 下载完成后从保存的文件解码并显示大图
    static void loadDownloadedImage(ImageBrowserActivity activity) {
        try {
            if (activity.bitmap != null) {
                activity.bitmap.recycle();
                activity.bitmap = null;
            }
            activity.bitmap = BitmapFactory.decodeFile(activity.filePath);
            if (activity.bitmap == null) {
                ToastUtils.show(activity, "图片加载失败：" + activity.filePath, true);
            } else {
                activity.showBitmap(activity.bitmap);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            ToastUtils.show(activity, "图片加载失败：" + activity.filePath, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the stored sizes change; they are used by the next showBitmap call, and the current
        // matrix stays as it is.
        screenWidth = TimeUtil.getScreenWidth(this);
        screenHeight = TimeUtil.getScreenHeight(this);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_browser);

        imageUrl = getIntent().getStringExtra("url_tiny"); // 获取图片的url
        // Only URLs containing "50_50" or "200_200" are mapped to a large version, and "50_50" is
        // checked first; any other URL is downloaded as it is.
        if (imageUrl != null)
            if (imageUrl.contains("50_50"))
                downloadUrl = User.toLargeFromTiny(imageUrl);
            else if (imageUrl.contains("200_200"))
                downloadUrl = User.toLargeFromMedium(imageUrl);
            else
                downloadUrl = imageUrl;

        screenWidth = TimeUtil.getScreenWidth(this);
        screenHeight = TimeUtil.getScreenHeight(this);

        imageView = (ImageView) findViewById(R.id.bookWindow);
        // Nothing is downloaded without a URL or when AppStorage.checkStorage fails.
        if (imageUrl != null && AppStorage.checkStorage(this)) {
            //优先尝试从缓存获取图片
            Bitmap cached = HustInfoApplication.imageLoader.getBitmapFromCache(imageUrl);
            if (cached != null)
                showBitmap(cached);

            // 下载url所指向的图片
            filePath = AppStorage.getTempViewDir() + ".jpg";
            AppStorage.deleteFile(filePath);
            FileDownloader download = new FileDownloader(this, downloadUrl, filePath, 
                0, NetworkUtil.getNetworkType(this));
            showProgressDialog(R.string.network_loading_large_image);
            download.setListener(new ImageBrowserLoadListener(this));
            download.execute();
        }
    }

    @Override
    protected void onDestroy() {
        // The file is deleted only if initDirs reports success.
        if (AppStorage.initDirs())
            AppStorage.deleteFile(filePath);
        super.onDestroy();
    }

}
