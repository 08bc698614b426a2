/*
 * Stacks a hidden refresh header above an inner ListView and watches that list's touches to detect
 * a downward drag that starts at the top. Down records the start point only when the list is at
 * its top, move updates the header hint, and up fires the refresh when the drag went far enough.
 * The refreshing flag set by showRefreshing blocks further pulls until onRefreshComplete clears
 * it, so the owner must call onRefreshComplete after each refresh.
 */
package hust.bingyan.info.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list that refreshes when it is pulled down at its top. The refresh header sits above the
 * list, so list positions are not shifted by it.
 */
public class PullToRefreshListView extends LinearLayout implements View.OnTouchListener {

    private final LinearLayout header;
    private final TextView headerText;
    private final ListView listView;
    /**
     * Drag threshold of 60 density-independent pixels, converted to screen pixels once.
     */
    private final float pullDistance;
    private ActionListener refreshListener;
    private boolean pullEnabled = true;
    /**
     * While true, onTouch ignores every event, so a second refresh cannot start before
     * onRefreshComplete.
     */
    private boolean refreshing;
    /**
     * -1 means no pull is armed; a non-negative value is the y where an armed drag began.
     */
    private float startY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = 60 * getResources().getDisplayMetrics().density;
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 12, 0, 12);
        header.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        headerText = new TextView(context);
        header.addView(headerText);
        header.setVisibility(GONE);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listView = new ListView(context);
        // The container listens to the inner list's touches rather than intercepting them, so the
        // list keeps scrolling normally.
        listView.setOnTouchListener(this);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnRefreshListener(ActionListener listener) {
        refreshListener = listener;
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    /** Shows the refreshing header without starting a refresh. */
    public void showRefreshing() {
        // Also blocks new pulls, because onTouch checks this flag first.
        refreshing = true;
        headerText.setText("正在刷新…");
        header.setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!pullEnabled || refreshing) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // At the top means the first row is position 0 and not scrolled partly out of view; an
            // empty list also counts.
            boolean atTop = listView.getFirstVisiblePosition() == 0
                    && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
            startY = atTop ? event.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            // Upward moves or unarmed drags leave the header as it is; past pullDistance the hint
            // changes to release-to-refresh.
            if (startY >= 0 && event.getY() - startY > 0) {
                headerText.setText(event.getY() - startY > pullDistance ? "松开刷新" : "下拉刷新");
                header.setVisibility(VISIBLE);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a real UP past the threshold refreshes; CANCEL or a short drag just hides the
            // header and disarms.
            boolean pulled = startY >= 0 && event.getY() - startY > pullDistance
                    && event.getAction() == MotionEvent.ACTION_UP;
            startY = -1;
            // Hidden before showRefreshing so a completed pull switches straight to the refreshing
            // text.
            header.setVisibility(GONE);
            if (pulled) {
                showRefreshing();
                if (refreshListener != null) {
                    refreshListener.onAction();
                }
            }
            break;
        }
        // Never consumes the event, so the ListView still handles scrolling and item clicks.
        return false;
    }
}
