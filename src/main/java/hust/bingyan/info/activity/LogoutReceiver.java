package hust.bingyan.info.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LogoutReceiver extends BroadcastReceiver
{

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // The logout and exit actions finish the activity; any other broadcast is ignored.
        if ("hust.bingyan.info.LOGOUT".equals(action) || "hust.bingyan.info.EXIT".equals(action))
        {
            activity.finish();
            return;
        }
    }

    LogoutReceiver(BaseActivity activity)
    {
        this.activity = activity;
    }

    final BaseActivity activity;
}
