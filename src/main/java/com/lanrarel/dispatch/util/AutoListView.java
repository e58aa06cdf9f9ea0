/*
 * Adds pull-to-refresh and load-more to a ListView. onTouchEvent moves the header and steps the
 * state through NONE, PULL, RELEASE and REFRESHING; releasing past the header's height calls
 * onRefresh, and the owner must then call onRefreshComplete to return to NONE.
 * onScrollStateChanged calls onLoad when a scroll stops at the last position. The owner must call
 * onLoadComplete and setResultSize before another load can start.
 */
package com.lanrarel.dispatch.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrarel.dispatch.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a pull-to-refresh header at position 0 and a load-more footer after the rows.
 * Pulling the list down past the header's height and releasing calls OnRefreshListener.onRefresh;
 * stopping a scroll on the last row while more rows may come calls OnLoadListener.onLoad.
 */
public class AutoListView extends ListView implements OnScrollListener {
	/** Rows in a full page; a shorter page means nothing more to load. */
	private static final int PAGE_SIZE = 10;

	/**
	 * The refresh states, in the order a pull goes through them.
	 */
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header;
	private TextView tip, lastUpdate;
	private ImageView arrow;
	private ProgressBar refreshing;
	/**
	 * Measured once; a negative top padding of this size hides the header.
	 */
	private int headerHeight;
	private int state = NONE;
	/** Where the pull started, or -1 while no pull is followed. */
	private float startY = -1;

	private TextView more, loadFull, noData;
	private ProgressBar loading;
	private boolean isLoading;
	/** Nothing to load until a full page has been shown. */
	private boolean isLoadFull = true;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public AutoListView(Context context) {
		this(context, null);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		// measure(0, 0) passes unspecified specs, which gives the header's natural height before
		// any layout.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setLastUpdate();
		setState(NONE);
		// The header and footer count in getCount, so the last position checked on scroll is the
		// footer.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.listview_footer, this, false);
		more = (TextView) footer.findViewById(R.id.more);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		// All footer views stay hidden until the first setResultSize.
		showFooter(null);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void onRefreshComplete() {
		setLastUpdate();
		setState(NONE);
	}

	public void onLoadComplete() {
		isLoading = false;
	}

	/**
	 * Sets the footer from the number of rows just shown: none says "no data", fewer than a page
	 * says all is loaded, otherwise more can be loaded.
	 */
	public void setResultSize(int resultSize) {
		// A page of 10 rows allows another load; 7 rows or 0 rows do not.
		isLoadFull = resultSize < PAGE_SIZE;
		if (resultSize == 0) {
			showFooter(noData);
		} else if (resultSize < PAGE_SIZE) {
			showFooter(loadFull);
		} else {
			showFooter(more);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is followed only when it starts with the first row visible and no refresh is
			// running.
			startY = canPull() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Picks up a pull that starts mid-gesture, once the list has scrolled back to the top.
			if (startY < 0 && canPull()) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				int space = (int) (ev.getY() - startY);
				if (space > 0) {
					// The header padding follows the finger: 30 px down with a 60 px header gives
					// -30, so half the header shows; past the header's height the header
					// stretches.
					header.setPadding(0, space - headerHeight, 0, 0);
					// A pull exactly equal to the header's height still counts as PULL.
					setState(space > headerHeight ? RELEASE : PULL);
				} else if (state != NONE) {
					// Moving back above the starting point hides the header again.
					setState(NONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			startY = -1;
			// Only a release past the threshold starts a refresh, and the header then stays fully
			// shown until onRefreshComplete.
			if (state == RELEASE) {
				setState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setState(NONE);
			}
			break;
		}
		// The event still reaches ListView, so the list scrolls as usual.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only after scrolling settles, with no load or refresh running and the last
		// position visible; isLoading then blocks repeat loads until onLoadComplete.
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && state != REFRESHING
				&& onLoadListener != null && getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			showFooter(loading);
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	private boolean canPull() {
		return state != REFRESHING && getFirstVisiblePosition() == 0;
	}

	private void setState(int newState) {
		state = newState;
		arrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		refreshing.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		// The arrow is turned 180 degrees only in RELEASE.
		arrow.setRotation(state == RELEASE ? 180 : 0);
		tip.setText(state == RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh);
		// PULL and RELEASE keep the padding that onTouchEvent set.
		if (state == NONE) {
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}

	private void setLastUpdate() {
		// The time of the last finished refresh, to the minute, in the device's time zone.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime, time));
	}

	/** Shows the one footer view given (none for null). */
	private void showFooter(View shown) {
		// Leaves exactly one of these views visible, or none.
		View[] views = { more, loadFull, noData, loading };
		for (View v : views) {
			v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
		}
	}
}
