package com.android.cheyooh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.pull.RefreshingListener;

/**
 * ListView with pull-down refresh at its head and load-more at its foot. Dragging the top of the
 * list down past the header's height and letting go calls onHeaderRefreshing; stopping a scroll
 * on the last row, or tapping the footer, calls onFooterRefreshing. The screen ends each with
 * headerRefreshingCompleted, footerRefreshingCompleted or footerRefreshError.
 * <p>
 * The refresh header is the list's first row, so item click positions are handed on less one:
 * position 0 is the first row after it.
 */
public class PullToRefreshListView extends ListView {

    private static final int HEADER_DONE = 0;
    private static final int HEADER_PULL = 1;
    private static final int HEADER_RELEASE = 2;
    private static final int HEADER_REFRESHING = 3;

    private static final int FOOTER_IDLE = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_ERROR = 2;

    /** The header follows the finger at a third of its travel. */
    private static final int PULL_RATIO = 3;

    private RefreshingListener refreshListener;
    private boolean refreshOnHeader = true;
    private boolean refreshOnFooter = true;

    private View headerView;
    private ProgressBar headerProgress;
    private TextView headerText;
    private int headerHeight;
    private int headerState = HEADER_DONE;

    private View footerContent;
    private ProgressBar footerProgress;
    private TextView footerText;
    private int footerState = FOOTER_IDLE;

    private boolean tracking;
    private float startY;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.pull_to_refresh_list_header, this, false);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_list_header_progress);
        headerText = (TextView) headerView.findViewById(R.id.pull_list_header_text);
        // A 0 spec is UNSPECIFIED, which gives the header's natural height before any layout.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        // Not selectable, so it gets no clicks. As row 0 it shifts adapter positions by one, as
        // the click wrappers undo.
        addHeaderView(headerView, null, false);

        View footerView = inflater.inflate(R.layout.pull_to_refresh_list_footer, this, false);
        footerContent = footerView.findViewById(R.id.pull_list_footer_content);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_list_footer_progress);
        footerText = (TextView) footerView.findViewById(R.id.pull_list_footer_text);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap starts loading from IDLE or ERROR and is ignored while already loading.
                if (footerState != FOOTER_LOADING) {
                    startFooterRefreshing();
                }
            }
        });
        // The footer is always the last row, so getCount() - 1 is its position.
        addFooterView(footerView, null, false);

        // DONE pads the header up by its own height, hiding it above the list.
        setHeaderState(HEADER_DONE);
        setFooterState(FOOTER_IDLE);

        // A later setOnScrollListener call replaces this listener and, with it, the automatic
        // load-more.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load more when a scroll comes to rest with the footer in sight
                if (scrollState == SCROLL_STATE_IDLE && refreshOnFooter && footerState == FOOTER_IDLE
                        && headerState != HEADER_REFRESHING
                        && getLastVisiblePosition() == getCount() - 1) {
                    startFooterRefreshing();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
    }

    public void setRefreshListener(RefreshingListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Turns pull-down refresh on or off.
     */
    public void needToRefreshOnHeader(boolean need) {
        refreshOnHeader = need;
    }

    /**
     * Turns load-more on or off; the footer shows only while it is on.
     */
    public void needToRefreshOnFooter(boolean need) {
        refreshOnFooter = need;
        // Only the content is hidden. The footer row stays in the list.
        footerContent.setVisibility(need ? View.VISIBLE : View.GONE);
    }

    public boolean isRefreshOnFooter() {
        return refreshOnFooter;
    }

    /**
     * Shows the header as refreshing and calls onHeaderRefreshing, as a pull would.
     */
    public void startHeaderRefresh() {
        // The guard keeps a running refresh from being reported twice.
        if (headerState != HEADER_REFRESHING) {
            // Scrolls to the header so the refreshing state can be seen.
            setSelection(0);
            startHeaderRefreshing();
        }
    }

    public void headerRefreshingCompleted() {
        setHeaderState(HEADER_DONE);
    }

    public void footerRefreshingCompleted() {
        setFooterState(FOOTER_IDLE);
    }

    /**
     * The footer offers a retry; it loads again only when tapped.
     */
    public void footerRefreshError() {
        setFooterState(FOOTER_ERROR);
    }

    private void startHeaderRefreshing() {
        setHeaderState(HEADER_REFRESHING);
        if (refreshListener != null) {
            refreshListener.onHeaderRefreshing();
        }
    }

    private void startFooterRefreshing() {
        setFooterState(FOOTER_LOADING);
        if (refreshListener != null) {
            refreshListener.onFooterRefreshing();
        }
    }

    private void setHeaderState(int state) {
        headerState = state;
        switch (state) {
            case HEADER_DONE:
                // A negative top padding equal to the height hides the header.
                headerView.setPadding(0, -headerHeight, 0, 0);
                headerProgress.setVisibility(View.GONE);
                headerText.setText(R.string.ptrl_pull_to_refresh);
                break;
            // Padding is left alone here, because onTouchEvent sets it on every move.
            case HEADER_PULL:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(R.string.ptrl_pull_to_refresh);
                break;
            case HEADER_RELEASE:
                headerProgress.setVisibility(View.GONE);
                headerText.setText(R.string.ptrl_release_to_refresh);
                break;
            case HEADER_REFRESHING:
                headerView.setPadding(0, 0, 0, 0);
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText(R.string.ptrl_refreshing_please_wait);
                break;
            default:
                break;
        }
    }

    private void setFooterState(int state) {
        footerState = state;
        footerProgress.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
        if (state == FOOTER_LOADING) {
            footerText.setText(R.string.ptrl_loading_please_wait);
        } else if (state == FOOTER_ERROR) {
            footerText.setText(R.string.ptrl_load_failed_retry);
        } else {
            footerText.setText(R.string.ptrl_load_more);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a refresh runs, touches skip pull handling and scroll the list normally.
        if (refreshOnHeader && headerState != HEADER_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull starts only when the header row is the first visible one.
                    tracking = getFirstVisiblePosition() == 0;
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that scrolled the list back to its top starts the pull from there
                    if (!tracking && getFirstVisiblePosition() == 0) {
                        tracking = true;
                        startY = ev.getY();
                    }
                    if (tracking) {
                        // Example: header 60, finger down 240 gives pull 80 >= 60, so RELEASE with
                        // padding +20. A finger move of 90 gives pull 30 and padding -30, half
                        // shown, in PULL.
                        int pull = (int) ((ev.getY() - startY) / PULL_RATIO);
                        if (pull > 0) {
                            headerView.setPadding(0, pull - headerHeight, 0, 0);
                            setHeaderState(pull >= headerHeight ? HEADER_RELEASE : HEADER_PULL);
                            // Keeps the list at its top while the padding grows. Returning true
                            // stops the list from scrolling with the finger.
                            setSelection(0);
                            return true;
                        } else if (headerState != HEADER_DONE) {
                            setHeaderState(HEADER_DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // CANCEL counts as a release, so a gesture cancelled past the threshold still
                // refreshes.
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    if (headerState == HEADER_RELEASE) {
                        startHeaderRefreshing();
                    } else if (headerState == HEADER_PULL) {
                        setHeaderState(HEADER_DONE);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            // Null is passed on unwrapped.
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer rows are not selectable, so the positions handed on run from 0
                // for the first adapter row. id is passed unchanged.
                listener.onItemClick(parent, view, position - 1, id);
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        if (listener == null) {
            super.setOnItemLongClickListener(null);
            return;
        }
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(parent, view, position - 1, id);
            }
        });
    }
}
