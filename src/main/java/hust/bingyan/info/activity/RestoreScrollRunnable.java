/*
 * Scrolls the UserActivity list back to the row and pixel offset that UserItemClickListener saved,
 * then clears the pendingScroll flag that the click set.
 */
package hust.bingyan.info.activity;

final class RestoreScrollRunnable implements Runnable
{

    RestoreScrollRunnable(UserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.listView.setSelectionFromTop(activity.savedPosition, (int)activity.scrollOffset);
        activity.pendingScroll = false;
    }

    final UserActivity activity;
}
