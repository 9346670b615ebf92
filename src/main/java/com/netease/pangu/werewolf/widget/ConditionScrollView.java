/*
 * Builds a filter header above a list: the user picks a city, a gender and a grade, and the search
 * button reports the picks as a map to a ConditionSelectListener. After a search, or whenever the
 * list stops scrolling, expand animates an offset from zero to the header height minus the prefix
 * label height. For each frame, applyScrollOffset slides the header up, fades out the options that
 * were not picked, and moves each pick up and left so the picks line up beside the prefix as a
 * one-line summary. Tapping the filter label runs collapse, which plays the same animation in
 * reverse. The placeholder view's height follows the visible header, so the list starts just below
 * it.
 */
package com.netease.pangu.werewolf.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.service.game.Gender;
import com.netease.pangu.werewolf.widget.ptr.YXFPtrLayout;

import java.util.HashMap;
import java.util.Locale;

import im.yixin.log.LogUtils;
import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

public class ConditionScrollView extends FrameLayout {
    private ViewGroup headContainer;
    private View placeholderView;
    private RecyclerView recyclerView;
    private YXFPtrLayout ptrLayout;
    private TextView addressText;
    private TextView maleText;
    private TextView femaleText;
    private TextView prefixText;
    private View cityPrefix;
    private View genderPrefix;
    private View gradePrefix;
    private TextView grade2Text;
    private TextView grade3Text;
    private TextView grade4Text;
    private TextView grade5Text;
    private View resetButton;
    private View searchButton;
    private ViewGroup addressContainer;
    /**
     * These hold the picked gender and grade views, or null; selectedAddress is addressContainer
     * when a location is set and null otherwise. They drive the reset button, and they decide
     * which header children stay visible and get moved into the folded summary.
     */
    private TextView selectedSex;
    private TextView selectedGrade;
    private View selectedAddress;
    /**
     * While animating is true, a second expand or collapse is blocked. expanded becomes true when
     * expand finishes and false when collapse finishes.
     */
    private boolean animating = false;
    private boolean expanded = false;
    /**
     * applyScrollOffset sets this to true only at offset zero, so option taps do nothing while the
     * header is partly or fully folded.
     */
    private boolean interactive = true;
    private final int gap;
    private final int indent;
    private TextView filterText;
    private ImageView arrowImage;
    private View.OnClickListener cityClickListener;
    private ConditionSelectListener conditionListener;

    public interface ConditionSelectListener {
        void onSelected(HashMap<String, Object> params);
        void onReset();
    }

    public ConditionScrollView(Context context) {
        this(context, null);
    }

    public ConditionScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews looks up children of the inflated layout, so the inflate call must come first.
     * restoreSelection and bindListeners both use the fields that initViews fills.
     */
    public ConditionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_condition_view, this, true);
        gap = getResources().getDimensionPixelSize(R.dimen.size_10_dp);
        indent = getResources().getDimensionPixelSize(R.dimen.size_22_dp);
        initViews();
        restoreSelection();
        bindListeners();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        headContainer = (ViewGroup) findViewById(R.id.head);
        placeholderView = findViewById(R.id.placeholder);
        addressText = (TextView) findViewById(R.id.tv_address);
        maleText = (TextView) findViewById(R.id.tv_male);
        femaleText = (TextView) findViewById(R.id.tv_female);
        prefixText = (TextView) findViewById(R.id.tv_prefix);
        cityPrefix = findViewById(R.id.tv_city_prefix);
        genderPrefix = findViewById(R.id.tv_gender_prefix);
        gradePrefix = findViewById(R.id.tv_grade_prefix);
        resetButton = findViewById(R.id.btn_reset);
        searchButton = findViewById(R.id.btn_search);
        addressContainer = (ViewGroup) findViewById(R.id.vg_address);
        grade2Text = (TextView) findViewById(R.id.tv_grade_2);
        grade3Text = (TextView) findViewById(R.id.tv_grade_3);
        grade4Text = (TextView) findViewById(R.id.tv_grade_4);
        grade5Text = (TextView) findViewById(R.id.tv_grade_5);
        filterText = (TextView) findViewById(R.id.tv_filter);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        ptrLayout = (YXFPtrLayout) findViewById(R.id.ptr);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        OverScrollHelper.setUpOverScroll(recyclerView, 0);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public YXFPtrLayout getPtr() {
        return ptrLayout;
    }

    public void setCityClickListener(OnClickListener l) {
        cityClickListener = l;
    }

    /**
     * Only the text changes here. The tag and the address pick keep their earlier values, so a
     * search made during locating still sends the previous location.
     */
    public void showLocating() {
        addressText.setText("定位中...");
    }

    /**
     * Clearing the tag makes getResult leave out loc. The address pick is dropped and the row is
     * shown in its unpicked style.
     */
    public void showLocationFailed() {
        addressContainer.setTag(null);
        selectedAddress = null;
        addressText.setText("获取失败");
        updateAddressStyle();
    }

    /**
     * The tag joins province and city with no separator, so "A" and "B" give "AB"; getResult sends
     * that tag as loc.
     */
    public void setLocation(String province, String city) {
        addressContainer.setTag(province + city);
        addressText.setText(String.format(Locale.CHINA, "%s%s", province, city));
        selectedAddress = addressContainer;
        updateAddressStyle();
    }

    private void bindListeners() {
        femaleText.setOnClickListener(genderClickListener);
        maleText.setOnClickListener(genderClickListener);

        grade2Text.setOnClickListener(gradeClickListener);
        grade3Text.setOnClickListener(gradeClickListener);
        grade4Text.setOnClickListener(gradeClickListener);
        grade5Text.setOnClickListener(gradeClickListener);
        ptrLayout.setPullDownEnable(false);
        // A tap does not change the address pick itself. The pick changes only through
        // setLocation, showLocationFailed, restoreSelection or resetAll; this handler forwards the
        // view to cityClickListener.
        addressContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactive) {
                    LogUtils.debug("ConditionScrollView", "click on city");
                    if (cityClickListener != null) {
                        cityClickListener.onClick(v);
                    }
                    updateResetButton();
                }
            }
        });
        filterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse();
            }
        });

        // This reports the picks first and then folds the header. The listener is notified even
        // when expand returns early because the header is already folded or animating.
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                logMessage("search click" + view.getAlpha());
                notifySelect();
                expand();
            }
        });

        // resetAll nulls all three picks before notifyReset runs, so updateResetButton then hides
        // the button.
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                logMessage("reset click," + view.getAlpha());
                logMessage("rv:" + recyclerView.getHeight() + ",ptr:" + ptrLayout.getHeight());
                resetAll();
                notifyReset();
                updateResetButton();
            }
        });
        // This runs once, the next time this thread's message queue goes idle. It sizes the
        // placeholder to the full header height so the list's first item starts below the header.
        // Returning false removes the handler after that single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                placeholderView.getLayoutParams().height = headContainer.getHeight();
                placeholderView.requestLayout();
                return false;
            }
        });

        // The header folds each time the list comes to rest. Once the header is folded, the guards
        // in expand turn the repeated calls into no-ops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    expand();
                }
            }
        });
    }

    public void setOnConditionSelectListener(ConditionSelectListener listener) {
        conditionListener = listener;
    }

    private void notifySelect() {
        if (conditionListener != null) {
            conditionListener.onSelected(getResult());
        }
    }

    private void notifyReset() {
        if (conditionListener != null) {
            conditionListener.onReset();
        }
    }

    /**
     * The location comes from the current service's user info when it is non-empty; otherwise
     * there is no location and the prompt text is shown. The gender and grade fields are nulled
     * here because selectGender(null) and selectGrade(null) only reset how the views look.
     */
    private void restoreSelection() {
        BaseWerewolfService service = WWServiceManager.getCurrentService();
        if (service != null && service.getUserInfo() != null
                && !TextUtils.isEmpty(service.getUserInfo().getLocation())) {
            addressContainer.setTag(service.getUserInfo().getLocation());
            addressText.setText(service.getUserInfo().getLocation());
            selectedAddress = addressContainer;
        } else {
            addressContainer.setTag(null);
            addressText.setText("定位");
            selectedAddress = null;
        }
        selectedSex = null;
        selectedGrade = null;
        selectGender(null);
        selectGrade(null);
        updateAddressStyle();
        updateResetButton();
    }

    /**
     * INVISIBLE, not GONE, keeps the button's space in the layout, so showing or hiding it does
     * not shift the views next to it.
     */
    private void updateResetButton() {
        if (selectedSex != null || selectedGrade != null || selectedAddress != null) {
            resetButton.setVisibility(View.VISIBLE);
        } else {
            resetButton.setVisibility(View.INVISIBLE);
        }
    }

    public void submit() {
        notifySelect();
    }

    private void setTextActive(TextView view, boolean active) {
        view.setTextColor(active ? Color.parseColor("#fcf0d9") : Color.parseColor("#783a24"));
    }

    /**
     * The selected state and the left icon both change together. The drawable needs explicit
     * bounds because setCompoundDrawables draws with whatever bounds it is given.
     */
    private void updateAddressStyle() {
        if (selectedAddress == null) {
            addressContainer.setSelected(false);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_address02);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            addressText.setCompoundDrawables(drawable, null, null, null);
            setTextActive(addressText, false);
        } else {
            addressContainer.setSelected(true);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_address);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            addressText.setCompoundDrawables(drawable, null, null, null);
            setTextActive(addressText, true);
        }
    }

    /**
     * All four grade views lose their selected state and active color first, then the given view
     * is marked and stored. A null argument leaves selectedGrade unchanged.
     */
    private void selectGrade(TextView grade) {
        grade2Text.setSelected(false);
        setTextActive(grade2Text, false);
        grade3Text.setSelected(false);
        setTextActive(grade3Text, false);
        grade4Text.setSelected(false);
        setTextActive(grade4Text, false);
        grade5Text.setSelected(false);
        setTextActive(grade5Text, false);
        if (grade != null) {
            grade.setSelected(true);
            selectedGrade = grade;
            setTextActive(selectedGrade, true);
        }
    }

    /**
     * This follows the same pattern as selectGrade for the two gender views, so at most one of
     * them is selected.
     */
    private void selectGender(TextView sex) {
        maleText.setSelected(false);
        setTextActive(maleText, false);
        femaleText.setSelected(false);
        setTextActive(femaleText, false);
        if (sex != null) {
            sex.setSelected(true);
            selectedSex = sex;
            setTextActive(selectedSex, true);
        }
    }

    /**
     * The tapped view is cast and stored as the pick, so this listener must only be attached to
     * maleText and femaleText.
     */
    private OnClickListener genderClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (interactive) {
                selectGender((TextView) view);
                updateResetButton();
            }
        }
    };

    private OnClickListener gradeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (interactive) {
                selectGrade((TextView) view);
                updateResetButton();
            }
        }
    };

    /**
     * Unlike showLocationFailed, this sets the tag to an empty string. getResult skips both null
     * and empty tags, so loc is left out either way. The view clearing of selectGender and
     * selectGrade is repeated here, and all three picks are nulled.
     */
    private void resetAll() {
        addressText.setText("定位");
        addressContainer.setTag("");
        maleText.setSelected(false);
        femaleText.setSelected(false);
        grade2Text.setSelected(false);
        grade3Text.setSelected(false);
        grade4Text.setSelected(false);
        grade5Text.setSelected(false);
        setTextActive(grade2Text, false);
        setTextActive(grade3Text, false);
        setTextActive(grade4Text, false);
        setTextActive(grade5Text, false);
        setTextActive(maleText, false);
        setTextActive(femaleText, false);
        selectedSex = null;
        selectedGrade = null;
        selectedAddress = null;
        updateAddressStyle();
    }

    /**
     * Each animation frame goes through here with an offset between zero and the header height
     * minus the prefix height.
     */
    private void applyScrollOffset(int offset) {
        interactive = offset == 0;
        translateHeader(offset);
        updateItemAlpha(offset);
        translateSelectedSex(offset);
        translateSelectedGrade(offset);
        translateSelectedAddress(offset);
    }

    /**
     * The offset runs from 0 to the header height minus the prefix height over 300 ms. On each
     * frame the placeholder is set to the header height minus the offset. For example, with a 300
     * px header and a 60 px prefix it ends at 60 px, so the list sits right under the prefix row.
     * The end of the range is read once, when the animation starts.
     */
    public void expand() {
        if (animating || expanded) {
            return;
        }
        animating = true;
        ValueAnimator animator = ValueAnimator.ofInt(0, headContainer.getHeight() - prefixText.getHeight());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                applyScrollOffset(value);
                placeholderView.getLayoutParams().height = headContainer.getHeight() - value;
                placeholderView.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                animating = false;
                expanded = true;
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * This runs the range backwards. It returns at once unless the header is folded and no
     * animation is running.
     */
    private void collapse() {
        if (animating || !expanded) {
            return;
        }
        animating = true;
        ValueAnimator animator = ValueAnimator.ofInt(headContainer.getHeight() - prefixText.getHeight(), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                applyScrollOffset(value);
                // The two prefix-height terms cancel, leaving header height minus offset as in
                // expand. The placeholder therefore grows back to the full header height.
                placeholderView.getLayoutParams().height = headContainer.getHeight()
                		- prefixText.getHeight() - value + prefixText.getHeight();
                placeholderView.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                animating = false;
                expanded = false;
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * The map holds only the picks that exist, and it is empty when nothing is picked. sex holds a
     * Gender code, checking female first, and loc holds the address tag. grade parses the picked
     * view's tag, which must be an integer string or Integer.valueOf throws.
     */
    private HashMap<String, Object> getResult() {
        HashMap<String, Object> out = new HashMap<>();
        if (femaleText.isSelected()) {
            out.put("sex", Gender.Female.getCode());
        } else if (maleText.isSelected()) {
            out.put("sex", Gender.Male.getCode());
        }
        if (addressContainer.getTag() != null && !addressContainer.getTag().toString().isEmpty()) {
            out.put("loc", addressContainer.getTag());
        }
        if (selectedGrade != null) {
            out.put("grade", Integer.valueOf(selectedGrade.getTag().toString()));
        }
        return out;
    }

    /**
     * Each non-sticky child fades over its own length of offset: its top minus the prefix height,
     * plus the prefix's bottom padding. For example, top 160, prefix 60 and padding 10 give 110.
     * Offset 55 then gives alpha 0.5, and an offset of 110 or more gives 0 and hides the child, so
     * lower children fade later.
     */
    private void updateItemAlpha(int offset) {
        int itemCount = headContainer.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View child = headContainer.getChildAt(i);
            if (isStickyView(child)) {
                continue;
            }
            int childFullTop = child.getTop() - prefixText.getHeight();
            int childFullHeight = childFullTop + prefixText.getPaddingBottom();
            int distance = (offset > childFullHeight ? childFullHeight : offset);
            float alpha = 1f - distance * 1f / childFullHeight;
            setItemVisibility(child, alpha);
            child.setAlpha(alpha);
        }
    }

    /**
     * These views are left out of the fade: the picks, the prefix, the filter label, the arrow and
     * the divider.
     */
    private boolean isStickyView(View view) {
        return isSelectedView(view)
                || view == prefixText
                || view == filterText
                || view == arrowImage
                || view.getId() == R.id.divide;
    }

    /**
     * Below an alpha of 0.01 the view becomes INVISIBLE, so options that have faded out stop
     * receiving taps. The reset button is refreshed on every call.
     */
    private void setItemVisibility(View view, float alpha) {
        view.setVisibility(alpha < 0.01 ? View.INVISIBLE : View.VISIBLE);
        updateResetButton();
    }

    private boolean isSelectedView(View view) {
        return view == selectedAddress || view == selectedSex || view == selectedGrade;
    }

    /**
     * offscreenHeight is the offset, capped at the header height minus the prefix height, which is
     * the same cap translateHeader uses.
     */
    private void translateSelectedSex(int offset) {
        if (selectedSex == null) {
            return;
        }
        // 考虑下拉露出部分，在下拉过程中保持文字位置不变
        int offscreenHeight = headContainer.getHeight() - offset < prefixText.getHeight() ?
                headContainer.getHeight() - prefixText.getHeight() : offset;
        // 定位到选中项居中
        int targetY = selectedSex.getTop()
                - prefixText.getPaddingTop() + (selectedSex.getHeight() - genderPrefix.getHeight()) / 2;
        // Until the offset passes targetY, the view moves up with the header. After that it is
        // pushed down by the excess, which cancels the header's further movement. For example,
        // targetY 100 and offset 150 give a translation of 50, so the view stays where it was at
        // offset 100.
        int translationY = offscreenHeight > targetY ? offscreenHeight - targetY : 0;
        selectedSex.setTranslationY(translationY);

        // 向左移动距离和prefixView距右侧的距离成正比
        int heightMax = prefixText.getRight();
        // The left slide ramps linearly over the first prefixText.getRight() pixels of offset and
        // then holds. For example, left 300, prefix right 120 and indent 66 give a full slide of
        // 114. At offset 60 the view moves 57 px left, and from offset 120 on its left edge sits
        // at prefix right plus indent.
        int anchorY = (offset > heightMax ? heightMax : offset);
        int maxLeftTranslate = selectedSex.getLeft()
                - prefixText.getRight() // 已有的左偏移
                - indent; // prefix和选中项距离
        float parentRightOffset1 = anchorY * maxLeftTranslate * 1f / heightMax;
        selectedSex.setTranslationX(-parentRightOffset1);
    }

    /**
     * This uses the same vertical rule and left ramp as translateSelectedSex, centred against the
     * city prefix's height.
     */
    private void translateSelectedAddress(int offset) {
        if (selectedAddress == null) {
            return;
        }
        int offscreenHeight = headContainer.getHeight() - offset < prefixText.getHeight() ?
                headContainer.getHeight() - prefixText.getHeight() : offset;
        int targetY = selectedAddress.getTop()
                - prefixText.getPaddingTop() + (selectedAddress.getHeight() - cityPrefix.getHeight()) / 2;
        int translationY = offscreenHeight > targetY ? offscreenHeight - targetY : 0;
        selectedAddress.setTranslationY(translationY);

        // When there is a gender pick, its width and the gap are also subtracted. The folded
        // address then starts just after the gender pick, at prefix right plus indent plus gender
        // width plus gap.
        int maxLeftTranslate = selectedSex == null ?
                selectedAddress.getLeft()
                        - prefixText.getRight() // 已有的左偏移
                        - indent // prefix和选中项距离
                :
                selectedAddress.getLeft()
                        - prefixText.getRight() // 已有的左偏移
                        - selectedSex.getWidth() // 往左性别项的宽度
                        - indent // prefix和选中项距离
                        - gap;

        int heightMax = prefixText.getRight();
        int anchorY = (offset > heightMax ? heightMax : offset);
        float parentRightOffset1 = anchorY * maxLeftTranslate * 1f / heightMax;
        selectedAddress.setTranslationX(-parentRightOffset1);
    }

    /**
     * This uses the same rules again. The grade goes last, after whichever gender and address
     * picks exist.
     */
    private void translateSelectedGrade(int offset) {
        if (selectedGrade == null) {
            return;
        }

        int offscreenHeight = headContainer.getHeight() - offset < prefixText.getHeight() ?
                headContainer.getHeight() - prefixText.getHeight() : offset;
        int targetY = selectedGrade.getTop()
                - prefixText.getPaddingTop() + (selectedGrade.getHeight() - gradePrefix.getHeight()) / 2;
        int translationY = offscreenHeight > targetY ? offscreenHeight - targetY : 0;
        selectedGrade.setTranslationY(translationY);

        int heightMax = prefixText.getRight();
        int anchorY = (offset > heightMax ? heightMax : offset);
        int maxLeftTranslate = selectedGrade.getLeft()
                - prefixText.getRight() // 已有的左偏移
                - indent; // prefix和选中项距离
        // Each earlier pick moves the grade's stopping point right by that pick's width plus gap.
        if (selectedSex != null) {
            maxLeftTranslate -= selectedSex.getWidth() + gap;
        }
        if (selectedAddress != null) {
            maxLeftTranslate -= selectedAddress.getWidth() + gap;
        }
        float parentRightOffset1 = anchorY * maxLeftTranslate * 1f / heightMax;
        selectedGrade.setTranslationX(-parentRightOffset1);
    }

    /**
     * The header moves up by the offset, capped so that a strip the height of the prefix stays on
     * screen. The prefix, filter label and arrow move down by the same amount, so they stay in
     * place. For example, a 300 px header with a 60 px prefix caps the offset at 240.
     */
    private void translateHeader(int offset) {
        int heightMax = prefixText.getHeight();
        offset = headContainer.getHeight() - offset < heightMax
                ? headContainer.getHeight() - heightMax : offset;
        headContainer.setTranslationY(-offset);
        prefixText.setTranslationY(offset);

        // Alpha rises from 0 when the header is open to 1 when it is fully folded, for example 0.5
        // at offset 120 of 240. The filter label and arrow therefore appear as the options fade
        // out.
        float alpha = offset * 1f / (headContainer.getHeight() - heightMax);
        filterText.setAlpha(alpha);
        filterText.setTranslationY(offset);
        setItemVisibility(filterText, alpha);

        arrowImage.setAlpha(alpha);
        arrowImage.setTranslationY(offset);
        setItemVisibility(arrowImage, alpha);
    }

    private void logMessage(Object message) {
        Log.d("ConditionScrollView", message.toString());
    }
}
