/*
 * Callback that receives a Bundle once a sign-in completes.
 */
package hust.bingyan.info.auth;

import android.os.Bundle;

/**
 * Receives the values a sign-in hands back, such as "access_token".
 */
public interface BundleCallback {

    public void onComplete(Bundle bundle);
}
