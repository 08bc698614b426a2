package hust.bingyan.info;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void splashWithoutCookieHandsOverToLogin() {
        assertTrue(phone.launch().startsWith("== WelcomeActivity"));
        assertTrue(phone.act("wait 2000").startsWith("== LoginActivity"));
    }
}
