/*
 * Checks the feedback screen: empty text is refused locally, text is sent and the user is taken
 * back to settings, and a failed send keeps both the screen and the typed text.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class FeedbackTest extends AppTest {

    private void openFeedback() {
        logIn("lisi", "lisi123");
        phone.act("tab 3");
        phone.act("click setting_activity_feedback");
    }

    @Test
    public void emptyFeedbackIsRefusedAndTextIsSent() {
        openFeedback();
        String screen = phone.act("click head_bar_btn_send");
        assertTrue(screen.startsWith("== FeedbackActivity") && screen.contains("toast: 请输入反馈内容"));
        // A refused empty send must not reach the server.
        assertEquals(Collections.emptyList(), server.feedbacks());

        phone.act("type feedback_activity_content 希望增加夜间模式");
        screen = phone.act("click head_bar_btn_send");
        // A successful send closes the feedback screen and returns to the settings tab.
        assertTrue(screen.startsWith("== MainTabActivity [tab 3] > SettingActivity"));
        assertTrue(screen.contains("toast: 反馈已发送，谢谢"));
        // The server received exactly the typed text, once.
        assertEquals(Arrays.asList("希望增加夜间模式"), server.feedbacks());
    }

    @Test
    public void sendWithoutAGoodAnswerSaysItFailed() {
        openFeedback();
        phone.act("type feedback_activity_content 图片加载太慢");
        // With the server stopped, the send cannot get a good answer.
        server.stop();
        String screen = phone.act("click head_bar_btn_send");
        assertTrue(screen.startsWith("== FeedbackActivity") && screen.contains("toast: 发送失败，请稍后重试"));
        // The typed text is kept, so the user can try again.
        assertTrue(screen.contains("feedback_activity_content: \"图片加载太慢\""));
    }
}
