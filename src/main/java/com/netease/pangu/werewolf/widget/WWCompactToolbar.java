/*
 * Custom toolbar inflated from widget_compact_toolbar, holding a title, optional left and right
 * text buttons, an up indicator, an unread dot and a bottom line over a background. On API 19 and
 * above, a status bar strip and its background are sized to the system status bar height; below 19
 * both are gone. Taps on the up indicator go to the listener set with
 * setOnUpIndicatorClickListener, or, when none is set, call the activity's onBackPressed.
 * Subclasses reach the sub-views through the protected getters.
 */
package com.netease.pangu.werewolf.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.util.DeviceRomUtil;
import im.yixin.device.util.ScreenUtil;

/**
 * an overridable tool bar
 */
public class WWCompactToolbar extends RelativeLayout {
	// widget sub-views
	private View compactBackground;
	/**
	 * Background behind the status bar strip, hidden or resized together with statusBar.
	 */
	private View statusBarBackground;
	private View toolbarBackground;

	/**
	 * Divider that setBackgroundAlpha fades along with compactBackground.
	 */
	private View line;
	private TextView titleTextView;
	private TextView leftTextView;
	private TextView rightTextView;
	private View statusBar;
	private RelativeLayout toolbarLayout;
	private View upIndicator;
	private View unreadIndicator;

	// listeners
	private OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back works only when the context is itself an AppCompatActivity; under a wrapping
			// context such as a ContextThemeWrapper, the tap does nothing.
			if(getContext() instanceof android.support.v7.app.AppCompatActivity) {
				((android.support.v7.app.AppCompatActivity)getContext()).onBackPressed();
			}
		}
	};
	/**
	 * Installed on the up indicator once, in initViews. It reads upIndicatorListener at click
	 * time, so a listener set later still takes effect.
	 */
	private OnClickListener upClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(upIndicatorListener != null) {
				upIndicatorListener.onClick(v);
			} else {
				backClickListener.onClick(v);
			}

		}
	};
	private OnClickListener upIndicatorListener;

	/**
	 * Cached so that getTitle returns the value last passed to setTitle.
	 */
	private CharSequence title;

	public WWCompactToolbar(Context context) {
		super(context);
		initViews();
	}

	public WWCompactToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public WWCompactToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public WWCompactToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	private void initViews() {
		// Inflates with this view as parent, so the layout's views become children of this
		// RelativeLayout.
		inflate(getContext(), R.layout.widget_compact_toolbar,this);
		compactBackground = findViewById(R.id.compact_toolbar_bg);
		statusBarBackground = findViewById(R.id.compact_toolbar_bg_status_bar);
		toolbarBackground=findViewById(R.id.compact_toolbar_bg_toolbar_layout);
		line = findViewById(R.id.compact_toolbar_line);
		titleTextView = (TextView) findViewById(R.id.compact_toolbar_title);
		// Caps the title width at the screen width less 230dp, computed once at construction.
		titleTextView.setMaxWidth(ScreenUtil.getScreenWidth(getContext()) - ScreenUtil.dpToPx(230.0F));
		leftTextView = (TextView) findViewById(R.id.compact_toolbar_left);
		rightTextView = (TextView) findViewById(R.id.compact_toolbar_right);
		statusBar = findViewById(R.id.compact_toolbar_status_bar);
		toolbarLayout = (RelativeLayout) findViewById(R.id.compact_toolbar_layout);
		upIndicator = findViewById(R.id.compact_toolbar_up_indicator);
		upIndicator.setOnClickListener(upClickListener);
		unreadIndicator = findViewById(R.id.unread_indicator);

		updateStatusBar();
	}

	/**
	 * Below API 19 both status bar views are hidden. From 19 on, both are set to the status bar
	 * height; when DeviceRomUtil.needsStatusBarFix is true, statusBar is made INVISIBLE, which
	 * keeps its height in the layout but draws nothing.
	 */
	private void updateStatusBar() {
		if(statusBar != null) {
			if(isBelowKitKat()) {
				statusBar.setVisibility(View.GONE);
				statusBarBackground.setVisibility(View.GONE);
			} else {
				int statusBarHeight = ScreenUtil.getStatusBarHeight(getContext());
				setViewHeight(statusBar, statusBarHeight);
				setViewHeight(statusBarBackground, statusBarHeight);
				if(DeviceRomUtil.needsStatusBarFix()) {
					statusBar.setVisibility(INVISIBLE);
				} else {
					statusBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Requires the view to already have LayoutParams, as inflated children do.
	 */
	private void setViewHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
		view.setLayoutParams(lp);
	}

	/**
	 * Fades only the background and the divider; the title and buttons keep full opacity.
	 */
	public void setBackgroundAlpha(float alpha) {
		if(compactBackground != null) {
			compactBackground.setAlpha(alpha);
		}
		if(line != null) {
			line.setAlpha(alpha);
		}
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if(titleTextView != null)
			titleTextView.setText(title);
	}

	public CharSequence getTitle() {
		return title;
	}

	/**
	 * Null or empty text hides the left view; any other text shows it.
	 */
	public void setLeftText(CharSequence text) {
		if(leftTextView != null) {
			leftTextView.setText(text);
			leftTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		}
	}

	public void setHomeAsUpIndicator(boolean up) {
		upIndicator.setVisibility(up ? VISIBLE : GONE);
	}

	/**
	 * Same show or hide rule as setLeftText.
	 */
	public void setRightText(CharSequence text) {
		if(rightTextView != null) {
			rightTextView.setText(text);
			rightTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		}
	}

	public void setUnreadIndicator(boolean unread) {
		if(unreadIndicator != null) unreadIndicator.setVisibility(unread ? View.VISIBLE : View.GONE);
	}

	public void setOnTitleClickListener(OnClickListener l) {
		if(titleTextView != null) titleTextView.setOnClickListener(l);
	}

	private static boolean isBelowKitKat() {
		return Build.VERSION.SDK_INT < 19;
	}

	public void setOnRightClickListener(OnClickListener l) {
		if(rightTextView != null) rightTextView.setOnClickListener(l);
	}

	public void setOnLeftClickListener(OnClickListener l) {
		if(leftTextView != null) leftTextView.setOnClickListener(l);
	}

	public void setTitleBackground(Drawable background) {
		if(titleTextView != null) {
			ViewCompat.setBackground(titleTextView, background);
		}
	}

	protected View getCompactBackground() {
		return compactBackground;
	}

	public View getLine() {
		return line;
	}

	protected TextView getLeftTextView() {
		return leftTextView;
	}

	protected TextView getRightTextView() {
		return rightTextView;
	}

	protected TextView getTitleTextView() {
		return titleTextView;
	}

	protected View getStatusBar() {
		return statusBar;
	}

	public RelativeLayout getToolbarLayout() {
		return toolbarLayout;
	}

	public View getUpIndicator() {
		return upIndicator;
	}

	/**
	 * Same as setHomeAsUpIndicator.
	 */
	public void setDisplayHomeAsUpEnabled(boolean flag) {
		setHomeAsUpIndicator(flag);
	}

	/**
	 * Passing null restores the default back behaviour through upClickListener.
	 */
	public void setOnUpIndicatorClickListener(OnClickListener onUpIndicatorClickListener){
		upIndicatorListener = onUpIndicatorClickListener;
	}

	/**
	 * Hides or shows the toolbar row and its background, and leaves the status bar strip as it is.
	 */
	public void setToolbarVisibility(int visibility) {
		getToolbarLayout().setVisibility(visibility);
		toolbarBackground.setVisibility(visibility);
	}

	/**
	 * Returns the dispatching wrapper, not the listener passed to setOnUpIndicatorClickListener;
	 * invoking it runs either the custom listener or back.
	 */
	public OnClickListener getUpIndicatorListener() {
		return upClickListener;
	}
}
