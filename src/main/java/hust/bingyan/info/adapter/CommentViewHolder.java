/*
 * Caches the four child views of one comment row. CommentAdapter.getView builds one per inflated
 * row and stores it as the view's tag.
 */
package hust.bingyan.info.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CommentViewHolder {

	final CommentAdapter adapter;

	/** Face image of commenter */
	public ImageView avatar;

	/** Comment time */
	public TextView time;

	/** Comment content */
	public TextView content;

	/** Commenter name */
	public TextView user;

	CommentViewHolder(CommentAdapter adapter) {
		this.adapter = adapter;
	}
}
