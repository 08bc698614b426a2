/*
 * Listens to a user-list task for UserActivity. A progress dialog shows on start. On the result,
 * the cursor adapter reloads and the footer is set by comparing the rows the database holds with
 * the reported count.
 */
package hust.bingyan.info.activity;

import android.os.Bundle;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.task.TaskListener;

final class UserFollowCallback
    implements TaskListener
{
    UserFollowCallback(UserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onStart()
    {
        activity.showProgressDialog(R.string.network_requesting_data);
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        activity.dismissProgressDialog();
        activity.cursorAdapter.refresh();
        int code = bundle.getInt("result_code", -1);
        int count = bundle.getInt("count", -1);
        switch (code)
        {
            case 200:
                // If the database holds fewer rows of this listType for the user than count, say
                // 20 against 35, the footer stays idle so more can load; otherwise it hides. A
                // missing count reads as -1 and hides it. Codes other than 200 leave the footer
                // unchanged.
                if (HustInfoApplication.dbHelper.countByType(activity.listType, activity.userId) < count)
                {
                    activity.showFooterIdle();
                    break;
                }
                activity.hideFooter();
                break;
        }
    }

    final UserActivity activity;
}
