/*
 * Exercises the activity detail screen: its fields, following and unfollowing against both server
 * and local store, sharing, menu actions and the followers grid. It also covers opening by actid
 * when the activity is not stored, asking the server when the local follow state is unknown,
 * paging the full followers list, and the recommend flow for a renren login.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hust.bingyan.info.activity.FeedActivity;
import hust.bingyan.info.activity.UserActivity;
import hust.bingyan.info.bean.User;

import org.junit.Test;

public class FeedActivityTest extends JobHostTest {

    /**
     * Reads the stored interest flag of the activity row with this actid and list type.
     */
    private static int interested(String actid, int type) {
        return HustInfoApplication.dbHelper.getByActiidAndType(actid, type).interested;
    }

    @Test
    public void showsDetailFollowsSharesAndOpensTheRest() throws Exception {
        logIn("zhangsan", "zhangsan123");
        phone.act("tap 10");
        String feed = phone.act("tap 10");
        assertTrue(feed.contains("feed_activity_title: \"校园十佳歌手决赛\""));
        // The start time has the weekday form toDisplayTime builds, after the "开始：" prefix.
        assertTrue(feed, feed.matches("(?s).*acti_detail_starttime: \"开始：\\d+月\\d+日 星期. \\d\\d:\\d\\d\".*"));
        assertTrue(feed.contains("acti_detail_host: \"华中科技大学学生会\"\n  acti_detail_type: \"[演出] 华中科大\""));
        // An activity not yet over shows no over marker, and an account login gets no recommend
        // button.
        assertFalse(feed.contains("acti_detail_is_over") || feed.contains("feed_activity_btn_tuijian"));
        assertTrue(row(feed, 2).endsWith("| \"李四\""));

        assertTrue(phone.act("click feed_activity_btn_attention").contains("feed_activity_btn_guanzhu: \"取消关注\""));
        assertTrue(http("/1/activity_api/interested_users?actid=3", null).contains("\"uid\":\"1\""));
        // Following marks the activity in both its type-1 and its type-2 stored rows.
        assertEquals(1, interested("3", 1));
        assertEquals(1, interested("3", 2));
        assertTrue(phone.act("click feed_activity_btn_attention").contains("feed_activity_btn_guanzhu: \"关注\""));
        assertFalse(http("/1/activity_api/interested_users?actid=3", null).contains("\"uid\":\"1\""));
        assertEquals(0, interested("3", 1));
        // Unfollowing clears the flag in the type-1 row and deletes the type-2 row.
        assertNull(HustInfoApplication.dbHelper.getByActiidAndType("3", 2));

        assertTrue(phone.act("click feed_activity_btn_share").contains("started outside the app: "
                + "android.intent.action.SEND type=text/plain android.intent.extra.TEXT=推荐一个活动：校园十佳歌手决赛\n"));
        String menu = phone.act("menu");
        // Without a renren login the menu holds only the comments and forward items.
        assertTrue(menu.contains("menu: 查看评论\n  menu: 转发\n") && !menu.contains("分享到人人"));
        assertTrue(phone.act("pick 查看评论").contains("comment_activity_acti_name: \"校园十佳歌手决赛\""));
        phone.act("back");
        assertTrue(phone.act("click feed_activity_image").startsWith("== ImageBrowserActivity"));
        phone.act("back");
        assertTrue(phone.act("tap feed_activity_user_gridview 1").startsWith("== UserActivity"));
        assertEquals("王五", ((User) phone.currentActivity().getIntent().getParcelableExtra("user")).userName);
        phone.act("back");
        phone.act("back");
        // Row 13 is an ended activity with no followers, so the over marker and the empty text
        // show.
        String over = phone.act("tap 13");
        assertTrue(over.contains("acti_detail_is_over: \"已结束\"") && over.contains("\"还没有人关注\""));
    }

    @Test
    public void opensByActidFetchingWhatIsNotStored() {
        logIn("lisi", "lisi123");
        String feed = open(FeedActivity.class, "actid", "1");
        assertTrue(feed.contains("feed_activity_title: \"启明工作室秋季招新宣讲会\""));
        assertTrue(row(feed, 0).endsWith("| \"王五\""));
        // An activity fetched by actid is kept as one row of type -1 while its screen is open.
        assertEquals(1, HustInfoApplication.dbHelper.countByType(-1, null));
        phone.act("back");
        // Leaving the screen deletes that temporary row.
        assertEquals(0, HustInfoApplication.dbHelper.countByType(-1, null));

        assertTrue(open(FeedActivity.class, "actid", "13").contains("feed_activity_title: \"摄影作品展\""));
        // An activity already in the list is read from the store, so no temporary row is made.
        assertEquals(0, HustInfoApplication.dbHelper.countByType(-1, null));
        phone.act("back");
        String unknown = open(FeedActivity.class, "actid", "99");
        // An actid the server does not know ends with a toast and no detail.
        assertTrue(unknown.contains("toast: 未知活动") && !unknown.contains("feed_activity_title"));
    }

    @Test
    public void asksTheServerWhenTheFollowStateIsUnknown() {
        logIn("zhangsan", "zhangsan123");
        // -1 marks the follow state as unknown for every stored row, making the screen ask the
        // server.
        HustInfoApplication.dbHelper.execSql("UPDATE ActivityTable SET is_interested = -1");
        assertTrue(phone.act("tap 6").contains("feed_activity_btn_guanzhu: \"取消关注\""));
        // Row 6 is actid 7; the answer from the server is written back to its stored row.
        assertEquals(1, interested("7", 1));
        phone.act("back");
        assertTrue(phone.act("tap 7").contains("feed_activity_btn_guanzhu: \"关注\""));
        assertEquals(0, interested("6", 1));
        // With the state now known as not followed, a click follows.
        assertTrue(phone.act("click feed_activity_btn_attention").contains("\"取消关注\""));
    }

    @Test
    public void moreInterestedUsersOpenTheirOwnPage() throws Exception {
        // Adds extra followers before the app starts.
        fans(10, 3);
        logIn("wangwu", "wangwu123");
        phone.act("tap 10");
        String feed = phone.act("tap 10");
        // The detail grid shows eight followers, rows 0 to 7, the newest first.
        assertTrue(row(feed, 7).endsWith("| \"fan2\"") && row(feed, 8).isEmpty());
        String users = phone.act("click feed_activity_grid_more");
        assertTrue(row(users, 11).endsWith("| \"王五\"") && users.contains("attention_activity_text_getmore: \"更多\""));
        phone.act("network off");
        users = phone.act("click attention_activity_linear"); // a failed page gives the footer back
        // A failed page keeps the footer and reports through a toast.
        assertTrue(users.contains("attention_activity_text_getmore: \"更多\"") && users.contains("toast: 网络不可用"));
        phone.act("network on");
        users = phone.act("click attention_activity_linear");
        // The second page ends the list, so the footer goes away.
        assertTrue(row(users, 12).endsWith("| \"李四\"") && !users.contains("更多"));
        users = phone.act("click head_bar_btn_refresh");
        // Refresh goes back to the first page only, and the footer returns.
        assertTrue(row(users, 12).isEmpty() && users.contains("\"更多\""));
        assertTrue(phone.act("tap 0").startsWith("== UserActivity"));
        // Row 0 is the newest follower.
        assertEquals("fan9", ((User) phone.currentActivity().getIntent().getParcelableExtra("user")).userName);
    }

    @Test
    public void recommendAsksForTheShareSettingFirst() {
        phone.launch();
        phone.act("wait 2000");
        phone.act("click login_activity_btn_renren");
        phone.act("tap 1");
        assertTrue(phone.act("menu").contains("menu: 分享到人人"));
        // The first recommend asks whether to recommend to renren friends.
        assertTrue(phone.act("click feed_activity_btn_tuijian").contains("\"推荐给人人好友\""));
        // Confirming opens the reply screen prefilled with the activity title.
        assertTrue(phone.act("pick 确定").contains("reply_activity_content: \"//推荐活动:摄影作品展\""));
        phone.act("back");
        // The answer is remembered, so the next recommend goes straight to RecommendActivity.
        assertTrue(phone.act("click feed_activity_btn_tuijian").startsWith("== RecommendActivity"));
    }
}
