/*
 * Checks replying to a comment through the phone actions. After a comment is tapped, an empty send
 * is refused with a toast, and a typed text goes out prefixed with "回复" and the commenter's name,
 * carrying that comment's id as tocid. After the refresh button, the next text goes as a plain
 * comment with tocid 0 and heads the list above the reply. Each send is checked on the printed
 * list and through the server's comments API.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReplyTest extends JobHostTest {

    @Test
    public void repliesToACommentOrTheActivity() throws Exception {
        logIn("lisi", "lisi123");
        phone.act("tap 10");
        phone.act("tap 10");
        phone.act("click head_bar_btn_comments");
        phone.act("tap 2");
        String reply = phone.act("click head_bar_btn_send");
        assertTrue(reply.startsWith("== ReplyActivity") && reply.contains("toast: 评论内容不能为空"));
        phone.act("type reply_activity_content 我也去");
        String comments = phone.act("click head_bar_btn_send");
        assertTrue(comments.contains("toast: 评论成功") && row(comments, 0).endsWith("| \"回复 赵六:我也去\""));
        String sent = http("/1/activity_api/comments?actid=3&count=1", null);
        assertTrue(sent, sent.contains("\"tocid\":\"11\"") && sent.contains("\"content\":\"回复 赵六:我也去\""));

        phone.act("click head_bar_image_refresh");
        phone.act("type reply_activity_content 新评论");
        comments = phone.act("click head_bar_btn_send");
        assertTrue(row(comments, 0).endsWith("| \"新评论\"") && row(comments, 1).endsWith("我也去\""));
        sent = http("/1/activity_api/comments?actid=3&count=1", null);
        assertTrue(sent, sent.contains("\"tocid\":\"0\"") && sent.contains("\"content\":\"新评论\""));
    }
}
