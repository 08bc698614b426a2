/*
 * Shows the user's message list and lets them jump from a message to the related user, activity
 * feed or comments. MessagesLoadTask fills the shared messages list, which MessageAdapter displays
 * inside a pull-to-refresh list. onCreate wires the listeners and the footer, starts the first
 * load and shows the refreshing indicator. A long press builds a context menu from the message's
 * type, and the chosen item id picks which screen to open. Only one load task runs at a time, and
 * a running one is cancelled in onDestroy.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hust.bingyan.info.R;
import hust.bingyan.info.adapter.MessageAdapter;
import hust.bingyan.info.bean.Message;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code MessagesActivity} 表示格式化的消息列表
 *
 */
public class MessagesActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	PullToRefreshListView refreshListView;
	MessageAdapter adapter;
	TextView noDataHint;
	LinearLayout headView;
	/**
	 * Given to MessageAdapter in onCreate and handed to it again in onResume, so the adapter and
	 * this activity read the same list.
	 */
	List messages = new ArrayList();
	Logger logger = Logger.forClass(getClass());	
	ProgressBar progressBar;
	TextView headText;
	/**
	 * Holds the latest load task so loadMessages can refuse to start a second one while it is
	 * RUNNING.
	 */
	private AsyncTask loadTask;
	/**
	 * Passed to the first load in onCreate; nothing in this class changes it, so that load
	 * requests page 0.
	 */
	int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_activity);
		noDataHint = (TextView) findViewById(R.id.message_activity_no_data_hint);
		this.refreshListView = (PullToRefreshListView) findViewById(R.id.message_listview);
		refreshListView.setOnRefreshListener(new MessagesRetryListener(this));
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(new MessageItemClickListener(this));
		this.adapter = new MessageAdapter(this, messages);
		headView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.listview_head, null);
		// The footer reuses the list-head layout as a "more" row and is hidden until something
		// makes it visible.
		headView.setOnClickListener(new MessagesLoadClickListener(this));
		progressBar = (ProgressBar) headView.findViewById(R.id.list_head_progress);
		headText = (TextView) headView.findViewById(R.id.list_head_text);
		headText.setText(R.string.dynamic_activity_more);
		listView.addFooterView(headView);
		headView.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		// The load starts before showRefreshing, so the indicator appears while the task is
		// already running.
		loadMessages(page);
		refreshListView.showRefreshing();
		// The list view is registered for long presses; the menu itself is built in
		// onCreateContextMenu below.
		registerForContextMenu(listView);
	}
	
    /**
     * 加载消息
     *
     * @param page
     *            页码
     */
    void loadMessages( int page) {
        // A new task starts only if none exists or the last one is not RUNNING. A request made
        // during a running load is dropped, not queued.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new MessagesLoadTask(this, this, page);
            loadTask.execute();
        }
    }
    
    
    /**
     * 打开信息指定的活动动态界面
     *
     * @param message
     *            消息
     */
    void openFeed(Message message) {
        Intent intent = new Intent(MessagesActivity.this, FeedActivity.class);
        // The activity id comes from message.secondId; openComments sends the same value under the
        // same key.
        intent.putExtra("actid", message.secondId);
        startActivity(intent);
    }
    /**
     * 打开指定活动的评论界面
     *
     * @param message
     *            消息
     */
    final void openComments(Message message) {
    	Intent intent = new Intent(MessagesActivity.this,CommentsActivity.class);
    	intent.putExtra("actid", message.secondId);
    	startActivity(intent);
    }
    
    /**
     * 打开指定消息的用户信息界面
     *
     * @param message
     *            消息
     */
    void openUserProfile(Message message) {
        Intent intent = new Intent(this, UserActivity.class);
        // The user id comes from message.firstId, which is also the text source of the first
        // context menu entry.
        intent.putExtra("uid", message.firstId);
        startActivity(intent);
    }
    
    /*
     * 刷新
     */
    @Override
    public void onClick(View v) {
    	switch (v.getId()){
    	// Only the head bar refresh image is handled; it reloads from page 0 through the same
    	// single-task guard.
    	case R.id.head_bar_image_refresh:
    		loadMessages(0);
    		
    		break;
    	default:
    	}
    	
    }
    
    @Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Header rows are subtracted to get the adapter index. With one header view, menu position
		// 3 becomes item 2.
		int position = menuInfo.position - listView.getHeaderViewsCount();
		Message message = (Message) adapter.getItem(position);
		if (message != null) {
			switch (item.getItemId()) {
			// These ids match the ones added in onCreateContextMenu: 1 user, 2 feed, 3 comments.
			// The cancel entry (id 4) reaches default and does nothing.
			case 1:
				openUserProfile(message);
				break;
			case 2:
				openFeed(message);
				break;
			case 3:
				openComments(message);
				break;
			default:
				break;
			}
		}
		return super.onContextItemSelected(item);
	}
    
    @Override
    protected void onDestroy() {
        // cancel(true) also interrupts the worker thread, so a load does not keep running after
        // the activity is gone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }
	
    @Override
	protected void onResume() {
		// The adapter is handed the shared list again, so changes made while the activity was
		// paused are shown on return.
		adapter.setMessages(messages);
		if (adapter.getCount() == 0) {
			headView.setVisibility(View.GONE);
		}
		super.onResume();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position
				- listView.getHeaderViewsCount();
		Message message = (Message) adapter.getItem(position);
		if (message != null) {
			// Entry 1, the user entry, is added for every message, whatever its type.
			menu.add(0, 1, 0, "查看 "+message.firstContent);
			// message.type goes through Integer.parseInt. Types 1 and 2 add feed and comments
			// entries, 3 and 4 add only feed, and any other type offers just the user and cancel
			// entries.
			switch (Integer.parseInt(message.type)) {
			case 1:
			case 2:
				menu.add(0, 2, 0, "查看 "+message.secondContent);
				menu.add(0, 3, 0, "查看评论");
				break;
			case 3:
			case 4:
				menu.add(0, 2, 0, "查看 "+message.secondContent);
				break;
			default:
				break;
			}
			// The cancel entry, id 4, always comes last. onContextItemSelected has no case for it,
			// so choosing it only closes the menu.
			menu.add(0, 4, 0, "取消");
		}
	}
}
