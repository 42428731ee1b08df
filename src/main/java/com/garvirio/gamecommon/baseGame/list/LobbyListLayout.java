/*
 * Hosts a draggable title button above a swipe-refreshable ListView. The button's Y between a top
 * and a bottom limit sets where the list container sits, how dark the dim overlay is and how
 * opaque the bubble menu is. Dragging on the touch area moves the button, and on release settleAt
 * picks a limit and animates there. The animation's callback then records in stateHolder whether
 * the move went upward. Limits come from the LobbyListener passed to bind, or from the screen
 * height when none is set. Paging state lives in nextPage, which appendItems sets and the scroll
 * listener consumes.
 */
package com.garvirio.gamecommon.baseGame.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvirio.gamecommon.baseGame.controls.BubbleMenuControl;
import com.garvirio.gamecommon.baseGame.controls.TextControl;
import com.garvirio.gamecommon.baseGame.managers.ImageManager;

import app.util.AppHelper;

import app.core.DimenRes;
import app.core.IdRes;
import app.core.ResourceIdsSecondary;
import app.core.StyleableRes;

import app.player.DelayedRunner;
import app.player.AnimationHelper;

import app.countries.EnumRegistry.TransformProperty;

import java.util.ArrayList;

public class LobbyListLayout<T> extends RelativeLayout
		implements AdapterView.OnItemClickListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener,
		BubbleMenuControl.BubbleMenuListener, SwipeRefreshLayout.OnRefreshListener {

	private TextControl emptyView;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private FrameLayout headerContainer;

	private LobbyListAdapter adapter;
	private LobbyListener listener;

	/**
	 * Holds a Boolean, set to false in the constructor, that becomes true when an animation's
	 * target limit lies above its start; isExpanded, isPastThreshold and settleAt unbox it
	 * directly.
	 */
	public MutableLiveData stateHolder = new MutableLiveData();

	/**
	 * Used as the button position whenever the title button is not VISIBLE.
	 */
	private float defaultButtonPos = 10;
	/**
	 * Distance between the finger and the button top, captured on ACTION_DOWN so that dragging
	 * does not make the button jump to the finger.
	 */
	private float touchOffset = 0;
	public boolean touchEnabled = true;

	/**
	 * Last height handled by onGlobalLayout; zero until the first positive measurement.
	 */
	private int lastHeight = 0;

	/**
	 * Page to request on the next scroll to the end, or -1 when no request may be made.
	 */
	private long nextPage = -1;

	/**
	 * Kept as fields so that release can cancel the same instances that were posted.
	 */
	private final Runnable syncButtonPositionTask = this::syncButtonPosition;
	private final Runnable updateBubbleMenuTask = this::updateBubbleMenu;

	public LobbyListLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/* Part of layout */
	private Button titleButton;
	private View listContainer;
	private boolean showBubbleMenu = true;
	public BubbleMenuControl bubbleMenu;

	public LobbyListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Must be set before anything unboxes the value, or the (Boolean) casts would get null.
		stateHolder.setValue(false);
		inflate(context, ResourceIdsSecondary.lobbyListLayout, this);

		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attrs,
				StyleableRes.LobbyListLayout,
				0, 0);

		try {
			showBubbleMenu = a.getBoolean(
					StyleableRes.LobbyListLayout_showBubbleMenu,
					true);
		} finally {
			a.recycle();
		}

		titleButton = (Button) findViewById(IdRes.titleButton);

		emptyView = (TextControl) findViewById(IdRes.emptyView);
		headerContainer = (FrameLayout) findViewById(IdRes.headerContainer);
		refreshLayout = (SwipeRefreshLayout) findViewById(IdRes.refreshLayout);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(IdRes.listView);
		listView.setOnItemClickListener(this);

		listContainer = findViewById(IdRes.listContainer);

		bubbleMenu = (BubbleMenuControl) findViewById(IdRes.bubbleMenu);

		if (showBubbleMenu) {
			bubbleMenu.setVisibility(View.VISIBLE);
			// Deferred through DelayedRunner; it positions the menu from listContainer's width and
			// height and starts with the dim overlay and menu alpha at zero.
			DelayedRunner.post(updateBubbleMenuTask);
		} else {
			bubbleMenu.setVisibility(View.GONE);
		}

		findViewById(IdRes.touchArea).setOnTouchListener(this);

		// Removed again after its first run in onGlobalLayout.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	private void updateBubbleMenu() {
		bubbleMenu.positionAt(listContainer.getWidth(), listContainer.getHeight());
		applyButtonPosition(0);
	}

	private void handleItemSelection(Object selectedItem) {
		// Only an item the listener rejects sends the button to the bottom limit; a null listener,
		// a null item or disabled touch does nothing.
		if (listener != null && selectedItem != null && !listener.canSelect(selectedItem) && touchEnabled) {
			animateButtonTo(getTitleButtonPos(), getBottomButtonPosLimit());
		}
	}

	private static void onHeaderClick(View header) {
	}

	private void updateExpandState(float from, float to) {
		// Called with the target limit first, so the flag is true when the target Y is smaller
		// than the start, that is, when the button moved up.
		stateHolder.setValue(from < to);
	}

	private void updateListHeight() {
		// Height is the measured height minus the top list limit, e.g. 1600 − 800 = 800 px.
		listContainer.getLayoutParams().height = getListLayout();
		listContainer.requestLayout();
	}

	private void syncButtonPosition() {
		// The fraction is 0 at the top limit and 1 at the bottom, so visibility runs from 1 at the
		// top to 0 at the bottom; e.g. fraction 0.25 gives 0.75 and a dim alpha of 0.3.
		applyButtonPosition(1 - getPercentButtonPos());
	}

	private void applyButtonPosition(float percentVisible) {
		float buttonVisibility = getResources().getDimension(DimenRes.listOverlap);
		// The list's top follows the button's bottom edge, raised by the listOverlap dimension so
		// that the two overlap.
		listContainer.setY(getTitleButtonPos() + titleButton.getMeasuredHeight() - buttonVisibility);
		findViewById(IdRes.dimOverlay).setAlpha(0.4f * percentVisible);
		bubbleMenu.setMenuAlpha(percentVisible);
	}

	private void animateButtonTo(float buttonPos, float buttonPosLimit) {
		// Each animated value moves the button and resyncs the list, overlay and menu.
		titleButton.startAnimation(new AnimationHelper.ButtonSlideAnimation(100L, buttonPos, buttonPosLimit,
				() -> updateExpandState(buttonPosLimit, buttonPos)) {

			@Override
			protected void applyValue(float value) {
				titleButton.setY(value);
				syncButtonPosition();
			}

		});
	}

	private float getBottomButtonPosLimit() {
		if (listener != null) {
			// Half the button height above the listener's maximum; without a listener, the screen
			// height.
			return listener.getMaxPosition() - titleButton.getMeasuredHeight() / 2.0f;
		}

		return AppHelper.getScreenHeight(getContext());
	}

	private int getListLayout() {
		return (int) (getMeasuredHeight() - getTopListPosLimit());
	}

	private float getPercentButtonPos() {
		return getFraction(getTitleButtonPos());
	}

	private float getTitleButtonPos() {
		if (titleButton.getVisibility() == View.VISIBLE) {
			return titleButton.getY();
		}

		return defaultButtonPos;
	}

	private float getTopButtonPosLimit() {
		if (listener != null) {
			// Three quarters of the button height above the listener's minimum, so the top button
			// limit sits above the list's own top limit.
			return listener.getMinPosition() - titleButton.getMeasuredHeight() * 0.75f;
		}

		return AppHelper.getScreenHeight(getContext()) / 2.0f - titleButton.getMeasuredHeight() * 0.75f;
	}

	private float getTopListPosLimit() {
		if (listener != null) {
			return listener.getMinPosition();
		}

		return AppHelper.getScreenHeight(getContext()) / 2.0f;
	}

	private boolean isTouchInside(View view, MotionEvent event) {
		// The comparisons are strict, so a touch exactly on an edge counts as outside.
		return view.getX() < event.getX() && event.getX() < view.getX() + view.getMeasuredWidth()
				&& view.getY() < event.getY() && event.getY() < view.getY() + view.getMeasuredHeight();
	}

	private void settleAt(float position) {
		float fraction = getFraction(position);

		float buttonPosLimit;

		// Example with top 100, bottom 500, button height 50 and the flag false: a release at 300
		// is above 450, so it is past the threshold, and its fraction 0.5 is under 0.8, so the
		// button goes to the top limit 100.
		if (isPastThreshold(position)) {
			// With the flag true, a small pull that stays under fraction 0.2 returns to the top,
			// e.g. 160 gives 0.15 with the limits above; anything further goes to the bottom.
			if ((Boolean) stateHolder.getValue()) {
				buttonPosLimit = fraction < 0.2f ? getTopButtonPosLimit() : getBottomButtonPosLimit();
			} else {
				buttonPosLimit = fraction < 0.8f ? getTopButtonPosLimit() : getBottomButtonPosLimit();
			}
		} else {
			buttonPosLimit = fraction > 0.5f ? getTopButtonPosLimit() : getBottomButtonPosLimit();
		}

		animateButtonTo(position, buttonPosLimit);
	}

	private Object getItemAt(int position) {
		// Positions at or past the adapter's count, or no adapter at all, give null.
		if (adapter != null && adapter.getCount() > position)
			return adapter.getItem(position);

		return null;
	}

	private float getFraction(float position) {
		// Maps the top limit to 0 and the bottom limit to 1, e.g. 200 between 100 and 500 gives
		// 0.25.
		return (position - getTopButtonPosLimit()) / (getBottomButtonPosLimit() - getTopButtonPosLimit());
	}

	private void animateToBottom(float currentButtonPos) {
		animateButtonTo(currentButtonPos, getBottomButtonPosLimit());
	}

	private boolean isPastThreshold(float buttonPos) {
		// Past the threshold means more than one button height away from the end the flag points
		// to: below the top limit when true, above the bottom limit when false.
		if ((Boolean) stateHolder.getValue()) {
			return buttonPos > (getTopButtonPosLimit() + titleButton.getMeasuredHeight());
		}

		return buttonPos < (getBottomButtonPosLimit() - titleButton.getMeasuredHeight());
	}

	public void setButtonExpanded(boolean visible) {
		// Both branches end at the bottom limit: true animates there and lets the animation
		// callback update the flag, while false jumps there and only resyncs the list and overlay.
		if (visible) {
			animateButtonTo(getTitleButtonPos(), getBottomButtonPosLimit());
		} else {
			titleButton.setY(getBottomButtonPosLimit());
			syncButtonPosition();
		}
	}

	public void setBubbleMenuData(ImageManager imageManager, String modifier) {
		bubbleMenu.setButtonImage(imageManager, modifier);
	}

	public void rotateBubbleMenu() {
		bubbleMenu.setShowAnimation(0, 90, 200, TransformProperty.ROTATE);
		bubbleMenu.setHideAnimation(90, 0, 200, TransformProperty.ROTATE);
	}

	public void showBubbleMenuView() {
		bubbleMenu.setVisibility(View.VISIBLE);
		bubbleMenu.setMenuAlpha(1f);
	}

	public void bind(final LobbyListAdapter adapter, LobbyListener listener) {
		this.listener = listener;
		this.adapter = adapter;
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Load-more fires only when the last row is visible and its bottom edge sits
				// exactly on the list's bottom edge, that is, scrolled fully to the end. It fires
				// once per page until appendItems sets the next page.
				if ((view.getLastVisiblePosition() + 1) == totalItemCount) {
					// getChildAt indexes only the visible children, so this is the last visible
					// row.
					View lastItem = view.getChildAt(visibleItemCount - 1);

					if (lastItem != null) {
						int lastItemEdge = lastItem.getTop() + lastItem.getHeight();

						if (lastItemEdge == view.getHeight()) {
							if (LobbyListLayout.this.listener != null && nextPage != -1) {
								refreshLayout.setRefreshing(true);
								long page = nextPage;
								nextPage = -1;
								LobbyListLayout.this.listener.onLoadMore(page);
							}
						}
					}
				}
			}
		});
	}

	public boolean isExpanded() {
		return (Boolean) stateHolder.getValue();
	}

	public void restoreLayout() {
		// onExpandChanged(false) is sent only while the flag is false; then the list is resized
		// and the button settles from its current position, passed through AppHelper.clamp with
		// the two limits.
		if (!isExpanded() && listener != null) {
			listener.onExpandChanged(false);
		}

		updateListHeight();
		settleAt(AppHelper.clamp(getTitleButtonPos(), getTopButtonPosLimit(), getBottomButtonPosLimit()));

	}

	public void replaceItems(ArrayList<T> data) {
		// Requires a set adapter and non-null data. An empty list shows the empty view and hides
		// the header.
		if (data.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			headerContainer.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			headerContainer.setVisibility(View.VISIBLE);
		}

		adapter.replaceItems(data);
	}

	public void appendItems(ArrayList<T> data, long incomingPageNumber, long pages) {
		// Examples: page 2 of 5 sets nextPage to 3, page 5 of 5 sets -1, and page 3 sets -1
		// whatever the page count.
		nextPage = incomingPageNumber != pages && incomingPageNumber != 3 ? incomingPageNumber + 1 : -1;

		// Emptiness is judged by this page alone, so an empty later page also shows the empty
		// view.
		if (data.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			headerContainer.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			headerContainer.setVisibility(View.VISIBLE);
		}

		// Page 1, or any lower number, replaces the contents; later pages are appended.
		if (incomingPageNumber > 1) {
			adapter.appendItems(data);
		} else {
			adapter.replaceItems(data);
		}
	}

	@Override
	public void onRefresh() {
		// A swipe-refresh is reported to the listener as onExpandChanged(true).
		if (listener != null) {
			listener.onExpandChanged(true);
		}
	}

	@Override
	public void onFloatingButtonClick() {
		if (listener != null) {
			listener.onClosed();
		}
	}

	public void setBubbleMenuOptions(BubbleMenuControl.BubbleItem options) {
		bubbleMenu.addBubble(options);
		// The listener is set again on every call, after the bubble is added.
		bubbleMenu.setBubbleMenuControlListener(this);
	}

	public void setBubbleButtonIconId(String id) {
		bubbleMenu.setButtonIconId(id);
	}

	public void setBubbleButtonIconResourceId(int id) {
		bubbleMenu.setButtonIconResourceId(id);
	}

	@Override
	public void onBubbleClick(int page) {
		if (listener != null) {
			listener.onPageSelected(page);
		}
	}

	@Override
	public void onGlobalLayout() {
		int measuredHeight = getMeasuredHeight();

		// Only a positive height that differs from the last one handled resets the button to the
		// bottom and resizes the list.
		if (measuredHeight > 0 && measuredHeight != lastHeight) {
			titleButton.setY(getBottomButtonPosLimit());
			DelayedRunner.post(syncButtonPositionTask);

			updateListHeight();

			lastHeight = measuredHeight;
		}

		// Removed on every call, so this runs once; onSizeChanged handles later size changes.
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// The item is looked up at click time, and handleItemSelection runs from the fade helper's
		// callback.
		final Object selectedItem = getItemAt(position);

		AnimationHelper.fadeInWithListener(view, 0.3f, 200, () -> handleItemSelection(selectedItem));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Any size change drops the button to the bottom limit without animation and recomputes
		// the list height.
		setButtonExpanded(false);
		updateListHeight();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (!touchEnabled) {
			return false;
		}

		// Computed with the offset from the last ACTION_DOWN, then passed through AppHelper.clamp
		// with the two limits.
		float buttonPos = AppHelper.clamp(event.getY() - touchOffset,
				getTopButtonPosLimit(),
				getBottomButtonPosLimit());

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A press starts a drag only when it lands inside the title button; otherwise
				// false is returned.
				if (isTouchInside(titleButton, event)) {
					touchOffset = event.getY() - getTitleButtonPos();
					return true;
				}

				break;

			case MotionEvent.ACTION_MOVE:
				titleButton.setY(buttonPos);
				syncButtonPosition();

				return true;

			case MotionEvent.ACTION_UP:
				// On release the settle rules, not the finger position, decide the final limit.
				settleAt(buttonPos);

				return true;
		}

		return false;
	}

	public void resetBubbleMenu() {
		bubbleMenu.resetFloatingButton();
	}

	public void release() {
		// Cancelling the posted runnables keeps them from touching views after release; an adapter
		// must be set, because clearAll is called on it without a check.
		DelayedRunner.cancel(syncButtonPositionTask);
		DelayedRunner.cancel(updateBubbleMenuTask);
		listener = null;
		adapter.clearAll();
		refreshLayout.setOnRefreshListener(null);
		listView.setOnItemClickListener(null);
		listView.setOnScrollListener(null);
		listView.setAdapter(null);
		bubbleMenu.setBubbleMenuControlListener(null);
		findViewById(IdRes.touchArea).setOnTouchListener(null);
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	public void setAdapter(LobbyListAdapter adapter) {
		this.adapter = adapter;
	}

	public void setEmptyViewMessage(String message) {
		emptyView.setText(AppHelper.formatText(message));
	}

	public void setHeaderView(int id) {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = li.inflate(id, null);
		// Replaces any previous header; the click listener passes the container to onHeaderClick.
		headerContainer.setOnClickListener((view) -> onHeaderClick(view));
		headerContainer.removeAllViews();
		headerContainer.addView(header);
	}

	public void setRefreshing(boolean refreshing) {
		refreshLayout.setRefreshing(refreshing);
	}

	public void setTitle(String key) {
		titleButton.setText(key);
	}

	public void restoreButtonPosition() {
		// Acts only while the flag is true, animating the button from its current position, passed
		// through AppHelper.clamp, to the bottom limit.
		if (isExpanded()) {
			animateToBottom(AppHelper.clamp(getTitleButtonPos(), getTopButtonPosLimit(), getBottomButtonPosLimit()));
		}
	}

	public void hideBubbleMenu() {
		bubbleMenu.setVisibility(View.GONE);
	}

	public void hideTitleButton() {
		titleButton.setVisibility(View.GONE);
	}

	/**
	 * Supplies the minimum and maximum Y used for the limits and receives the page, selection,
	 * paging, expand and close events.
	 */
	public interface LobbyListener {
		void onPageSelected(int page);

		boolean canSelect(Object item);

		void onLoadMore(long nextPage);

		void onExpandChanged(boolean isExpanded);

		void onClosed();

		float getMinPosition();

		float getMaxPosition();
	}
}
