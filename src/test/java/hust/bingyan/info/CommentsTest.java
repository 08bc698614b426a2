/*
 * Exercises the comments screen: paging, refresh, the reply and user actions of each row, loading
 * its header by activity id, and staying usable after failed requests. The last test checks that
 * an older page changes the list only once the task's result is delivered, not when its background
 * work ends.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.widget.ListView;

import hust.bingyan.info.activity.CommentsActivity;
import hust.bingyan.info.bean.User;
import hust.bingyan.info.view.PullToRefreshListView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CommentsTest extends JobHostTest {

    /**
     * Reads the user passed to the screen now open, which is how the tests tell which profile was
     * opened.
     */
    private String userShown() {
        return ((User) phone.currentActivity().getIntent().getParcelableExtra("user")).userName;
    }

    @Test
    public void pagesCommentsAndOpensRepliesAndUsers() {
        logIn("zhangsan", "zhangsan123");
        phone.act("tap 10");
        // The first tap loads the second page of activities; the second opens the activity that is
        // then row 10.
        phone.act("tap 10");
        String comments = phone.act("click head_bar_btn_comments");
        assertTrue(comments.contains("comment_activity_acti_name: \"校园十佳歌手决赛\""));
        assertTrue(comments.contains("comment_activity_acti_content: \"华中科技大学大学生活动中心\""));
        assertTrue(row(comments, 0).startsWith("[0] [image 50px] | \"李四\" | \"") && row(comments, 0).endsWith("\"已经约好室友了\""));
        // Ten comments per page, then the "更多" footer at row 10.
        assertTrue(row(comments, 9).endsWith("\"有直播吗？\"") && row(comments, 10).equals("[10] \"更多\""));
        comments = phone.act("tap 10");
        assertTrue(row(comments, 12).endsWith("\"好期待！去年的决赛太精彩了\"") && !comments.contains("更多"));
        comments = phone.act("pull");
        // A pull goes back to the first page with its footer and shows no toast.
        assertTrue(row(comments, 10).equals("[10] \"更多\"") && !comments.contains("toast"));

        // A long press on a comment offers to reply to its author and to view that author.
        assertTrue(phone.act("longpress 1").contains("\"回复 张三\""));
        phone.act("pick 查看 张三");
        assertEquals("张三", userShown());
        phone.act("back");
        // The avatar in the first row opens that row's author, 李四.
        phone.act("click comment_list_item_avatar");
        assertEquals("李四", userShown());
        phone.act("back");
        // Tapping a row opens the reply screen with the row's author as the hint.
        assertTrue(phone.act("tap 2").contains("(hint: 回复 赵六)"));
        phone.act("back");
        phone.act("longpress 3");
        assertTrue(phone.act("pick 回复 王五").contains("(hint: 回复 王五)"));
    }

    @Test
    public void fetchesTheHeaderByActid() {
        logIn("wangwu", "wangwu123");
        // Opening by actid alone makes the screen fetch the activity's header; this activity has
        // only two comments.
        String comments = open(CommentsActivity.class, "actid", "1");
        assertTrue(comments.contains("comment_activity_acti_name: \"启明工作室秋季招新宣讲会\""));
        assertTrue(row(comments, 1).endsWith("\"大一可以报名吗？\"") && row(comments, 2).isEmpty());
        phone.act("back");
        comments = open(CommentsActivity.class, "actid", "4");
        // An activity with no comments still shows its header, plus a toast saying there are none.
        assertTrue(comments.contains("\"武汉马拉松志愿者招募\"") && comments.contains("toast: 暂无新评论"));
    }

    @Test
    public void failedRequestsLeaveTheScreenUsable() {
        logIn("zhaoliu", "zhaoliu123");
        phone.act("network off"); // the header cannot be fetched, so there is nothing to comment on yet
        open(CommentsActivity.class, "actid", "1");
        // The refresh button must leave the screen open rather than end it.
        assertTrue(phone.act("click head_bar_image_refresh").startsWith("== CommentsActivity"));
        phone.act("back");
        phone.act("network on");
        open(CommentsActivity.class, "actid", "3");
        System.setProperty("http.proxyPort", "1"); // the server cannot be reached
        assertTrue(phone.act("pull").contains("toast: 请求失败，请稍后重试"));
        // Restores the port so the stub server is reachable again for the following page load.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        assertTrue(row(phone.act("tap 10"), 12).endsWith("\"好期待！去年的决赛太精彩了\""));
    }

    @Test
    public void anOlderPageReachesTheListOnlyWithItsResult() throws InterruptedException {
        logIn("zhaoliu", "zhaoliu123");
        open(CommentsActivity.class, "actid", "3");
        ListView list = ((PullToRefreshListView) phone.currentActivity()
                .findViewById(R.id.comments_activity_listview)).getRefreshableView();
        // Clicking the footer row starts loading the older page.
        list.performItemClick(list.getChildAt(10), 10, 10);
        CountDownLatch ran = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so once this runnable has run, the
        // page task's background work is done.
        AsyncTask.SERIAL_EXECUTOR.execute(ran::countDown);
        assertTrue(ran.await(30, TimeUnit.SECONDS));
        // the task has run but its result is not handed over yet: what the list shows is unchanged
        assertEquals(11, list.getAdapter().getCount());
        // The show action lets the posted result through, and the older comments appear from row
        // 10 onward.
        assertTrue(row(phone.act("show"), 12).endsWith("\"好期待！去年的决赛太精彩了\""));
    }
}
