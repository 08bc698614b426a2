/*
 * Connects the view's ActionListener callback to CommentsActivity.loadComments, so a refresh
 * action reloads the comments.
 */
package hust.bingyan.info.activity;

import hust.bingyan.info.view.ActionListener;

final class CommentsRefreshListener
        implements ActionListener
{
        @Override
        public final void onAction()
        {
                activity.loadComments();
        }

        CommentsRefreshListener(CommentsActivity activity)
        {
                this.activity = activity;
        }

        final CommentsActivity activity;
}
