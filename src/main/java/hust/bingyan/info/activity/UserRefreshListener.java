package hust.bingyan.info.activity;

import hust.bingyan.info.view.ActionListener;

final class UserRefreshListener
    implements ActionListener
{

    /**
     * The refresh action reloads the first page through UserActivity.refreshData.
     */
    @Override
    public final void onAction()
    {
        activity.refreshData();
    }

    UserRefreshListener(UserActivity activity)
    {
        this.activity = activity;
    }

    final UserActivity activity;
}
