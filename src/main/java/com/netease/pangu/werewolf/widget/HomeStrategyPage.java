/*
 * Shows the home mode picker: 6, 9 and 12 player modes plus an entertainment tile, with its height
 * capped at 340dp. Choosing a mode records a "ClickMatch" event and passes the mode to
 * ModeListener. As a HomeViewCallback, it then reacts to matchmaking: a room update hides the
 * picker and shows a shared loading dialog, state changes refresh that dialog, and a reset brings
 * the picker back. Once the 12-player tile has a position, a wolf image is added over it, and
 * pressing the tile scales the wolf.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.analytics.AttrFactory;
import com.netease.pangu.werewolf.home.HomeViewCallback;
import com.netease.pangu.werewolf.home.dialog.MatchLoadingDialog;
import com.netease.pangu.werewolf.service.game.GameMode;
import im.yixin.util.ToastUtils;
import im.yixin.device.util.ScreenUtil;
import im.yixin.log.LogUtils;

public class HomeStrategyPage extends LinearLayout implements View.OnClickListener , HomeViewCallback{

    /**
     * Receives mode picks and the cancelling of a match from the loading dialog.
     */
    public interface ModeListener {

        /**
         * 有用户点击了底部的模式按钮
         *
         * @param mode 被选中的游戏模式
         */
        void onModeSelected(GameMode mode);

        void onMatchCanceled();
    }

    private ModeListener listener;

    private RelativeLayout rootLayout;
    private GameImageView mode6View;
    private GameImageView mode9View;
    private GameImageView mode12View;
    private GameImageView entView;
    private ImageView wolfImage;

    //对局中
    private MatchLoadingDialog loadingDialog;
    /**
     * Last mode picked or reported by the room. The dialog message and the "CloseMatch" analytics
     * event read it.
     */
    private GameMode selectedMode;

    /**
     * Upper limit that onMeasure puts on the page height.
     */
    private static final int maxHeightPx = ScreenUtil.dpToPx(340);

    public HomeStrategyPage(Context context) {
        super(context);
        init();
    }

    public HomeStrategyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeStrategyPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_home_strategy, this);
        bindViews();
        setupClickListeners();
        setupLayoutListener();
    }

    private void setupLayoutListener(){
        // The wolf image needs the 12-player tile's position in the window, which is known only
        // after layout.
        mode12View.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                int location[] = new int[2];
                mode12View.getLocationInWindow(location);
                // Waits for a layout pass in which both coordinates are nonzero; layouts with a
                // zero coordinate are ignored.
                if(location[0] == 0 || location[1]== 0){
                    return;
                }
                // The listener removes itself before the image is added, so the wolf image is
                // created only once.
                mode12View.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                addWolfImage(location);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the height whatever mode the parent uses. AT_MOST and EXACTLY keep the smaller of
        // the offered size and the cap. UNSPECIFIED becomes AT_MOST at the cap.
        int maxHeight = maxHeightPx;
        if (maxHeight > 0) {
            int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
            switch (View.MeasureSpec.getMode(heightMeasureSpec)) {
                case View.MeasureSpec.AT_MOST: {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.min(heightSize, maxHeight),
                            View.MeasureSpec.AT_MOST);
                    break;
                }
                case View.MeasureSpec.UNSPECIFIED: {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
                    break;
                }
                case View.MeasureSpec.EXACTLY: {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.min(heightSize, maxHeight),
                            View.MeasureSpec.EXACTLY);
                    break;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private void addWolfImage(int location[]){
        wolfImage = new ImageView(getContext());
        wolfImage.setImageResource(R.drawable.first_page_12_wolf);
        wolfImage.setScaleType(ImageView.ScaleType.FIT_XY);
        int w = mode12View.getWidth();
        // The image keeps a 336:379 width-to-height shape at the tile's width. A tile 336px high
        // gives 379, and integer division drops any fraction.
        int h = mode12View.getHeight()*379/336;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w,h);
        int position[] = new int[2];
        rootLayout.getLocationInWindow(position);
        // The top margin turns the tile's window y into root-relative y and then raises the image
        // by its extra height so its bottom lines up with the tile's bottom. For example, a tile
        // at y=500, a root at y=100 and heights 336 and 379 give 500-100-43=357.
        layoutParams.setMargins(location[0],location[1]-position[1]-(h-mode12View.getHeight()),0,0);
        wolfImage.setLayoutParams(layoutParams);
        rootLayout.addView(wolfImage);
    }

    private void setupClickListeners() {
        mode6View.setOnClickListener(this);
        mode9View.setOnClickListener(this);
        mode12View.setOnClickListener(this);
        entView.setOnClickListener(this);

        // Scales the wolf image with presses on the tile. It returns false so the tile's own click
        // handling still runs.
        mode12View.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        wolfImage.setScaleX(0.9f);
                        wolfImage.setScaleY(0.9f);
                        break;
                    case MotionEvent.ACTION_UP:
                        wolfImage.setScaleX(1.0f);
                        wolfImage.setScaleY(1.0f);
                        break;
                }
                return false;
            }
        });

    }

    private void bindViews() {
        rootLayout = (RelativeLayout)findViewById(R.id.widget_home_root);
        mode6View = (GameImageView) findViewById(R.id.widget_strategy_mode_6);
        mode9View = (GameImageView) findViewById(R.id.widget_strategy_mode_9);
        mode12View = (GameImageView) findViewById(R.id.widget_strategy_mode_12);
        entView = (GameImageView)findViewById(R.id.widget_strategy_mode_ent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.widget_strategy_mode_6:
                selectMode(GameMode.SIX);
                break;
            case R.id.widget_strategy_mode_9:
                selectMode(GameMode.NINE);
                break;
            case R.id.widget_strategy_mode_12:
                selectMode(GameMode.TWELVE);
                break;
            case R.id.widget_strategy_mode_ent:
                // The entertainment tile only shows a toast; it picks no mode.
                ToastUtils.showResource(R.string.home_page_entertainment_tip);
                break;
        }
    }

    private void selectMode(GameMode mode){
        this.selectedMode = mode;
        // The analytics event is recorded before the listener is told about the pick.
        Analytics.getInstance().trackEvent("Match",
                "ClickMatch", AttrFactory.typeAttr(mode));
        notifyModeSelected(mode);
    }
    
    private void notifyModeSelected(GameMode mode) {
        if (listener != null) {
            listener.onModeSelected(mode);
        }
    }

    private void dismissLoading(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    private void showRoot(){
        rootLayout.setVisibility(VISIBLE);
    }

    private void showLoading(){
        LogUtils.debug("HomeStrategyPage", "showLoadingDialog");
        //创建加载等待对话框
        if(loadingDialog == null){
              // Created once and reused. Cancelling it logs "CloseMatch" for the selected mode,
              // shows the picker again and tells the listener.
              loadingDialog = new MatchLoadingDialog(getContext(), new DialogInterface.OnCancelListener() {
                  @Override
                  public void onCancel(DialogInterface dialog) {
                      Analytics.getInstance().trackEvent("Match",
                              "CloseMatch", AttrFactory.typeAttr(selectedMode));
                      showRoot();
                      if(listener != null){
                          listener.onMatchCanceled();
                      }
                  }
              });
        }
        // Each new room starts the dialog at time 0 for the current mode.
        loadingDialog.setMatchMessage(selectedMode, 0);
        loadingDialog.show();
    }

    private void hideRoot(){
        rootLayout.setVisibility(INVISIBLE);
    }

    @Override
    public void onRoomUpdated(GameMode game) {
        LogUtils.debug("HomeStrategyPage", "startGameDirectly");
        // The reported mode replaces the user's pick before the loading dialog is shown.
        selectedMode = game;
        hideRoot();
        showLoading();
    }

    @Override
    public void onStateChanged(int time) {
        LogUtils.debug("HomeStrategyPage", "showGameWaitView waitTime:"+time);
        // Only updates a dialog that already exists; before the first room update this does
        // nothing.
        if (loadingDialog != null) {
            loadingDialog.setMatchMessage(selectedMode, time);
            loadingDialog.show();
        }
    }

    @Override
    public void onRoomRemoved(GameMode game) {
        if(loadingDialog != null){
            // Pauses the dialog's countdown and keeps it shown; the picker stays hidden.
            loadingDialog.pauseCountdown();
            loadingDialog.show();
        }
    }

    @Override
    public void onReset() {
        LogUtils.debug("HomeStrategyPage", "cancelGameDirectly");
        // Brings the picker back and dismisses any dialog.
        showRoot();
        dismissLoading();
    }


}
