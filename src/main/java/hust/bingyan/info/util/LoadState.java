/*
 * States that BitmapLoadTask checks through owner.loadState; any value but CORRECT lets every
 * finished task set its bitmap.
 */
package hust.bingyan.info.util;

public enum LoadState { 
	NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT;
}
