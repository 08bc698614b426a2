/*
 * Checks the activity list's paging, school filter and row actions, how it behaves offline, and
 * how trimming stored activities affects each list separately.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hust.bingyan.info.bean.ActivityInfo;
import hust.bingyan.info.database.ActivityDao;
import hust.bingyan.info.util.UserPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ActivityListTest extends JobHostTest {

    @Test
    public void listsNewestFirstLoadsMorePicksSchoolAndOpensRows() {
        String list = logIn("zhangsan", "zhangsan123");
        // The first row joins the tag text and school label, the form tagToText and authorToText
        // build, and shows a full date and time.
        assertTrue(row(list, 0), row(list, 0).matches("\\[0\\] \\[image 50px\\] \\| \"毕业季草坪音乐会\" \\| "
                + "\"\\[比赛\\] 武汉大学\" \\| \"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\" \\| \"武汉大学奥林匹克体育中心草坪\""));
        assertTrue(row(list, 9).contains("\"迎新篮球赛\""));
        // Ten activities per page, with the "更多" footer as row 10.
        assertEquals("[10] \"更多\"", row(list, 10));

        list = phone.act("tap 10");
        assertTrue(row(list, 12).contains("\"启明工作室秋季招新宣讲会\" | \"[讲座] 华中科大\""));
        assertTrue(row(list, 13).contains("\"迎新篮球赛\""));
        // Once the older activities are loaded, the footer is gone because nothing older is left.
        assertFalse(list.contains("更多"));

        phone.act("click dynamic_linear");
        list = phone.act("pick 华中科大");
        assertTrue(list.contains("dynamic_head_school: \"华中科大\""));
        // Picking a school both filters the list and stores that school's cauid.
        assertEquals(10487, UserPrefs.getSchoolType(phone.currentActivity()));
        assertTrue(row(list, 1).contains("\"东湖绿道骑行\" | \"[社团] 同城\""));
        // Each shown row ends with one of the two allowed labels, so splitting on them gives one
        // more piece than there are rows: 7 rows make 8 pieces.
        assertEquals(7, list.split("华中科大\" \\||同城\" \\|").length - 1);
        assertFalse(list.contains("武汉大学\" |"));

        // A long press on a row offers a menu item to view it, and picking it opens its detail
        // screen.
        assertTrue(phone.act("longpress 0").contains("\"查看 摄影作品展\""));
        assertTrue(phone.act("pick 查看 摄影作品展").contains("feed_activity_title: \"摄影作品展\""));
        phone.act("back");
        assertTrue(phone.act("tap 3").contains("feed_activity_title: \"程序设计竞赛校内选拔赛\""));
    }

    @Test
    public void offlineRefreshesToastAndKeepStoredList() {
        logIn("lisi", "lisi123");
        phone.act("network off");
        // Pull, the head bar refresh button and a restart must each fail with the network toast
        // and keep the stored list.
        for (String action : new String[] {"pull", "click head_bar_image_refresh", "restart"}) {
            String list = phone.act(action);
            if (action.equals("restart")) {
                // After a restart the list only appears after the same two-second wait logIn uses.
                list = phone.act("wait 2000");
            }
            assertTrue(action, list.contains("toast: 网络不可用，请检查网络连接"));
            assertTrue(action, row(list, 9).contains("\"迎新篮球赛\""));
        }
        // a failed load of older activities gives the footer back
        assertEquals("[10] \"更多\"", row(phone.act("tap 10"), 10));
        phone.act("network on");
        // Back online, a pull reloads the first page, and the footer is back.
        assertTrue(phone.act("pull").contains("[10] \"更多\""));
    }

    /**
     * Stores 21 rows each of types 1 and 4 and trims one list of each type. The assertions require
     * the type-1 trim to leave all 21 rows, list "5" of type 4 to drop from 20 to 10 rows, and
     * list "7" to keep its single row.
     */
    @Test
    public void trimmingOneListKeepsTheOtherListsOfItsType() {
        ActivityDao dao = ActivityDao.getInstance(RuntimeEnvironment.getApplication());
        for (int actid = 1; actid <= 21; actid++) {
            for (int type : new int[] {1, 4}) {
                ActivityInfo info = new ActivityInfo();
                info.activityId = actid;
                info.type = type;
                // the oldest row of each type belongs to another school or another user's list
                info.authorUid = type == 1 && actid == 1 ? 10486 : type == 1 ? 10487 : -1;
                // Type-4 rows go into list "7" for actid 1 and list "5" otherwise; type-1 rows get
                // no list key.
                dao.insert(info, type == 4 ? (actid == 1 ? "7" : "5") : null);
            }
        }
        dao.trimOldest(1, null, 10487);
        dao.trimOldest(4, "5", -1);
        assertEquals(21, dao.countByType(1, null));
        assertEquals(10, dao.countByType(4, "5"));
        assertEquals(1, dao.countByType(4, "7"));
    }
}
