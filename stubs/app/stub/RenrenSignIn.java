/*
 * Stand-in for the Renren sign-in SDK (a sign-in service, not rebuilt here). It signs in at once,
 * with no dialog, and hands back an access token that the server replacement in stubs/server
 * knows. The token comes from the system property "renren.token".
 */
package stub;

import android.app.Activity;
import android.os.Bundle;

import hust.bingyan.info.auth.BundleCallback;

public final class RenrenSignIn {

    public static final String DEFAULT_TOKEN = "renren-token-zhangsan";

    public static void authorize(Activity activity, BundleCallback callback) {
        Bundle values = new Bundle();
        values.putString("access_token", System.getProperty("renren.token", DEFAULT_TOKEN));
        callback.onComplete(values);
    }
}
