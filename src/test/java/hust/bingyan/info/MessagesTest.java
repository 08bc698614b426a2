/*
 * Checks the messages tab. Each page holds ten messages and ends in a "更多" footer. Tapping or
 * long-pressing a message opens what its type is about. The refresh button and a pull both reload
 * the first page, and an empty result shows a hint. rowsWhileTheFooterLoads taps a footer and
 * waits for the background pool alone, without running the main looper. The row count it returns
 * is what the list shows before the result is delivered; MeTabTest uses it too.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.widget.ListView;

import hust.bingyan.info.view.PullToRefreshListView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;

import stub.Driver;

public class MessagesTest extends AppTest {

    @Test
    public void pagesOfMessagesOpenWhatEachTypeIsAbout() {
        logIn("zhangsan", "zhangsan123");
        String screen = phone.act("click tab3");
        // Activity names inside message text are cut after six characters and "...".
        assertTrue(screen.contains("[0] [未读] | \"王五 评论了你的活动 启明工作室秋...\""));
        assertTrue(screen.contains("[1] [未读] | \"赵六 回复了你在 桂子山电影放... 中的评论\""));
        assertTrue(screen.contains("[9] [未读]") && screen.contains("[10] \"更多\""));
        // Tapping the footer loads rows 11..19, and no footer follows, so there are two pages.
        screen = phone.act("tap 10");
        assertTrue(screen.contains("[12] \"你的好友 李四 关注了活动 东湖绿道骑行\""));
        assertTrue(screen.contains("[13] \"王五 关注了你的活动 启明工作室秋...\""));
        assertTrue(screen.contains("[19] \"李四 关注了你\"") && !screen.contains("更多"));
        // A comment reply opens the comment screen, a follow of an activity opens the feed, and a
        // follow of the user opens that user's profile.
        assertTrue(phone.act("tap 1").contains("comment_activity_acti_name: \"桂子山电影放映：《霸王别姬》\""));
        phone.act("back");
        assertTrue(phone.act("tap 12").contains("feed_activity_title: \"东湖绿道骑行\""));
        phone.act("back");
        assertTrue(phone.act("tap 13").contains("feed_activity_title: \"启明工作室秋季招新宣讲会\""));
        phone.act("back");
        assertTrue(phone.act("tap 19").contains("[0] [image 50px] | \"李四\""));
        phone.act("back");
        screen = phone.act("longpress 1");
        // A long press on a reply offers the user, the activity and the comments; a follow of the
        // user offers only the user and cancel.
        assertTrue(screen.contains("[0] \"查看 赵六\"") && screen.contains("[2] \"查看评论\""));
        assertTrue(phone.act("pick 查看 桂子山电影放...").contains("feed_activity_title: \"桂子山电影放映：《霸王别姬》\""));
        phone.act("back");
        screen = phone.act("longpress 19");
        assertTrue(screen.contains("[0] \"查看 李四\"") && screen.contains("[1] \"取消\""));
    }

    @Test
    public void refreshButtonAndPullReloadTheFirstPage() {
        logIn("zhangsan", "zhangsan123");
        phone.act("click tab3");
        phone.act("tap 10");
        String screen = phone.act("click head_bar_image_refresh");
        // After refresh only the first page remains, and its messages are no longer marked unread.
        assertTrue(screen.contains("[10] \"更多\"") && !screen.contains("[11]") && !screen.contains("未读"));
        phone.act("tap 10");
        phone.act("network off");
        // With the network off, the pull fails and the two loaded pages stay.
        assertTrue(phone.act("pull").contains("[19] \"李四 关注了你\""));
        phone.act("network on");
        screen = phone.act("pull");
        assertTrue(screen.contains("[10] \"更多\"") && !screen.contains("[11]"));
    }

    @Test
    public void noMessagesShowsTheHint() throws Exception {
        // user15 follows nobody, is followed by nobody and owns no activity on the larger seed, so
        // no message exists.
        server = MeTabTest.largerSeed(server);
        logIn("user15", "user15pw");
        String screen = phone.act("click tab3");
        assertTrue(screen.contains("message_activity_no_data_hint: \"暂无消息\""));
        assertFalse(screen.contains("更多"));
    }

    @Test
    public void moreLeavesTheShownListAloneUntilItsResult() throws InterruptedException {
        logIn("zhangsan", "zhangsan123");
        phone.act("click tab3");
        // 11 = ten messages plus footer: nothing changed while the next page loaded.
        assertEquals(11, rowsWhileTheFooterLoads(phone, R.id.message_listview, 10));
        phone.settle();
        // Once settle delivers the result, the count becomes 21.
        assertEquals(21, phone.currentActivity().<PullToRefreshListView>findViewById(R.id.message_listview)
                .getRefreshableView().getCount());
    }

    /** Taps the footer row, waits for the background work alone, and counts the list's rows. */
    static int rowsWhileTheFooterLoads(Driver phone, int listId, int footerRow) throws InterruptedException {
        ListView list = ((PullToRefreshListView) phone.currentActivity().findViewById(listId))
                .getRefreshableView();
        // The cast relies on AsyncTask's shared executor being a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        list.getChildAt(footerRow).performClick();
        // The count is taken after the click, so it includes the task the click just submitted;
        // waiting for the completed count to reach it skips the main looper, which would apply the
        // result.
        long started = pool.getTaskCount();
        while (pool.getCompletedTaskCount() < started) {
            Thread.sleep(10);
        }
        return list.getAdapter().getCount();
    }
}
