package hust.bingyan.info.activity;

import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler
{
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity1)
    {
        super();
        activity = activity1;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // What values 1 and 2 each call a WelcomeActivity member; any other value does nothing
        // beyond the base handler.
        switch(message.what)
        {
        case 1:
            WelcomeActivity.access$000(activity);
            break;
        case 2:
            WelcomeActivity.access$100(activity);
            break;
        }
        super.handleMessage(message);
    }
}
