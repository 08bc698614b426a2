/*
 * Caches the content, time and unread-flag views of one message row. MessageAdapter.getView fills
 * it once per inflated row and stores it as the view's tag.
 */
package hust.bingyan.info.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageViewHolder {

    /** Message content */
    public TextView content;
    /** Message time */
    public TextView time;
    /** The flag icon indicating whether the message is read */
    public ImageView unreadFlag;

    /** The {@code MessageAdapter} this {@code MessageViewHolder} belongs to */
    final MessageAdapter adapter;

    MessageViewHolder(MessageAdapter adapter) {
        this.adapter = adapter;
    }
}
