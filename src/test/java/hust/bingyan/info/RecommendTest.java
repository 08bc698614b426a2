/*
 * Covers the recommend screen: sharing an activity to Renren prefills and sends the text, and
 * sending is refused for empty text or a missing actid.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertTrue;

import hust.bingyan.info.activity.RecommendActivity;

import org.junit.Test;

public class RecommendTest extends JobHostTest {

    @Test
    public void sendsTheRecommendationAndCloses() {
        phone.launch();
        phone.act("wait 2000");
        phone.act("click login_activity_btn_renren");
        // Row 8 is the film showing whose title ends up in the prefilled text.
        phone.act("tap 8");
        String recommend = phone.act("pick 分享到人人");
        assertTrue(recommend.contains("reply_activity_content: \"//推荐活动:桂子山电影放映：《霸王别姬》\""));
        String feed = phone.act("click head_bar_btn_send");
        assertTrue(feed.startsWith("== FeedActivity") && feed.contains("toast: 推荐成功"));
    }

    @Test
    public void refusesEmptyTextAndMissingActid() {
        logIn("lisi", "lisi123");
        open(RecommendActivity.class, "actid", "3", "title", "校园十佳歌手决赛");
        // Typing nothing clears the prefilled text.
        phone.act("type reply_activity_content ");
        String screen = phone.act("click head_bar_btn_send");
        assertTrue(screen.startsWith("== RecommendActivity") && screen.contains("toast: 推荐内容不能为空"));
        phone.act("type reply_activity_content 同去");
        assertTrue(phone.act("click head_bar_btn_send").contains("toast: 推荐成功"));

        // Without an actid extra, the send is refused even though a title is given.
        screen = open(RecommendActivity.class, "title", "樱花诗会");
        screen = phone.act("click head_bar_btn_send");
        assertTrue(screen.startsWith("== RecommendActivity") && screen.contains("toast: 活动不存在，无法推荐"));
    }
}
