/*
 * Gives job tests three helpers on top of AppTest. One opens a screen with an Intent, the way the
 * app moves between screens. One sends plain HTTP calls to the server replacement, to set up users
 * and follows without the UI. One reads a numbered row out of a printed screen. fans combines
 * three http calls per user (register, log in, follow) and passes the session cookie from the
 * login call to the follow call.
 */
package hust.bingyan.info;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The shared host plus what the activity-job tests need around it (abstract: runs no tests). */
public abstract class JobHostTest extends AppTest {

    /** Starts an app screen the way another screen does (extras as name/value pairs). */
    protected String open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(phone.currentActivity(), screen);
        // Extras are read in pairs, so an odd count fails at extras[i + 1] instead of ignoring the
        // last name.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        phone.currentActivity().startActivity(intent);
        return phone.act("show");
    }

    /** A GET on the server replacement; returns the body, or the session cookie a login sets. */
    protected static String http(String path, String cookie) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://events.example" + path)
                .openConnection();
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        // Reading the body first means the request has completed before the Set-Cookie header is
        // read.
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String session = connection.getHeaderField("Set-Cookie");
        // Only the part before the first ';' is kept, e.g. "sid=abc; Path=/" becomes "sid=abc",
        // which can be sent back as a Cookie header.
        return session != null ? session.split(";")[0] : body;
    }

    /** Registers n more users through the server's own calls, each following the activity. */
    protected static void fans(int n, int actid) throws IOException {
        for (int i = 0; i < n; i++) {
            http("/user/action/handlerReg.aspx?username=fan" + i + "&password=p", null);
            // The login answers with Set-Cookie, so http returns the session rather than the body.
            String session = http("/1/login?username=fan" + i + "&password=p", null);
            http("/1/activity_api/interest?actid=" + actid, session);
        }
    }

    /** The printed list row n of a screen, or "" when there is none. */
    protected static String row(String screen, int n) {
        for (String line : screen.split("\n")) {
            // The trailing space after "]" keeps n = 1 from matching row "[10] ". Only the first
            // matching line is returned.
            if (line.trim().startsWith("[" + n + "] ")) {
                return line.trim();
            }
        }
        return "";
    }
}
