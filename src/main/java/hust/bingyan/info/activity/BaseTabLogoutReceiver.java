/*
 * Finishes the BaseTabActivity it was built with when a logout or exit broadcast arrives. Both
 * actions do the same thing, and any other action is ignored.
 */
package hust.bingyan.info.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BaseTabLogoutReceiver extends BroadcastReceiver
{

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("hust.bingyan.info.LOGOUT".equals(action))
        {
            activity.finish();
            return;
        } else
        if ("hust.bingyan.info.EXIT".equals(action))
        {
            activity.finish();	
            return;
        }
    }

    BaseTabLogoutReceiver(BaseTabActivity activity)
    {
        this.activity = activity;
    }
    final BaseTabActivity activity;
}
