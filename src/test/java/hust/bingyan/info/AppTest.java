/*
 * Base for the app tests: each test gets a new stub API server and a new Driver that works the app
 * through text commands and returns the screen as text. After every test the server is stopped and
 * the shared static state is reset, so tests do not see one another's data. logIn is the shared
 * entry path most tests take to reach the main tabs.
 */
package hust.bingyan.info;

import hust.bingyan.info.database.ActivityDao;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ApiServer;
import stub.Device;
import stub.Driver;

/**
 * The host the tests share: a fresh server replacement and phone for each test, the app driven
 * through its launcher activity as the run command drives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ApiServer server;
    protected Driver phone;

    @Before
    public final void startHost() throws IOException {
        // Device.start returns the server the app talks to during this test.
        server = Device.start();
        phone = new Driver();
    }

    @After
    public final void stopHost() throws ReflectiveOperationException {
        server.stop();
        // the database singleton outlives this test's application; the next test opens its own
        Field instance = ActivityDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The shared image cache is emptied too, so no bitmap from this test shows up in the next
        // one.
        HustInfoApplication.imageLoader.clear();
    }

    /** Opens the app and logs in with the account login; returns the main tabs' screen. */
    protected String logIn(String username, String password) {
        phone.launch();
        // Two seconds of waiting let the launcher screen reach the login screen before its buttons
        // are clicked.
        phone.act("wait 2000");
        phone.act("click login_activity_btn_account");
        phone.act("type login_activity_username " + username);
        phone.act("type login_activity_passwd " + password);
        return phone.act("click login_activity_btn_login");
    }
}
