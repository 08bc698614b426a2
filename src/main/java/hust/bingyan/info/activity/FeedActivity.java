/*
 * Shows the details of one campus activity, lists users who follow it, and lets the viewer follow
 * or unfollow it, comment, recommend or share it. onCreate finds the ActivityInfo in the local
 * database, either by a row id passed as "position" or by an "actid" string. If no row is found,
 * it starts FetchActivityTask instead of building the screen. initViews fills the layout from the
 * activity and settles the follow state, and refreshUsers loads the user grid in the background.
 * All background tasks are kept in fields so that onDestroy can cancel those still running.
 */
package hust.bingyan.info.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.adapter.UserGridAdapter;
import hust.bingyan.info.bean.ActivityInfo;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.TimeUtil;
import hust.bingyan.info.util.UserPrefs;
import hust.bingyan.info.view.MyGridView;
import hust.bingyan.info.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedActivity extends BaseActivity implements View.OnClickListener {
    ActivityInfo activity;

    private ImageView image;
    private TextView titleText;
    private TextView startTimeText,endTimeText,addressText,hostText,typeText,contentText;
    private TextView todayText;
    private TextView isOverText;
    
    private MyGridView userGrid;
    public UserGridAdapter userAdapter;
    public List users = new ArrayList();
    TextView noneHintText;
    
    /**
     * Follow state passed to AttentionToggleTask: 1 when the user is not following (button offers
     * to follow), 2 when following (button offers to cancel); set in initViews from
     * activity.interested.
     */
    int attentionState;
    private FrameLayout recommendLayout;
    FrameLayout attentionLayout;
    Button attentionButton;
    LinearLayout moreLayout;
    ImageView moreImage;
    private ImageView shareButton;
    
    /**
     * Local row id from the intent, or -1 when the screen was opened by actid; onDestroy relies on
     * -1 to know which case applied.
     */
    private int position;
    private String actId;
    /**
     * loadTask fetches a missing activity, refreshTask loads followers, attentionTask toggles
     * following, pendingTask asks the server for the follow state.
     */
    private AsyncTask loadTask,refreshTask,attentionTask,pendingTask;
    
    Logger logger = Logger.forClass(getClass());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getIntent().getIntExtra("position", -1);
        actId = getIntent().getStringExtra("actid");
        // A row id wins over actid; the actid lookup asks for type 1 rows only.
        if (position != -1)
            activity = HustInfoApplication.dbHelper.getById(position);
        else activity = HustInfoApplication.dbHelper.getByActiidAndType(actId,1);
        
        // The views are built here only when the activity is already stored; with neither a row
        // nor an actid there is nothing to fetch, so only a toast is shown.
        if (activity != null) {
            initViews();
            refreshUsers();
        } else if (actId == null) {
            ToastUtils.show(this, "未知活动", true);
        } else {
            loadTask = new FetchActivityTask(this, this, actId, true).execute();
        }
    }

    /**
     * Requires activity to be non-null: every field below is read from it without checks.
     */
    final void initViews() {
        setContentView(R.layout.feed_activity);
        
        image = (ImageView) findViewById(R.id.feed_activity_image);
        titleText = (TextView) findViewById(R.id.feed_activity_title);
        startTimeText = (TextView) findViewById(R.id.acti_detail_starttime);
        endTimeText = (TextView) findViewById(R.id.acti_detail_endtime);
        addressText = (TextView) findViewById(R.id.acti_detail_address);
        hostText = (TextView) findViewById(R.id.acti_detail_host);
        typeText = (TextView) findViewById(R.id.acti_detail_type);
        contentText = (TextView) findViewById(R.id.feed_activity_content);
        shareButton = (ImageView) findViewById(R.id.feed_activity_btn_share);
        recommendLayout = (FrameLayout) findViewById(R.id.feed_activity_btn_tuijian);
        attentionLayout = (FrameLayout) findViewById(R.id.feed_activity_btn_attention);
        attentionButton = (Button) findViewById(R.id.feed_activity_btn_guanzhu);
        // interested 0 or 1 sets the button text and state at once; any other value leaves
        // attentionState at 0 and asks the server through InterestStatusTask.
        if (activity.interested==0) {
        	attentionButton.setText(R.string.acti_detail_attention);
        	attentionLayout.setVisibility(View.VISIBLE);
        	attentionState = 1;
        } else if (activity.interested==1) {
        	attentionButton.setText(R.string.acti_detail_attention_cancel);
        	attentionLayout.setVisibility(View.VISIBLE);
        	attentionState = 2;
        	}
        else {
        	// 关注状态未知时向服务器查询
        	pendingTask = new InterestStatusTask(this, this, String.valueOf(activity.activityId)).execute();
        	}

        noneHintText = (TextView) findViewById(R.id.feed_activity_none_hint);
        userGrid = (MyGridView) findViewById(R.id.feed_activity_user_gridview);
        moreImage = (ImageView) findViewById(R.id.feed_activity_grid_more);
        moreLayout = (LinearLayout) findViewById(R.id.feed_activity_linear_more);
        todayText = (TextView) findViewById(R.id.acti_detail_today);
        isOverText = (TextView) findViewById(R.id.acti_detail_is_over);
        // endTime is in seconds, so now() is divided by 1000 before comparing; e.g. now
        // 1400000500000 ms gives 1400000500, past an endTime of 1400000000.
        if(TimeUtil.now()/1000>activity.endTime)isOverText.setVisibility(View.VISIBLE);
        // The adapter is built over the users list, which the grid then shows.
        userAdapter = new UserGridAdapter(this, users);
        userGrid.setAdapter(userAdapter);
        shareButton.setOnClickListener(this);
        // A login flag of 1 hides the recommend button; onCreateOptionsMenu likewise adds menu
        // item 0 only for flag 0.
        if (UserPrefs.getLoginFlag(this)==1)
        	recommendLayout.setVisibility(View.GONE);

        userGrid.setOnItemClickListener(new FeedUserClickListener(this));
        
        titleText.setFocusable(true);
        titleText.setFocusableInTouchMode(true);
        titleText.requestFocus();
        
        ActivityInfo a = activity;
        HustInfoApplication.imageLoader.displayImage(a.cover, image);
        titleText.setText(Html.fromHtml(a.activityName));
        // Appending "000" to the seconds value turns it into a millisecond string before
        // formatting, e.g. 1400000000 becomes "1400000000000".
        String startTime = getString(R.string.dynamic_activity_begintime)
                + TimeUtil.toDisplayTime(TimeUtil.formatTimestamp(a.beginTime + "000"));
        String endTime =  getString(R.string.dynamic_activity_endtime)
                + TimeUtil.toDisplayTime(TimeUtil.formatTimestamp(a.endTime + "000"));
        String address = a.address;
        String host = a.host;
        // The type line joins the text for the tag with the text for the author uid.
        String type = TimeUtil.tagToText(a.tag)+TimeUtil.authorToText(a.authorUid);
        // The L suffix makes the product a long, so a seconds value near 1.4e9 becomes 1.4e12
        // without int overflow.
        String today = TimeUtil.todayHint(a.beginTime*1000L);
        // todayHint returns an empty string when there is no hint; only a non-empty hint makes the
        // label visible.
        if(!today.equals(""))todayText.setVisibility(View.VISIBLE);
        todayText.setText(Html.fromHtml(today));
        
        startTimeText.setText(Html.fromHtml(startTime));
        endTimeText.setText(Html.fromHtml(endTime));
        addressText.setText(Html.fromHtml(address));
        hostText.setText(Html.fromHtml(host));
        typeText.setText(type);
        contentText.setText(Html.fromHtml(a.intro));
    }
    
    /**
     * Passes the local row id as "position", the same key onCreate here reads for a row lookup.
     */
    private void openComments() {
    	if (activity != null) {
            Intent intent = new Intent(this, CommentsActivity.class);
            intent.putExtra("position", activity.id);
            startActivity(intent);
        }
    }
    
    /**
     * Without a network, it returns quietly and leaves the grid as it is.
     */
    final void refreshUsers() {
        if (!TimeUtil.isNetworkAvailable(this)) {
            return;
        }

        // A new load starts only when no earlier one is RUNNING; a PENDING or FINISHED task lets a
        // new one replace it.
        if (refreshTask == null || refreshTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (activity != null) {
                refreshTask = new LoadUsersTask(this, this, String.valueOf(activity.activityId)).execute();
            }
        }
    }
    
    /**
     * RecommendActivity receives the server activity id as a string, plus the raw title.
     */
    final void openRecommend() {
        if (activity != null) {
            Intent intent = new Intent(this, RecommendActivity.class);
            intent.putExtra("actid", String.valueOf(activity.activityId));
            intent.putExtra("title", activity.activityName);
            startActivity(intent);
        }
    }
    
    /**
     * Builds a plain-text message, one item per line: a share prefix with the name, start time,
     * address, and a detail-page link ending in the activity id. It sends the message through an
     * ACTION_SEND chooser.
     */
    private void shareActivity() {
        if (activity != null) {
        	ActivityInfo a = activity;
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.acti_detail_share_content))
                .append(a.activityName).append("\n");
            // Unlike the screen, the start time here is the formatted timestamp without
            // toDisplayTime.
            String startTime = TimeUtil.formatTimestamp(a.beginTime + "000");
            sb.append(getString(R.string.dynamic_activity_begintime))
                .append(startTime).append("\n");
            sb.append(getString(R.string.dynamic_activity_address))
                .append(a.address).append("\n");
            sb.append("http://activities.example/activity/detail/").append(a.activityId);

            String message = sb.toString();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);

            this.startActivity(shareIntent);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.head_bar_btn_back:
            finish();
            break;
        case R.id.head_bar_btn_comments:
        	openComments();
            break;
        case R.id.feed_activity_image:
            if (activity != null) {
                Intent intent = new Intent(this, ImageBrowserActivity.class);
                intent.putExtra("url_tiny", activity.cover);
                startActivity(intent);
            }
            break;
        case R.id.feed_activity_btn_tuijian:
            // the share setting is asked for on the first recommendation only: the key is stored
            // (off until the dialog ticks it) before the dialog is shown
            SharedPreferences shareSetting = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
            if (shareSetting.contains("share_renren"))
                openRecommend();
            else {
                shareSetting.edit().putBoolean("share_renren", false).commit();
                showDialog(1);
            }
            break;
        case R.id.feed_activity_btn_share:
        	shareActivity();
            break;
        // Taps are ignored offline or while an earlier toggle is still RUNNING, so one tap sends
        // at most one request.
        case R.id.feed_activity_btn_attention:
        	if (TimeUtil.isNetworkAvailable(this)) {
                if (attentionTask == null || attentionTask.getStatus() != AsyncTask.Status.RUNNING) {
                    if (activity != null) {
                        // The current attentionState tells the task which way to toggle.
                        attentionTask = new AttentionToggleTask(this, this, String.valueOf(activity.activityId), attentionState).execute();
                    }
                }
            }
            break;
        // Opens the full follower list for the same local row id.
        case R.id.feed_activity_grid_more:
            if (activity != null) {
                Intent intent = new Intent(this, AttentionUsersActivity.class);
                intent.putExtra("position", activity.id);
                startActivity(intent);
            }
            break;
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder;
        View view;
        switch (id) {
            case 1:
                builder = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.renren_sdk_logo)
                        .setTitle("推荐给人人好友");

                view = LayoutInflater.from(this).inflate(R.layout.share_renren_dialog, null);
                final CheckBox hint = (CheckBox) view.findViewById(R.id.share_renren_dialog_hint);
                SharedPreferences prefs = getSharedPreferences(
                        "user_preferences", Context.MODE_PRIVATE);
                // When opened from the recommend button, this reads the false value stored just
                // before, so the box starts unticked.
                boolean shareState = prefs.getBoolean("share_renren", false);
                hint.setChecked(shareState);
                builder.setView(view);

                // The listener gets the checkbox and the value it started with, so it can compare
                // them when OK is pressed.
                builder.setPositiveButton("确定", new ShareSettingDialogListener(this, hint, shareState));
                builder.setNegativeButton("取消", null);

                dialog = builder.create();
                break;
        }
        return dialog;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (activity != null) {
            if (UserPrefs.getLoginFlag(this)==0)
            	menu.add(Menu.NONE, 0, 0, "分享到人人");
            menu.add(Menu.NONE, 1, 0, "查看评论");
            menu.add(Menu.NONE, 2, 0, "转发");
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        if (pendingTask != null && pendingTask.getStatus() == AsyncTask.Status.RUNNING) {
            pendingTask.cancel(true);
        }
        if (attentionTask != null && attentionTask.getStatus() == AsyncTask.Status.RUNNING) {
            attentionTask.cancel(true);
        }
        if (refreshTask != null && refreshTask.getStatus() == AsyncTask.Status.RUNNING) {
            refreshTask.cancel(true);
        }
        // Only for screens opened by actid, rows of type -1 are deleted from the database when
        // leaving.
        if (position == -1) {
            HustInfoApplication.dbHelper.deleteByType(-1, null);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (activity != null) {
            switch (item.getItemId()) {
            case 0:
            	openRecommend();
                break;
            case 1:
            	openComments();
                break;
            case 2:
            	shareActivity();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
