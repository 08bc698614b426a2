/*
 * Stand-in for the phone the app runs on, with Robolectric as the host. It starts the server
 * replacement (stubs/server) on a free loopback port, points the JVM's HTTP proxy at it, and gives
 * the device what a phone has: a connected network, a mounted SD card and the manifest's
 * permissions. The run command (Driver) and the tests use it alike.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public final class Device {

    public static final String SEED = "stubs/server/seed.json";

    private Device() {
    }

    /** Starts a fresh server replacement, routes the app's HTTP through it and prepares the phone. */
    public static ApiServer start() throws IOException {
        ApiServer server = ApiServer.start(SEED);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Application app = RuntimeEnvironment.getApplication();
        setNetwork(true);
        // The SD card is always mounted here, and every permission the manifest asks for is
        // granted at once, while on Android 6 and later the user grants dangerous permissions at
        // run time.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            String[] permissions = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Connects the phone to wifi, or leaves it with no network. */
    public static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
    }
}
