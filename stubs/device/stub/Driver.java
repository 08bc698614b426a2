/*
 * The run command's driver: the device stand-in a person works the app through, with Robolectric
 * as the host. It starts the server replacement, launches the manifest's application and then its
 * MAIN/LAUNCHER activity, and plays the parts of Android that Robolectric leaves out: it starts the
 * activities the app asks for, returns to the one before when an activity finishes (handing back
 * its result), and shows a tab activity's current tab (Robolectric's TabHost keeps each tab's
 * Intent but starts none). Actions come one per line from the file named on the command line, or
 * are typed in; after each one the background tasks finish and the screen is printed.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Driver {

    /** Longest delay run on its own after an action; longer ones wait for "wait". */
    private static final long AUTO_ADVANCE_MILLIS = 300;
    private static final int SCREEN_WIDTH = 480;
    private static final int SCREEN_HEIGHT = 4000;

    private static final String HELP = "actions: show | click <id> | type <id> <text> | tap [<id>] <row>"
            + " | longpress [<id>] <row> | pick <text> | menu | tab <n> | pull [<id>] | back"
            + " | wait <ms> | network on|off | restart | quit";

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("driver.actions", args[0]);
        }
        Result result = new JUnitCore().run(Driver.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An activity the driver runs, with the tab children it started when it is a TabActivity. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final Screen requester;
        final int requestCode;
        final Map<String, Screen> tabs = new HashMap<String, Screen>();
        Screen parent;
        Screen currentTab;
        boolean resumed;
        boolean shown;

        Screen(ActivityController<? extends Activity> controller, Screen requester, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.requester = requester;
            this.requestCode = requestCode;
        }
    }

    private final StringBuilder out = new StringBuilder();
    private final List<Screen> stack = new ArrayList<Screen>();
    private Application app;
    private int toastsSeen;
    private Dialog dialogSeen;
    private final List<String> outside = new ArrayList<String>();

    /** The run command: reads the actions and prints each screen. */
    @Test
    public void run() throws Exception {
        ApiServer server = Device.start();
        PrintStream console = System.out;
        try {
            console.print(launch());
            String file = System.getProperty("driver.actions");
            BufferedReader in = new BufferedReader(file == null
                    ? new InputStreamReader(System.in) : new FileReader(file));
            if (file == null) {
                console.println(HELP);
            }
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.equals("quit")) {
                    break;
                }
                console.println("> " + line);
                console.print(act(line));
            }
        } finally {
            server.stop();
        }
    }

    /** Starts the manifest's launcher activity, as the phone does; returns the screen. */
    public String launch() {
        app = RuntimeEnvironment.getApplication();
        startLauncher();
        settle();
        return screen();
    }

    /** Does one action, lets the app settle, and returns the screen it leads to. */
    public String act(String line) {
        out.setLength(0);
        try {
            perform(line.trim());
        } catch (RuntimeException e) {
            out.append("! ").append(e.getMessage()).append('\n');
        }
        settle();
        return screen();
    }

    /** The activity a person sees now: the top one, or the current tab inside it. */
    public Activity currentActivity() {
        return stack.isEmpty() ? null : current().activity;
    }

    private String screen() {
        print();
        String text = out.toString();
        out.setLength(0);
        return text;
    }

    // ---------------------------------------------------------------- actions

    private void perform(String line) {
        String[] words = line.split("\\s+", 3);
        String verb = words[0];
        String arg = words.length > 1 ? words[1] : null;
        Dialog dialog = openDialog();
        if (stack.isEmpty() && !java.util.Arrays.asList("show", "wait", "network", "restart").contains(verb)) {
            throw new IllegalStateException("the app has closed; restart opens it again");
        }
        switch (verb) {
        case "show":
            break;
        case "click":
            View view = find(arg);
            // With a dialog showing, the shown check is skipped for any view found, the dialog's
            // own or one behind it; on a phone, a modal dialog keeps touches from the views behind
            // it.
            if (!view.isShown() && dialog == null) {
                throw new IllegalStateException(arg + " is not shown");
            }
            view.performClick();
            break;
        case "type":
            EditText edit = (EditText) find(arg);
            edit.requestFocus();
            edit.setText(words.length > 2 ? words[2] : "");
            break;
        case "tap":
        case "longpress":
            AbsListView list = words.length > 2 ? (AbsListView) find(arg) : firstList(current().activity);
            int position = Integer.parseInt(words.length > 2 ? words[2] : arg);
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            if (row == null) {
                throw new IllegalStateException("no row " + position);
            }
            if (verb.equals("tap") && row.hasOnClickListeners()) {
                row.performClick(); // a row with its own click listener takes the tap, as on a phone
            } else if (verb.equals("tap")) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            } else {
                list.showContextMenuForChild(row);
            }
            break;
        case "pick":
            pick(dialog, line.substring(5).trim());
            break;
        case "menu":
            RoboMenu menu = optionsMenu();
            for (int i = 0; i < menu.size(); i++) {
                line("  menu: " + menu.getItem(i).getTitle());
            }
            break;
        case "tab":
            Screen tabScreen = innermostTabScreen();
            ((TabActivity) tabScreen.activity).getTabHost().setCurrentTab(Integer.parseInt(arg));
            break;
        case "pull":
            View pulled = arg != null ? find(arg) : firstList(current().activity);
            drag(pulled instanceof ListView ? pulled : ((ViewGroup) pulled).getChildAt(1));
            break;
        case "back":
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                Activity top = stack.get(stack.size() - 1).activity;
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            break;
        case "wait":
            long millis = Long.parseLong(arg);
            // Main-looper time moves only when driven, unlike a phone's clock. Here it moves in
            // 100 ms steps up to the total asked, settling after each step: 2000 ms runs 20 steps,
            // and 250 ms runs 100, 100 and 50.
            for (long waited = 0; waited < millis; waited += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - waited)));
                settle();
            }
            break;
        case "restart":
            // Closes every activity and opens the launcher again, but the Application object and
            // static fields live on and Application.onCreate does not run again, unlike a new
            // process on a phone.
            for (int i = stack.size() - 1; i >= 0; i--) {
                destroy(stack.remove(i));
            }
            startLauncher();
            break;
        case "network":
            Device.setNetwork(arg.equals("on"));
            break;
        default:
            throw new IllegalArgumentException("unknown action; " + HELP);
        }
    }

    private void pick(Dialog dialog, String text) {
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL}) {
                Button button = alert.getButton(which);
                if (button != null && button.isShown() && text.equals(button.getText().toString())) {
                    button.performClick();
                    return;
                }
            }
            ListView items = alert.getListView();
            if (items != null) {
                Adapter adapter = items.getAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (text.equals(String.valueOf(adapter.getItem(i)))
                            || text.equals(textOf(adapter.getView(i, null, items)))) {
                        shadowOf(alert).clickOnItem(i);
                        return;
                    }
                }
            }
            throw new IllegalArgumentException("the dialog has no \"" + text + "\"");
        }
        RoboMenu menu = optionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (text.equals(String.valueOf(item.getTitle()))) {
                current().activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
        }
        throw new IllegalArgumentException("no dialog or menu item \"" + text + "\"");
    }

    private RoboMenu optionsMenu() {
        // The menu is built afresh through onCreatePanelMenu for each listing or pick, and
        // onPrepareOptionsMenu is never called, whereas Android runs it each time before the menu
        // shows.
        RoboMenu menu = new RoboMenu(current().activity);
        current().activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** A finger drawn down the list from its top. */
    private void drag(View list) {
        long now = android.os.SystemClock.uptimeMillis();
        float[] ys = {5, 150, 300, 450};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 50, action, 20, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    // ---------------------------------------------------------------- activities

    private void startLauncher() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
    }

    private void start(Intent intent, Screen requester, int requestCode) {
        if (!stack.isEmpty()) {
            pause(stack.get(stack.size() - 1));
        }
        Screen screen = create(intent, requester, requestCode);
        stack.add(screen);
        setUp(screen);
        show(screen);
    }

    @SuppressWarnings("unchecked")
    private Screen create(Intent intent, Screen requester, int requestCode) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class
                    .forName(intent.getComponent().getClassName());
            return new Screen(Robolectric.buildActivity(type, intent), requester, requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates a screen; a tab activity also creates its current tab. show() makes them visible. */
    private void setUp(Screen screen) {
        screen.controller.create().start().postCreate(null).resume();
        screen.resumed = true;
        if (screen.activity instanceof TabActivity) {
            TabHost host = ((TabActivity) screen.activity).getTabHost();
            ShadowTabHost shadowHost = shadowOf(host);
            TabHost.OnTabChangeListener appListener = field(shadowHost, "listener");
            host.setOnTabChangedListener(tag -> {
                showTab(screen, tag);
                if (appListener != null) {
                    appListener.onTabChanged(tag);
                }
                show(screen);
            });
            showTab(screen, host.getCurrentTabTag());
        }
    }

    /**
     * Makes a screen and its current tabs visible (this runs the main looper), only once the tab
     * listener has run: on a phone nothing runs between a tab's content and the listener.
     */
    private void show(Screen screen) {
        for (; screen != null; screen = screen.currentTab) {
            if (!screen.shown) {
                screen.shown = true;
                screen.controller.visible().topActivityResumed(true);
            }
        }
    }

    /** What the real TabHost does on a tab change: pause the old tab's activity, show the new. */
    private void showTab(Screen screen, String tag) {
        if (screen.currentTab != null && screen.currentTab == screen.tabs.get(tag)) {
            return;
        }
        if (screen.currentTab != null) {
            pause(screen.currentTab);
        }
        Screen child = screen.tabs.get(tag);
        boolean isNew = child == null;
        if (isNew) {
            TabHost host = ((TabActivity) screen.activity).getTabHost();
            child = create(shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent(), null, -1);
            child.parent = screen;
            ((ShadowActivity) shadowOf(child.activity)).setParent(screen.activity);
            screen.tabs.put(tag, child);
        }
        screen.currentTab = child;
        ((ShadowActivityGroup) shadowOf(screen.activity)).setCurrentActivity(child.activity);
        if (isNew) {
            setUp(child);
        } else {
            resume(child);
        }
    }

    private void pause(Screen screen) {
        if (screen.currentTab != null) {
            pause(screen.currentTab);
        }
        if (screen.resumed) {
            // Every covered activity is stopped as well as paused, even when what covers it is a
            // translucent or dialog-themed activity, which on Android leaves the one below only
            // paused.
            screen.controller.pause().stop();
            screen.resumed = false;
        }
    }

    private void resume(Screen screen) {
        if (!screen.resumed) {
            screen.controller.restart().resume();
            screen.resumed = true;
        }
        if (screen.currentTab != null) {
            resume(screen.currentTab);
        }
    }

    private void destroy(Screen screen) {
        pause(screen);
        for (Screen child : screen.tabs.values()) {
            destroy(child);
        }
        screen.controller.destroy();
    }

    /** Starts what the app asked to start and removes what finished, until nothing changes. */
    private boolean handleActivities() {
        boolean changed = false;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).clearNextStartedActivities();
            Intent intent = started.intent;
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                start(intent, stack.isEmpty() ? null : current(), started.requestCode);
            } else {
                // Intents for other packages start nothing; they are only kept and printed as
                // started outside the app, where a phone would open the other app.
                outside.add(describe(intent));
            }
            changed = true;
        }
        for (Screen screen : new ArrayList<Screen>(stack)) {
            if (finishingTab(screen)) {
                screen.activity.finish();
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity.isFinishing()) {
                continue;
            }
            boolean top = i == stack.size() - 1;
            // The finished activity is destroyed first, and its result reaches the requester while
            // that one is still stopped, before its restart and resume. Android calls
            // onActivityResult just before onResume and destroys the finished activity only after
            // the one below has resumed.
            destroy(screen);
            stack.remove(i);
            if (screen.requester != null && screen.requestCode >= 0) {
                ShadowActivity result = shadowOf(screen.activity);
                shadowOf(screen.requester.activity).callOnActivityResult(screen.requestCode,
                        result.getResultCode(), result.getResultIntent());
            }
            if (top && !stack.isEmpty()) {
                resume(stack.get(stack.size() - 1));
            }
            changed = true;
        }
        return changed;
    }

    /** A tab activity that finishes finishes its tab activity, as Activity.finishFromChild does. */
    private boolean finishingTab(Screen screen) {
        for (Screen child : screen.tabs.values()) {
            if (child.activity.isFinishing() || finishingTab(child)) {
                return !screen.activity.isFinishing();
            }
        }
        return false;
    }

    /** Runs the main looper, waits for the background tasks, and repeats until all is quiet. */
    public void settle() {
        long advanced = 0;
        for (int round = 0; round < 2000; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = handleActivities();
            if (TaskCounter.unfinished() > 0) {
                sleep(10);
                continue;
            }
            if (changed) {
                continue;
            }
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            long delay = next.toMillis() - android.os.SystemClock.uptimeMillis();
            // Looper delays run at once only while their sum in this settle stays at 300 ms or
            // less; a 2000 ms delay is left for "wait", where on a phone it would simply elapse.
            if (next.toMillis() > 0 && advanced + delay <= AUTO_ADVANCE_MILLIS) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(delay, 1)));
                advanced += Math.max(delay, 1);
                continue;
            }
            sleep(30);
            if (TaskCounter.unfinished() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- the screen

    /** The screen a person sees: the top activity, or the current tab inside it. */
    private Screen current() {
        Screen screen = stack.get(stack.size() - 1);
        while (screen.currentTab != null) {
            screen = screen.currentTab;
        }
        return screen;
    }

    private Screen innermostTabScreen() {
        Screen screen = stack.get(stack.size() - 1);
        Screen tabScreen = null;
        while (screen != null) {
            if (screen.activity instanceof TabActivity) {
                tabScreen = screen;
            }
            screen = screen.currentTab;
        }
        if (tabScreen == null) {
            throw new IllegalStateException("this screen has no tabs");
        }
        return tabScreen;
    }

    private Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A view by its id name: in the open dialog, the current tab, then the activities around it. */
    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        Dialog dialog = openDialog();
        if (dialog != null && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        for (Screen screen = current(); screen != null; screen = screen.parent) {
            View view = screen.activity.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException(idName + " is not on this screen");
    }

    private static AbsListView firstList(Activity activity) {
        AbsListView list = firstList(activity.getWindow().getDecorView());
        if (list == null) {
            throw new IllegalStateException("no list on this screen");
        }
        return list;
    }

    private static AbsListView firstList(View view) {
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private void print() {
        if (stack.isEmpty()) {
            line("== (the app has closed)");
            return;
        }
        StringBuilder title = new StringBuilder("==");
        for (Screen screen = stack.get(stack.size() - 1); screen != null; screen = screen.currentTab) {
            title.append(' ').append(screen.activity.getClass().getSimpleName());
            if (screen.currentTab != null) {
                title.append(" [tab ").append(((TabActivity) screen.activity).getTabHost()
                        .getCurrentTab()).append("] >");
            }
        }
        line(title.toString());
        // every list row is laid out on a tall screen, and the images they ask for are loaded
        layOut();
        settle();
        layOut();
        for (Screen screen = stack.get(stack.size() - 1); screen != null; screen = screen.currentTab) {
            printView(screen.activity.getWindow().getDecorView(), "  ");
        }
        Dialog dialog = openDialog();
        if (dialog != null) {
            printDialog(dialog);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            line("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (String intent : outside) {
            line("  started outside the app: " + intent);
        }
        outside.clear();
    }

    private void line(String text) {
        out.append(text).append('\n');
    }

    private void layOut() {
        for (Screen screen = stack.get(stack.size() - 1); screen != null; screen = screen.currentTab) {
            View root = screen.activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(SCREEN_WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(SCREEN_HEIGHT, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }

    private void printDialog(Dialog dialog) {
        line("  dialog:" + (dialog == dialogSeen ? "" : " (new)"));
        dialogSeen = dialog;
        View content = dialog.getWindow().getDecorView();
        content.measure(View.MeasureSpec.makeMeasureSpec(SCREEN_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SCREEN_HEIGHT, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, SCREEN_WIDTH, content.getMeasuredHeight());
        printView(content, "    ");
    }

    private void printView(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() >>> 24 == 0x7f ? idName(view) : null;
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            line(indent + (name != null ? name : "list") + ": "
                    + (list.getCount() == 0 ? "(empty)" : ""));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).getVisibility() != View.VISIBLE) {
                    continue;
                }
                String row = textOf(list.getChildAt(i));
                line(indent + "  [" + (list.getFirstVisiblePosition() + i) + "] " + row);
            }
            return;
        }
        String text = describeView(view);
        if (name != null && text != null) {
            line(indent + name + ": " + text);
        } else if (name != null || text != null) {
            line(indent + (name != null ? name : text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printView(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** The texts shown inside a view, joined with " | ". */
    private static String textOf(View view) {
        List<String> parts = new ArrayList<String>();
        collect(view, parts);
        return String.join(" | ", parts);
    }

    private static void collect(View view, List<String> parts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = describeView(view);
        if (text != null) {
            parts.add(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), parts);
            }
        }
    }

    private static String describeView(View view) {
        if (view instanceof CompoundButton) {
            return (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText();
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            return "\"" + edit.getText() + "\"" + (edit.getText().length() == 0 && edit.getHint() != null
                    ? " (hint: " + edit.getHint() + ")" : "") + (edit.isEnabled() ? "" : " (disabled)");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? null
                    : "\"" + text + "\"" + (view.isEnabled() ? "" : " (disabled)");
        }
        if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            String what = image.getContentDescription() != null ? "[" + image.getContentDescription() + "]"
                    : image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                            && ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap() != null
                            ? "[image " + ((android.graphics.drawable.BitmapDrawable) image.getDrawable())
                                    .getBitmap().getWidth() + "px]" : null;
            return what;
        }
        if (view instanceof ProgressBar) {
            return "(progress)";
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getType() != null) {
            sb.append(" type=").append(intent.getType());
        }
        if (intent.getData() != null) {
            sb.append(" data=").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
