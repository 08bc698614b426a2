/*
 * Checks the "me" tab's three lists: the user's own activities, followed users and followed
 * activities. It checks opening a row from each, a follow made elsewhere showing up once, and
 * paging through each list's "更多" footer. largerSeed rebuilds the server replacement from an
 * extended copy of the seed file, so the lists grow past one page. The system HTTP proxy port is
 * then pointed at the new server.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stub.ApiServer;
import stub.Device;

public class MeTabTest extends AppTest {

    /**
     * Swaps the server replacement for one on a larger seed: users 5..15 (zhangsan follows 5..14,
     * nobody follows 15), four more activities by zhangsan, five more followed by zhangsan, seven
     * followed by user 5.
     */
    static ApiServer largerSeed(ApiServer old) throws Exception {
        // The seed file at Device.SEED is read whole and parsed; its arrays are extended in place.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(Device.SEED)),
                StandardCharsets.UTF_8));
        JSONArray acts = seed.getJSONArray("activities");
        for (int uid = 5; uid <= 15; uid++) {
            seed.getJSONArray("users").put(new JSONObject().put("uid", uid).put("username", "user" + uid)
                    .put("password", "user" + uid + "pw").put("nickname", "用户" + uid));
            if (uid < 15) {
                // uid 1 follows users 5..14; 15 is added without any follow.
                seed.getJSONArray("follows").put(new JSONObject().put("uid", 1).put("touid", uid));
            }
        }
        for (int actid = 101; actid <= 104; actid++) {
            // The round trip through toString gives a separate copy of activity 0, so changing
            // actid and name leaves the original alone.
            acts.put(new JSONObject(acts.getJSONObject(0).toString()).put("actid", actid)
                    .put("name", "新活动" + actid));
        }
        // User 5 follows all seven ids; uid 1 only those below 7, i.e. 1, 2, 3, 5 and 6.
        for (int actid : new int[] {1, 2, 3, 5, 6, 8, 9}) {
            seed.getJSONArray("interests").put(new JSONObject().put("uid", 5).put("actid", actid));
            if (actid < 7) {
                seed.getJSONArray("interests").put(new JSONObject().put("uid", 1).put("actid", actid));
            }
        }
        File file = File.createTempFile("seed", ".json");
        // The temporary seed file is removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is stopped before the new one starts, and the proxy port is moved to the
        // new one.
        old.stop();
        ApiServer server = ApiServer.start(file.getPath());
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    @Test
    public void meTabShowsTheUserAndOpensFromEachList() {
        logIn("zhangsan", "zhangsan123");
        String screen = phone.act("click tab2");
        assertTrue(screen.contains("interested_tab_avatar: [image 200px]"));
        assertTrue(screen.contains("interested_tab_name: \"张三\""));
        assertTrue(screen.contains("[1] [image 50px] | \"珞珈讲坛：人工智能与社会\""));
        assertTrue(phone.act("tap 1").contains("feed_activity_title: \"珞珈讲坛：人工智能与社会\""));
        phone.act("back");
        screen = phone.act("tab 1");
        // The followed-users tab lists 王五 at row 0 and 李四 at row 1.
        assertTrue(screen.contains("[0] [image 50px] | \"王五\"") && screen.contains("[1] [image 50px] | \"李四\""));
        phone.act("network off"); // the list itself tells the profile that this user is followed
        screen = phone.act("tap 1");
        assertTrue(screen.contains("[0] [image 50px] | \"李四\""));
        assertTrue(screen.contains("user_listview_head_interest: \"已关注\""));
        phone.act("network on");
        // The header button unfollows 李四 on the profile; going back shows the followed list
        // without 李四.
        phone.act("click user_listview_head_btn");
        screen = phone.act("back");
        assertTrue(screen.contains("[0] [image 50px] | \"王五\"") && !screen.contains("李四"));
        screen = phone.act("tab 2");
        assertTrue(screen.contains("[3] [image 50px] | \"启明工作室秋季招新宣讲会\""));
        assertTrue(phone.act("tap 0").contains("feed_activity_title: \"毕业季草坪音乐会\""));
    }

    @Test
    public void anActivityFollowedFromItsDetailIsListedOnce() {
        logIn("zhangsan", "zhangsan123");
        phone.act("tap 0");
        // After following, the detail button reads "取消关注".
        assertTrue(phone.act("click feed_activity_btn_attention").contains("\"取消关注\""));
        phone.act("back");
        String screen = phone.act("click tab2");
        assertTrue(screen.contains("[0] [image 50px] | \"毕业季草坪音乐会\""));
        // Two pieces from split means the title appears exactly once after pulling to refresh.
        assertEquals(2, phone.act("pull").split("毕业季草坪音乐会").length);
    }

    @Test
    public void eachListLoadsMoreFromItsFooter() throws Exception {
        server = largerSeed(server);
        logIn("zhangsan", "zhangsan123");
        String screen = phone.act("click tab2");
        // On the larger seed the first page of the own-activities list has rows 0..5, and the
        // footer sits at row 6.
        assertTrue(screen.contains("[6] \"更多\""));
        phone.act("network off");
        assertTrue(phone.act("tap 6").contains("[6] \"更多\"")); // a failed load gives the footer back
        phone.act("network on");
        screen = phone.act("tap 6");
        // The second page loads row 7 and no footer follows, so that was the last page.
        assertTrue(screen.contains("[7] [image 50px]") && !screen.contains("更多"));
        assertTrue(phone.act("tab 1").contains("[10] \"更多\""));
        // the shown list stays as it is until the next page's result
        assertEquals(11, MessagesTest.rowsWhileTheFooterLoads(phone, R.id.main_activity_list, 10));
        screen = phone.act("show");
        // Row 11 after loading: the follows list grew past its first 10 rows plus footer.
        assertTrue(screen.contains("[11] [image 50px] | \"李四\"") && !screen.contains("更多"));
        assertTrue(phone.act("tab 2").contains("[6] \"更多\""));
        phone.act("network off");
        assertTrue(phone.act("tap 6").contains("[6] \"更多\""));
        phone.act("network on");
        screen = phone.act("tap 6");
        assertTrue(screen.contains("[7] [image 50px]") && !screen.contains("更多"));
        // A row loaded from the footer opens its activity like any other row.
        assertTrue(phone.act("tap 7").startsWith("== FeedActivity"));
    }
}
