package hust.bingyan.info.activity;

import hust.bingyan.info.view.ActionListener;

final class UserRefreshListener
    implements ActionListener
{

    /**
     * The footer action loads the next page through UserActivity.loadMore.
     */
    @Override
    public final void onAction()
    {
        activity.loadMore();
    }

    UserRefreshListener(UserActivity useractivity)
    {
        activity = useractivity;
    }

    final UserActivity activity;
}
