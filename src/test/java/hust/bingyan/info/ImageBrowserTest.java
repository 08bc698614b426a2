/*
 * Exercises the image browser: it opens a cover image scaled to screen width, writes a temporary
 * file and deletes it on leaving, and follows dragging and pinch zooming. matrix reads the image
 * matrix of the shown image, and touch builds multi-pointer events to drive it.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ImageView;

import hust.bingyan.info.activity.ImageBrowserActivity;

import java.io.File;

import org.junit.Test;

public class ImageBrowserTest extends JobHostTest {

    /**
     * The temporary copy the browser writes while an image is shown.
     */
    private static final File TEMP = new File(Environment.getExternalStorageDirectory(),
            "hustInfo/temp/temp_view.jpg");

    /**
     * Returns the nine values of the shown image's matrix; MSCALE_X and MTRANS_Y are read from
     * them.
     */
    private float[] matrix() {
        float[] values = new float[9];
        ((ImageView) phone.currentActivity().findViewById(R.id.bookWindow)).getImageMatrix().getValues(values);
        return values;
    }

    /**
     * Each x, y pair becomes one pointer whose id is its index, so pointer ids stay the same
     * between events.
     */
    private void touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        phone.currentActivity().findViewById(R.id.bookWindow).dispatchTouchEvent(MotionEvent.obtain(0, 0,
                action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void coverOpensTheLargeImageAtScreenWidth() {
        logIn("zhangsan", "zhangsan123");
        phone.act("tap 2");
        // The cover opens at the large 500-pixel size.
        assertTrue(phone.act("click feed_activity_image").contains("bookWindow: [image 500px]"));
        assertTrue(TEMP.length() > 0);
        float width = phone.currentActivity().getResources().getDisplayMetrics().widthPixels;
        // Fitting 500 pixels to the screen width gives a scale of width / 500.
        assertEquals(width / 500, matrix()[Matrix.MSCALE_X], 0.001);
        phone.act("back");
        // Leaving the browser deletes the temporary file.
        assertFalse(TEMP.exists());
        ImageView cover = (ImageView) phone.currentActivity().findViewById(R.id.feed_activity_image);
        // The cover on the detail screen keeps a bitmap that has not been recycled.
        assertFalse(((BitmapDrawable) cover.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void aFailedDownloadEndsWithAToast() {
        logIn("lisi", "lisi123");
        // A URL with no image behind it ends with a failure toast.
        String browser = open(ImageBrowserActivity.class, "url_tiny", "http://events.example/none_50_50.jpg");
        assertTrue(browser.contains("toast: 图片加载失败："));
    }

    @Test
    public void mediumUrlGrowsToLargeAndFollowsDragAndZoom() {
        logIn("lisi", "lisi123");
        String browser = open(ImageBrowserActivity.class, "url_tiny", "http://events.example/images/avatar_2_200_200.jpg");
        // The 200-pixel URL still loads the 500-pixel image.
        assertTrue(browser.contains("bookWindow: [image 500px]"));
        float[] shown = matrix();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 10, 40);
        // A 30-pixel drag downward moves the vertical translation by 30 pixels.
        assertEquals(shown[Matrix.MTRANS_Y] + 30, matrix()[Matrix.MTRANS_Y], 0.5);
        touch(MotionEvent.ACTION_UP, 10, 40);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The second pointer goes down, with pointer index 1 packed into the action bits.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 180, 100);
        // The fingers go from 40 pixels apart (100 to 140) to 80 pixels apart (100 to 180), so the
        // scale doubles.
        assertEquals(shown[Matrix.MSCALE_X] * 2, matrix()[Matrix.MSCALE_X], 0.01);
    }
}
