/*
 * Checks the user profile. Opened from a notice that knows only a uid, it shows the user, the
 * follow state and his activities. It keeps their rows in the database while open and drops them
 * on leaving. The follow button flips on each click, one's own profile has no button, and a
 * followed user's list loads more rows from its footer.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserProfileTest extends AppTest {

    @Test
    public void profileByUidFollowsOpensAndForgetsItsRows() {
        logIn("zhangsan", "zhangsan123");
        phone.act("click tab3");
        phone.act("tap 10");
        String screen = phone.act("tap 18"); // "王五 关注了你": only his uid is known
        assertTrue(screen.startsWith("== UserActivity"));
        assertTrue(screen.contains("[0] [image 50px] | \"王五\""));
        assertTrue(screen.contains("user_listview_head_interest: \"已关注\""));
        assertTrue(screen.contains("[2] [image 50px] | \"启明工作室秋季招新宣讲会\""));
        // Counts the rows of type 4 stored for uid 3 while the profile is open: 2 here, and 0 once
        // it has been left.
        assertEquals(2, HustInfoApplication.dbHelper.countByType(4, "3"));
        // Each click flips the label; three clicks end unfollowed, and the profile opened again at
        // the end still shows that.
        assertTrue(phone.act("click user_listview_head_btn").contains("user_listview_head_interest: \"关注\""));
        assertTrue(phone.act("click user_listview_head_btn").contains("user_listview_head_interest: \"已关注\""));
        assertTrue(phone.act("click user_listview_head_btn").contains("user_listview_head_interest: \"关注\""));
        assertTrue(phone.act("tap 1").contains("feed_activity_title: \"校园十佳歌手决赛\""));
        phone.act("back");
        assertTrue(phone.act("click user_listview_head_image").startsWith("== ImageBrowserActivity"));
        phone.act("back");
        phone.act("back");
        assertEquals(0, HustInfoApplication.dbHelper.countByType(4, "3"));
        assertTrue(phone.act("tap 18").contains("user_listview_head_interest: \"关注\""));
    }

    @Test
    public void ownProfileAsksNoFollowState() {
        logIn("zhangsan", "zhangsan123");
        phone.act("click tab2");
        phone.act("tap 1");
        String screen = phone.act("tap feed_activity_user_gridview 0");
        assertTrue(screen.startsWith("== UserActivity") && screen.contains("\"张三\""));
        assertFalse(screen.contains("user_listview_head_btn"));
    }

    @Test
    public void followedActivitiesLoadMoreFromTheFooter() throws Exception {
        server = MeTabTest.largerSeed(server);
        logIn("zhangsan", "zhangsan123");
        phone.act("click tab2");
        phone.act("tab 1");
        String screen = phone.act("tap 9");
        // With the larger seed, row 7 is the "更多" footer; tapping it fills row 7 with a user and
        // removes the footer.
        assertTrue(screen.contains("[0] [image 50px] | \"用户5\"") && screen.contains("[7] \"更多\""));
        screen = phone.act("tap 7");
        assertTrue(screen.contains("[7] [image 50px]") && !screen.contains("更多"));
        assertEquals(7, HustInfoApplication.dbHelper.countByType(4, "5"));
    }
}
