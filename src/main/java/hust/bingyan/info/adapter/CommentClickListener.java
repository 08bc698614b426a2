/*
 * Opens UserActivity for the author of one comment, passing the User under the "user" extra and
 * starting it from the owning CommentAdapter's context. CommentAdapter.getView creates a new
 * instance for every bound row.
 */
package hust.bingyan.info.adapter;

import android.content.Intent;
import android.view.View;

import hust.bingyan.info.activity.UserActivity;
import hust.bingyan.info.bean.Comment;

final class CommentClickListener implements View.OnClickListener {

	final CommentAdapter adapter;

	private final Comment comment;

	CommentClickListener(CommentAdapter adapter, Comment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.context, UserActivity.class);
		intent.putExtra("user", comment.user);
		adapter.context.startActivity(intent);
	}
}
