/*
 * Drives the UserActivity footer during a load-more task. The footer shows loading on start. After
 * the cursor adapter reloads, the footer is idle unless a 200 result reports a count of zero or
 * less, which hides it.
 */
package hust.bingyan.info.activity;

import android.os.Bundle;

import hust.bingyan.info.task.TaskListener;

final class UserLoadCallback
    implements TaskListener
{
    UserLoadCallback(UserActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onStart()
    {
        activity.showFooterLoading();
    }

    @Override
    public final void onResult(Bundle bundle)
    {
        activity.cursorAdapter.refresh();
        int code = bundle.getInt("result_code", -1);
        int count = bundle.getInt("count", -1);
        // Setting the idle footer before the switch means non-200 results also end with an idle
        // footer.
        activity.showFooterIdle();
        switch (code)
        {
            case 200:
                // A missing count reads as -1, so a 200 result without it hides the footer.
                if (count > 0)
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
