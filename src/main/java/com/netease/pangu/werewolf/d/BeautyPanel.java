/*
 * Drives the beauty panel UI: a row of five tab buttons switches between a sticker list, a filter
 * list and three seek-bar blocks, and each user choice is forwarded to a BeautyCallback. The
 * constructor runs initViews, bindSeekBars, the subclass-defined show and initLists in that order,
 * so subclasses overriding any of them run before their own field initializers and constructor
 * body. Seek bars start from the levels saved in BeautyConfig, and sticker items come from a
 * CardPropsDelegate loaded from a server, while filters come from a local FilterPanel. release
 * must be called when the panel is discarded to let the sticker provider free its resources.
 */
package com.netease.pangu.werewolf.d;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.analytics.Analytics;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public abstract class BeautyPanel implements View.OnClickListener {
    private final String tag = "FUBaseUIActivity";

    FrameLayout controlBlock;
    RelativeLayout root;
    RelativeLayout effectSelectBlock;
    /**
     * Shared with subclasses, which switch its group visibility and unlock mode in show.
     */
    StickerPurchaseView propsController;

    private final long sessionId;
    private View rootView;
    private Context context;
    private RecyclerView effectRecycler;
    private EffectAdapter effectAdapter;
    private RecyclerView filterRecycler;
    private EffectAdapter filterAdapter;
    private LinearLayout skinLevelBlock;
    private LinearLayout eyeLevelBlock;
    private LinearLayout thinLevelBlock;

    /**
     * Order matters: the first id is the tab selected when the panel opens.
     */
    private static int[] buttonIds = new int[]{
            R.id.btn_choose_sticker,
            R.id.btn_choose_beauty_skin,
            R.id.btn_choose_face_eye,
            R.id.btn_choose_face_thin,
            R.id.btn_choose_filter
    };

    private SparseArray<View> buttonViews;
    private BeautyCallback callback;
    private CardPropsDelegate stickerProvider;


    /**
     * initViews must come first because every later step reads the views it finds; show runs
     * before initLists, so it must not rely on the adapters.
     */
    BeautyPanel(Context context, BeautyCallback callback, View rootView, long sessionId) {
        this.context = context;
        this.rootView = rootView;
        this.callback = callback;
        this.sessionId = sessionId;
        initViews();
        bindSeekBars();
        show();
        initLists();
    }

    public void initViews() {
        root = (RelativeLayout) rootView.findViewById(R.id.face_u_root);
        controlBlock = (FrameLayout) rootView.findViewById(R.id.face_u_control);
        effectSelectBlock = (RelativeLayout) rootView.findViewById(R.id.effect_beauty_select);

        effectRecycler = (RecyclerView) rootView.findViewById(R.id.effect_recycle_view);
        filterRecycler = (RecyclerView) rootView.findViewById(R.id.filter_recycle_view);

        eyeLevelBlock = (LinearLayout) rootView.findViewById(R.id.enlarge_eye_level_select_block);
        skinLevelBlock = (LinearLayout) rootView.findViewById(R.id.beauty_skin_level_select_block);
        thinLevelBlock = (LinearLayout) rootView.findViewById(R.id.cheekthin_level_select_block);

        propsController = new StickerPurchaseView(rootView.findViewById(R.id.vg_props_root),
                sessionId);

        // Every id must exist in the inflated layout, otherwise setOnClickListener throws on a
        // null view.
        buttonViews = new SparseArray<>(buttonIds.length);
        for (int id : buttonIds) {
            View view = rootView.findViewById(id);
            buttonViews.put(id, view);
            view.setOnClickListener(this);
        }

        // Only marks the sticker tab as selected; which block is visible at start is left to the
        // layout.
        selectButton(buttonIds[0]);
    }

    public void bindSeekBars() {
        BeautyConfig config = BeautyConfig.getInstance();

        DiscreteSeekBar skinLevelSeekBar = (DiscreteSeekBar) rootView
                .findViewById(R.id.beauty_skin_level_seekbar);
        // Progress is set before the listener is attached, so restoring saved values does not call
        // back into the BeautyCallback.
        skinLevelSeekBar.setProgress(toPercent(config.getColorLevel()));
        skinLevelSeekBar.setOnProgressChangeListener(seekBarListener);

        DiscreteSeekBar eyeEnlargeSeekBar = (DiscreteSeekBar) rootView
                .findViewById(R.id.enlarge_eye_level_seekbar);
        eyeEnlargeSeekBar.setProgress(toPercent(config.getEnlargeEyeLevel()));
        eyeEnlargeSeekBar.setOnProgressChangeListener(seekBarListener);

        DiscreteSeekBar thinBar = (DiscreteSeekBar) rootView.findViewById(R.id.cheekthin_level_seekbar);
        thinBar.setProgress(toPercent(config.getThinLevel()));
        thinBar.setOnProgressChangeListener(seekBarListener);
    }

    /**
     * Truncates toward zero, for example 0.4 becomes 40.
     */
    private int toPercent(float value) {
        return (int) (value * 100);
    }


    /**
     * Called from the constructor, before a subclass's own fields are initialized.
     */
    public abstract void show();

    public void initLists() {
        effectRecycler.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        stickerProvider = new CardPropsDelegate(context, propsController);
        effectAdapter = new EffectAdapter<>(stickerProvider);

        // The sticker list starts empty or partial and is redrawn once the server load completes.
        stickerProvider.loadFromServer(new PropsDelegate.DelegateCallback() {
            @Override
            public void onComplete() {
                effectAdapter.notifyDataSetChanged();
            }
        });

        // A purchase can change how sticker rows are drawn, so the whole list is redrawn.
        propsController.setPurchaseCallback(new StickerPurchaseView.PurchaseCallback() {
            @Override
            public void onPurchased() {
                effectAdapter.notifyDataSetChanged();
            }
        });

        stickerProvider.setItemListener(new PropsDelegate.ItemCallback() {
            @Override
            public void onItemSelected(PropItem item) {
                Log.d(tag, "effect item selected " + item.getDisplayName());
                // Stickers are applied by their file name, while filters below are applied by
                // their display name.
                applyEffect(item.getFileName());
                effectAdapter.notifyDataSetChanged();
            }
        });
        effectRecycler.setAdapter(effectAdapter);


        filterRecycler.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));

        // Filters are local, so loadFromServer is not called for this provider.
        PropsDelegate provider = new FilterPanel(context, propsController);
        filterAdapter = new EffectAdapter<>(provider);
        provider.setItemListener(new PropsDelegate.ItemCallback() {
            @Override
            public void onItemSelected(PropItem item) {
                Log.d(tag, "filter item selected " + item);
                applyFilter(item.getDisplayName());
                filterAdapter.notifyDataSetChanged();
            }
        });
        filterRecycler.setAdapter(filterAdapter);

        effectRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        filterRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * seekbar监听处理。
     */
    private DiscreteSeekBar.OnProgressChangeListener seekBarListener = new DiscreteSeekBar
            .OnProgressChangeListener() {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.cheekthin_level_seekbar:
                    applyCheekThin(value, 100);
                    break;
                case R.id.enlarge_eye_level_seekbar:
                    applyEyeEnlarge(value, 100);
                    break;
                case R.id.beauty_skin_level_seekbar:
                    // The skin bar sends both the raw scaled value and a coarse level from
                    // toSkinLevel.
                    applySkinLevelScaled(value, 100);
                    applySkinLevel(toSkinLevel(value));
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

        }

        // Reports the value held by BeautyConfig when the drag ends, not the seek bar's raw
        // progress.
        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            BeautyConfig config = BeautyConfig.getInstance();
            switch (seekBar.getId()) {
                case R.id.beauty_skin_level_seekbar:
                    Analytics.getInstance().trackEventWithValue("Beautify", "EditSkin", "Degree",
                            String.valueOf(config.getColorLevel()));
                    break;
                case R.id.enlarge_eye_level_seekbar:
                    Analytics.getInstance().trackEventWithValue("Beautify", "EditEyes", "Degree",
                            String.valueOf(config.getEnlargeEyeLevel()));
                    break;
                case R.id.cheekthin_level_seekbar:
                    Analytics.getInstance().trackEventWithValue("Beautify", "EditFace", "Degree",
                            String.valueOf(config.getThinLevel()));
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_sticker:
                selectButton(R.id.btn_choose_sticker);
                showPanel(effectRecycler);
                break;
            case R.id.btn_choose_beauty_skin:
                selectButton(R.id.btn_choose_beauty_skin);
                showPanel(skinLevelBlock);
                break;
            case R.id.btn_choose_face_eye:
                selectButton(R.id.btn_choose_face_eye);
                showPanel(eyeLevelBlock);
                break;
            case R.id.btn_choose_face_thin:
                selectButton(R.id.btn_choose_face_thin);
                showPanel(thinLevelBlock);
                break;
            case R.id.btn_choose_filter:
                selectButton(R.id.btn_choose_filter);
                showPanel(filterRecycler);
                break;
        }
    }

    /**
     * Hides all five blocks before showing one, so passing a view outside these five would leave
     * every block hidden.
     */
    private void showPanel(View panel) {
        effectRecycler.setVisibility(View.GONE);
        filterRecycler.setVisibility(View.GONE);
        eyeLevelBlock.setVisibility(View.GONE);
        thinLevelBlock.setVisibility(View.GONE);
        skinLevelBlock.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    private void selectButton(int id) {
        for (int viewId : buttonIds) {
            buttonViews.get(viewId).setSelected(viewId == id);
        }
    }

    /**
     * Protected forwarding hooks that a subclass can override to intercept a value before it
     * reaches the callback.
     */
    protected void applyEffect(String displayName) {
        callback.applyEffect(displayName);
    }

    protected void applyFilter(String displayName) {
        callback.applyFilter(displayName);
    }

    protected void applySkinLevel(int i) {
        callback.applySkinLevel(i);
    }

    protected void applySkinLevelScaled(int value, int max) {
        callback.applySkinLevelScaled(value, max);
    }

    protected void applyCheekThin(int value, int max) {
        callback.applyCheekThin(value, max);
    }

    protected void applyEyeEnlarge(int value, int max) {
        callback.applyEyeEnlarge(value, max);
    }

    /**
     * Maps progress to 1 plus one step per 20: 0 gives 1, 39 gives 2, 40 gives 3, 100 gives 6.
     */
    private int toSkinLevel(int value) {
        return 1 + (int) (value / 20f);
    }

    /**
     * The null check covers a panel whose initLists never ran; the filter provider is not released
     * here.
     */
    public void release() {
        if (stickerProvider != null) {
            stickerProvider.onItemsLoaded();
            stickerProvider.release();
        }
    }
}
