/*
 * Handles taps on the comments list. A tap on the row after the last comment loads more comments,
 * and any other tap opens a reply to the tapped comment.
 */
package hust.bingyan.info.activity;

import android.view.View;
import android.widget.AdapterView;

import hust.bingyan.info.bean.Comment;

final class CommentItemClickListener implements AdapterView.OnItemClickListener
{

      @Override
      public final void onItemClick(AdapterView parent, View view, int position, long id)
      {
              // Positions include header views. With one header and 10 comments, position 11 is
              // the row after the data, and position 3 maps to comment index 2.
              if(position == activity.commentAdapter.getCount() + activity.listView.getHeaderViewsCount())
              {
                      CommentsActivity.loadMoreComments(activity);
                      return;
              }
      
              Comment comment = (Comment)activity.commentAdapter.getItem(position - activity.listView.getHeaderViewsCount());
              CommentsActivity.replyTo(activity, comment);
      }
  
      CommentItemClickListener(CommentsActivity activity)
      {
            this.activity = activity;
      }
  
      final CommentsActivity activity;
}
