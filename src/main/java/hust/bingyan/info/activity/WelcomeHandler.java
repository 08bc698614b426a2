/*
 * Dispatches WelcomeActivity messages on this handler's thread. What 1 moves on to the next screen
 * and what 2 shows the sliding mask. Every message, handled or not, is then passed to the base
 * Handler.
 */
package hust.bingyan.info.activity;

import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler
{
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            WelcomeActivity.routeToNextScreen(activity);
            break;
        case 2:
            WelcomeActivity.showSlidingMask(activity);
            break;
        }
        super.handleMessage(message);
    }
}
