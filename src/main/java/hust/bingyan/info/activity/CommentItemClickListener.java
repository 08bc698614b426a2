package hust.bingyan.info.activity;

import android.view.View;
import android.widget.AdapterView;

import hust.bingyan.info.bean.Comment;
import hust.bingyan.info.util.Logger;

final class CommentItemClickListener implements AdapterView.OnItemClickListener
{

      @Override
      public final void onItemClick(AdapterView adapterview, View view, int i, long l)
      {
              Logger logger = activity.logger;
              Integer.valueOf(i);
              // List positions include header views, so the row just after the last comment is at
              // count plus headers.
              if(i == activity.commentAdapter.getCount() + activity.listView.getHeaderViewsCount())
              {
                      CommentsActivity.loadMoreComments(activity);
                      return;
              }
      
              // Subtracting the header count maps a list position to an adapter index; with one
              // header, position 3 is comment 2.
              Comment comment = (Comment)activity.commentAdapter.getItem(i - activity.listView.getHeaderViewsCount());
              CommentsActivity.replyTo(activity, comment);
      }
  
      CommentItemClickListener(CommentsActivity activity)
      {
            this.activity = activity;
      }
  
      final CommentsActivity activity;
}
