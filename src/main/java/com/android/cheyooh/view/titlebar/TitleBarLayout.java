/*
 * Builds a custom title bar from child views created in code: a left back button, an optional
 * close button beside it, a right navigation button that opens a drop-down list in a popup, an
 * optional action text button to the navigation button's left, and a centred title. Each
 * constructor reads styled attributes into the show flags, icons, texts and background with
 * initType, then builds the children with initView. Clicks on the buttons are routed through one
 * shared ViewClickListener to the registered TitleBarListener. Navigation entries live in
 * mNaviList, which the popup's adapter reads each time the popup is shown.
 */
package com.android.cheyooh.view.titlebar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.view.ScrollingTextView;

import java.util.ArrayList;
import java.util.List;

public class TitleBarLayout extends RelativeLayout implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "TitleBarLayout";

	protected static final int DEFAULT_BACKRESOURCE = R.drawable.action_item_bg;
	private static final int DEFAULT_TEXT_COLOR = 0xFFFFFFFF;
	private static final int DEFAULT_BANK_ICON = R.drawable.ic_back_normal;
	private static final int DEFAULT_NAVI_ICON = R.drawable.navi_more;
	private static final int DEFAULT_CLOSE_ICON = R.drawable.ic_menu_close;

	/**
	 * Fixed ids for the back and navigation containers, so sibling views can be positioned with
	 * RIGHT_OF or LEFT_OF rules.
	 */
	private final static int TITLE_BACK_ID = 0x1000;
	private final static int TITLE_CLOSE_ID = 0x1001;
	private final static int TITLE_TITLE_ID = 0x1002;
	private final static int TITLE_NAVI_ID = 0x1003;

	protected String mTitle;
	protected String mActionText;
	protected boolean showHome = true;
	protected boolean homeBackClick = false;
	protected boolean showTitle = true;
	protected boolean showClose = false;
	protected boolean showNavi = true;
	protected boolean showAction = false;
	protected boolean titleScroll = true;

	private int iconHome = DEFAULT_BANK_ICON;
	private int iconClose = DEFAULT_CLOSE_ICON;
	private int iconNavi = DEFAULT_NAVI_ICON;
	/**
	 * Holds a resource id, not a colour value; initView passes it to setBackgroundResource.
	 */
	private int backgroundColor = R.color.app_navigationbar_bg_color;

	private TitleBarListener mListener;
	/**
	 * One listener instance serves every button; onClick tells them apart by comparing the clicked
	 * view with the container fields.
	 */
	ViewClickListener viewClickListener = new ViewClickListener();

	protected RelativeLayout mBackLayout;
	private RelativeLayout mNaviLayout;
	private RelativeLayout mCloseLayout;
	private RelativeLayout mTitleLayout;
	private RelativeLayout mActionLayout;

	private TextView action;

	private ArrayList<NaviItem> mNaviList;
	private NaviListAdapter mAdapter;
	private PopupWindow mPopupWindow;

	private ImageView mNaviIv;
	private TextView mTitleTextView;

	/**
	 * Popup width in dp; 0 means the 160dp default applies when the popup is first created.
	 */
	private int mWindowWidth = 0;

	/**
	 * Every constructor must call initType before initView, because initView reads the flags and
	 * icons that initType fills in.
	 */
	public TitleBarLayout(Context context) {
		super(context);
		initType(context, null, 0, 0);
		initView();
	}

	public TitleBarLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initType(context, attributeSet, 0, 0);
		initView();
	}

	public TitleBarLayout(Context context, AttributeSet attributeSet,
			int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		initType(context, attributeSet, defStyleAttr, 0);
		initView();
	}

	@SuppressLint("NewApi")
	public TitleBarLayout(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyleRes);
		initType(context, attrs, defStyle, defStyleRes);
		initView();
	}

	/**
	 * The close button sits right of the back button when one exists, otherwise at the parent's
	 * left edge, so it has to be built after addHomeBackView.
	 */
	private View addADCloseView() {
		mCloseLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(getContext(), 44), LayoutParams.MATCH_PARENT);
		if (mBackLayout == null) {
			rllp.addRule(ALIGN_PARENT_LEFT);
		} else {
			rllp.addRule(RIGHT_OF, mBackLayout.getId());
		}
		mCloseLayout.setBackgroundResource(DEFAULT_BACKRESOURCE);
		mCloseLayout.setLayoutParams(rllp);
		if (showClose) {
			mCloseLayout.setVisibility(VISIBLE);
		} else {
			mCloseLayout.setVisibility(GONE);
		}
		mCloseLayout.setOnClickListener(viewClickListener);

		ImageView ivBack = new ImageView(getContext());
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.addRule(CENTER_IN_PARENT);
		ivBack.setLayoutParams(iconParams);
		ivBack.setImageResource(iconClose);
		mCloseLayout.addView(ivBack);
		return mCloseLayout;
	}

	/**
	 * Anchored left of the navigation container when it exists, otherwise at the parent's right
	 * edge, so it depends on makeNaviLayout running first.
	 */
	private View addActionView() {
		mActionLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		if (mNaviLayout == null) {
			ll.addRule(ALIGN_PARENT_RIGHT);
		} else {
			ll.addRule(LEFT_OF, mNaviLayout.getId());
		}
		mActionLayout.setBackgroundResource(DEFAULT_BACKRESOURCE);
		mActionLayout.setLayoutParams(ll);
		if (showAction) {
			mActionLayout.setVisibility(VISIBLE);
		} else {
			mActionLayout.setVisibility(GONE);
		}
		mActionLayout.setOnClickListener(viewClickListener);

		action = new TextView(getContext());
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp.addRule(CENTER_IN_PARENT);
		action.setLayoutParams(rllp);
		action.setPadding(DensityUtil.dip2px(getContext(), 10), 0,
				DensityUtil.dip2px(getContext(), 10), 0);
		action.setSingleLine();
		action.setTextSize(15);
		action.setGravity(RelativeLayout.CENTER_IN_PARENT);
		action.setTextColor(DEFAULT_TEXT_COLOR);
		// With no action text from attributes, the label stays empty until setActionText is
		// called.
		if (!TextUtils.isEmpty(mActionText)) {
			action.setText(mActionText);
		}
		mActionLayout.addView(action);
		return mActionLayout;
	}

	private View addHomeBackView() {
		mBackLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(getContext(), 44), LayoutParams.MATCH_PARENT);
		// The second argument 1 is the "true" anchor for a verb rule such as ALIGN_PARENT_LEFT.
		rllp.addRule(ALIGN_PARENT_LEFT, 1);
		mBackLayout.setId(TITLE_BACK_ID);
		mBackLayout.setBackgroundResource(DEFAULT_BACKRESOURCE);
		mBackLayout.setLayoutParams(rllp);
		mBackLayout.setOnClickListener(viewClickListener);

		ImageView ivBack = new ImageView(getContext());
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.addRule(CENTER_IN_PARENT);
		ivBack.setLayoutParams(iconParams);
		ivBack.setImageResource(iconHome);
		mBackLayout.addView(ivBack);
		return mBackLayout;
	}

	/**
	 * The title's side margins depend on whether close or action containers are visible, so this
	 * has to run after both could have been added.
	 */
	private View addTitleView() {
		mTitleLayout = new RelativeLayout(getContext());
		if (mCloseLayout != null && mCloseLayout.getVisibility() != View.GONE
				|| mActionLayout != null
				&& mActionLayout.getVisibility() != View.GONE) {
			resetTitleBarTitleParams();
		} else {
			// Passing false gives the narrower 44dp margin on each side.
			resetTitleBarTitleParams(false);
		}

		// A ScrollingTextView is used when titleScroll is set; otherwise a plain TextView.
		if (titleScroll) {
			mTitleTextView = new ScrollingTextView(getContext());
		} else {
			mTitleTextView = new TextView(getContext());
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTitleTextView.setLayoutParams(params);
		mTitleTextView.setMaxWidth(DensityUtil.dip2px(getContext(), 220));
		mTitleTextView.setTextSize(18);
		// A repeat limit of -1 makes the marquee repeat indefinitely once the text scrolls.
		mTitleTextView.setMarqueeRepeatLimit(-1);
		mTitleTextView.setGravity(RelativeLayout.CENTER_HORIZONTAL);
		mTitleTextView.setTextColor(DEFAULT_TEXT_COLOR);
		mTitleTextView.setText(mTitle);
		mTitleLayout.addView(mTitleTextView);
		return mTitleLayout;
	}

	/**
	 * A new list and a new adapter are built on every popup show, so mAdapter always refers to the
	 * list most recently shown.
	 */
	private ListView createListView() {
		ListView listView = new DropDownListView(getContext(), false);
		mAdapter = new NaviListAdapter(getContext(), mNaviList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		listView.setFocusable(true);
		listView.setFocusableInTouchMode(true);
		Drawable divider = getResources().getDrawable(R.drawable.nav_title);
		listView.setDivider(divider);
		listView.setDividerHeight(1);
		AbsListView.LayoutParams alp = new AbsListView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(alp);
		return listView;
	}

	private ImageView makeNaviIv() {
		mNaviIv = new ImageView(getContext());
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp.addRule(CENTER_IN_PARENT);
		mNaviIv.setLayoutParams(rllp);
		mNaviIv.setScaleType(ImageView.ScaleType.CENTER);
		mNaviIv.setImageResource(iconNavi);
		// Lets the icon mirror the pressed state of its container, so the whole 44dp area gives
		// touch feedback.
		mNaviIv.setDuplicateParentStateEnabled(true);
		return mNaviIv;
	}

	private RelativeLayout makeNaviLayout() {
		mNaviLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(getContext(), 44), LayoutParams.MATCH_PARENT);
		mNaviLayout.setId(TITLE_NAVI_ID);
		rllp.addRule(ALIGN_PARENT_RIGHT);
		mNaviLayout.setLayoutParams(rllp);
		mNaviLayout.setBackgroundResource(DEFAULT_BACKRESOURCE);
		ImageView iv = makeNaviIv();
		mNaviLayout.addView(iv);
		mNaviLayout.setOnClickListener(viewClickListener);
		return mNaviLayout;
	}

	/**
	 * 重置title字样的参数值
	 * */
	private void resetTitleBarTitleParams() {
		// Needs mTitleLayout to exist already; the dp margin is converted to pixels and applied to
		// both sides so the centred title stays clear of the buttons.
		LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// For example, when the close view is showing, marginDp becomes 88, and 88dp is applied
		// to both the left and right margins.
		int marginDp = 44;
		if (mCloseLayout != null && mCloseLayout.getVisibility() != View.GONE
				|| mActionLayout != null
				&& mActionLayout.getVisibility() != View.GONE) {
			marginDp = 88;
		} else {
			marginDp = 44;
		}
		rllp.setMargins(DensityUtil.dip2px(getContext(), marginDp), 0,
				DensityUtil.dip2px(getContext(), marginDp), 0);
		mTitleLayout.setLayoutParams(rllp);
	}

	/**
	 * 重置title字样的参数值
	 * */
	private void resetTitleBarTitleParams(boolean enable) {
		// Same as the other overload, except the caller chooses the width: true gives 88dp per
		// side, false 44dp.
		LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int marginDp = 44;
		if (enable) {
			marginDp = 88;
		} else {
			marginDp = 44;
		}
		rllp.setMargins(DensityUtil.dip2px(getContext(), marginDp), 0,
				DensityUtil.dip2px(getContext(), marginDp), 0);
		mTitleLayout.setLayoutParams(rllp);
	}

	/**
	 * The PopupWindow is built only once, so its width is fixed on the first show; calling
	 * setPopupWindowWidth afterwards does not change it.
	 */
	private void showPopupWindow() {
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(getContext());
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			if (mWindowWidth != 0) {
				mPopupWindow.setWidth(DensityUtil
						.dip2px(getContext(), mWindowWidth));
			} else {
				mPopupWindow.setWidth(DensityUtil.dip2px(getContext(), 160));
			}

			mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			mPopupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.titlebar_pop_bg));
		}
		mPopupWindow.setContentView(createListView());
		// Placed against the top-right of the window, inset 6dp from the right edge and 68dp from
		// the top.
		mPopupWindow.showAtLocation(this, Gravity.TOP | Gravity.RIGHT,
				DensityUtil.dip2px(getContext(), 6), DensityUtil.dip2px(
						getContext(), 68));
	}

	/**
	 * The id works as the entry's key: adding an id that is already present is ignored, so the
	 * first title given for an id is kept.
	 */
	public void addNavigationItem(int id, String title) {
		if (mNaviList == null) {
			mNaviList = new ArrayList<NaviItem>();
		}
		for (int i = 0; i < mNaviList.size(); i++) {
			if (mNaviList.get(i).iconId == id) {
				return;
			}
		}
		mNaviList.add(new NaviItem(id, title));
	}

	public String getTitleText() {
		// Needs the title view to have been built; it reads whatever text the view shows right
		// now.
		return mTitleTextView.getText().toString();
	}

	/**
	 * 隐藏指定头部关闭图标的状态
	 * */
	public void hideTitleBarCloseIcon() {
		// Only the visibility changes here; the title margins are then worked out again from the
		// current close and action visibility.
		if (mCloseLayout != null) {
			mCloseLayout.setVisibility(GONE);
			resetTitleBarTitleParams();
		}
	}

	/**
	 * 隐藏指定头部home键的状态
	 * */
	public void hideTitleBarHomeIcon(boolean enable) {
		// The caller picks the resulting title margin through enable rather than having it derived
		// from sibling visibility.
		if (mBackLayout != null) {
			mBackLayout.setVisibility(GONE);
			resetTitleBarTitleParams(enable);
		}
	}

	/**
	 * Each attribute present in the set is read by its index; indices without a case are skipped,
	 * and any field not present keeps its initial value.
	 */
	protected void initType(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		/** 获取自定义属性 */
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.TitleBarLayout, defStyle, defStyleRes);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case 0:
				this.showHome = a.getBoolean(attr, true);
				break;
			case 1:
				this.showClose = a.getBoolean(attr, false);
				break;
			case 2:
				this.showNavi = a.getBoolean(attr, true);
				break;
			case 3:
				this.showAction = a.getBoolean(attr, false);
				break;
			case 4:
				this.titleScroll = a.getBoolean(attr, true);
				break;
			case 5:
				this.iconHome = a.getResourceId(attr, DEFAULT_BANK_ICON);
				break;
			case 6:
				this.iconClose = a.getResourceId(attr, DEFAULT_CLOSE_ICON);
				break;
			case 7:
				this.iconNavi = a.getResourceId(attr, DEFAULT_NAVI_ICON);
				break;
			case 8:
				this.backgroundColor = a.getResourceId(attr,
						R.color.app_navigationbar_bg_color);
				break;
			case 9:
				this.mTitle = a.getString(attr);
				break;
			case 10:
				this.mActionText = a.getString(attr);
				break;
			case 11:
				this.homeBackClick = a.getBoolean(attr, false);
				break;
			default:
				break;
			}
		}
		// The TypedArray must be recycled once all values have been read out.
		a.recycle();
	}

	/**
	 * Children are added in dependency order: back before close, navigation before action, and
	 * title last, since it checks the close and action views.
	 */
	protected void initView() {
		setGravity(Gravity.CENTER_VERTICAL);
		if (showHome) {
			addView(addHomeBackView());
		}

		if (showClose) {
			addView(addADCloseView());
		}

		if (showNavi) {
			addView(makeNaviLayout());
		}

		if (showAction) {
			addView(addActionView());
		}

		if (showTitle) {
			addView(addTitleView());
		}

		setBackgroundResource(backgroundColor);
	}

	/**
	 * 通知方法
	 * */
	public void notifyAdapterChange() {
		// Only reaches the adapter of the popup shown last; before the first show there is none
		// and nothing happens.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup is dismissed before the listener runs; an exception thrown by the listener is
		// printed and not passed on.
		mPopupWindow.dismiss();
		try {
			if (mListener != null) {
				mListener.onNaviItemClick(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes only the first entry with a matching id and does nothing when there is no list or no
	 * match; call notifyAdapterChange to refresh an open list.
	 */
	public void removeNavigationItem(int id) {
		if (mNaviList != null) {
			int index = -1;
			for (int i = 0; i < mNaviList.size(); i++) {
				if (mNaviList.get(i).iconId == id) {
					index = i;
					break;
				}
			}
			if (index > -1) {
				mNaviList.remove(index);
			}
		}
	}

	/**
	 * 设置状态栏右边的文本
	 * */
	public void setActionText(int res) {
		// Does nothing unless the action button was enabled by attributes and built during
		// construction.
		if (showAction && action != null) {
			action.setText(res);
		}
	}

	/**
	 * 设置状态栏右边的文本
	 * */
	public void setActionText(String text) {
		if (showAction && action != null) {
			action.setText(text);
		}
	}

	/**
	 * 设置状态栏右边文本的大小
	 * */
	public void setActionTextSize(float size) {
		if (showAction && action != null) {
			action.setTextSize(size);
		}
	}

	public void setNavigationList(ArrayList<NaviItem> list) {
		// Stores the caller's list by reference, so later changes the caller makes to it show up
		// in the popup the next time it is shown.
		this.mNaviList = list;
	}

	public void setPopupWindowWidth(int width) {
		mWindowWidth = width;
	}

	public void setTitleBarListener(TitleBarListener listener) {
		this.mListener = listener;
	}

	public void setTitleText(int resId) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(getContext().getString(resId));
		}
	}

	public void setTitleText(String s) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(s);
		}
	}

	/**
	 * 设置状态栏右边按钮是否显示
	 * */
	public void showActionButton(boolean show) {
		// Works only if the action container was built at construction; the title margins are not
		// changed here.
		if (mActionLayout != null) {
			if (show) {
				mActionLayout.setVisibility(View.VISIBLE);
			} else {
				mActionLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置状态栏右边的导航按钮是否显示
	 * */
	public void showNavigation(boolean show) {
		if (mNaviLayout == null) {
			return;
		}
		if (show) {
			mNaviLayout.setVisibility(View.VISIBLE);
		} else {
			mNaviLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置指定头部关闭图标的状态
	 * */
	public void showTitleBarCloseIcon() {
		// The flag is set even without a close container, but a container only exists if showClose
		// was true at construction.
		showClose = true;
		if (mCloseLayout != null) {
			mCloseLayout.setVisibility(VISIBLE);
			resetTitleBarTitleParams();
		}
	}

	/**
	 * 设置指定头部home键的状态
	 * */
	public void showTitleBarHomeIcon() {
		// Back visibility plays no part in the margin, so this gives 44dp or 88dp depending only
		// on the close and action views.
		if (mBackLayout != null) {
			mBackLayout.setVisibility(VISIBLE);
			resetTitleBarTitleParams();
		}
	}

	/**
	 * Reads the list it was given each time it is asked for a count or a row, so changes to that
	 * list show after notifyDataSetChanged.
	 */
	private static class NaviListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<NaviItem> mNaviList;

		public NaviListAdapter(Context context, List<NaviItem> list) {
			mInflater = LayoutInflater.from(context);
			mNaviList = list;
		}

		@Override
		public int getCount() {
			return mNaviList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated only when none is offered for recycling; the ViewHolder in
			// the tag saves looking up the children again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_title_navigation_list, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.navigation_list_item_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.navigation_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			NaviItem it = mNaviList.get(position);
			// The entry's id doubles as the drawable resource for its icon.
			holder.icon.setImageResource(it.getIconId());
			holder.name.setText(it.getName());
			return convertView;
		}

		private class ViewHolder {
			ImageView icon;
			TextView name;
		}
	}

	private class ViewClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// If homeBackClick is set, the back button closes the hosting screen itself and the
			// listener is not called; this cast needs the context to be an Activity.
			if (v == mBackLayout) {
				if (!homeBackClick) {
					if (mListener != null) {
						mListener.onBackClick();
					}
				} else {
					((Activity) getContext()).finish();
				}
			} else if (v == mNaviLayout) {
				// The popup opens only when at least one entry exists; an empty or missing list
				// makes the click do nothing.
				if (mNaviList != null && mNaviList.size() > 0) {
					showPopupWindow();
				}
			} else if (v == mActionLayout) {
				if (mListener != null) {
					mListener.onActionClick();
				}
			} else if (v == mCloseLayout) {
				if (mListener != null) {
					mListener.onCloseClick();
				}
			}
		}
	}

	public interface TitleBarListener {
		void onActionClick();

		void onBackClick();

		void onCloseClick();

		void onNaviItemClick(int position);
	}

	/**
	 * When built with hijackFocus true it reports being focused and window-focused at all times;
	 * createListView passes false, so each override falls back to the ListView behaviour.
	 */
	class DropDownListView extends ListView {
		private boolean mListSelectionHidden;
		private boolean mHijackFocus;

		public DropDownListView(Context context, boolean hijackFocus) {
			super(context, null);
			mHijackFocus = hijackFocus;
			// A cache colour hint of 0 and a transparent selector keep the list from drawing its
			// own fill or highlight over the popup background.
			setCacheColorHint(0);
			setSelector(R.drawable.transparent);
		}

		public boolean hasFocus() {
			return mHijackFocus || super.hasFocus();
		}

		public boolean hasWindowFocus() {
			return mHijackFocus || super.hasWindowFocus();
		}

		public boolean isFocused() {
			return mHijackFocus || super.isFocused();
		}

		public boolean isInTouchMode() {
			return (mHijackFocus && mListSelectionHidden)
					|| super.isInTouchMode();
		}
	}

	/**
	 * The id is both the key used by addNavigationItem and removeNavigationItem and the icon
	 * resource shown in the row.
	 */
	public static class NaviItem {
		private int iconId;
		private String name;

		public NaviItem() {
		};

		public NaviItem(int id, String name) {
			this.iconId = id;
			this.name = name;
		}

		public int getIconId() {
			return iconId;
		}

		public String getName() {
			return name;
		}

		public void setIconId(int iconId) {
			this.iconId = iconId;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
