/*
 * A manual dialog with three tabs: rules, role guide and dictionary. The two factory methods
 * choose the starting tab and log where the dialog was opened from; the in-game entry also passes
 * the player's role to the role-guide page. onDialogCreated wires the close button and the mentor
 * entrance, then builds an anonymous ManualTabBar. That bar creates one ManualTab per index, adds
 * a transparent click target for each tab and selects the starting tab in a posted task. Selecting
 * a tab swaps the header image and shows that tab's ManualPage, inflating it the first time, while
 * every other page is hidden.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.session.MentorManager;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.analytics.TrackConstants;
import com.netease.pangu.werewolf.home.dialog.manual.ManualDictionary;
import com.netease.pangu.werewolf.home.dialog.manual.ManualRuleDialog;
import com.netease.pangu.werewolf.home.dialog.manual.RoleManualDialog;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.webview.router.LocalActionHandler;
import com.netease.pangu.werewolf.webview.router.UrlRouter;
import com.netease.pangu.werewolf.widget.GameImageView;

import im.yixin.device.util.ScreenUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ManualDialog extends WWDialog {

    private static final String[] tabTitles = new String[]{
            "游戏规则", "角色攻略", "常用词典"
    };

    /**
     * Positions in this list line up with tabTitles, which onTabSelected indexes by the position
     * of the selected tab.
     */
    private static final List<Integer> tabIndexes = Arrays.asList(0, 1, 2);

    private final int initialTab;

    /**
     * Stays UNKNOWN when opened from home. createTab reads it when it builds the role page, so
     * createFromGame sets it right after construction, before the view is created.
     */
    private Role mode = Role.UNKNOWN;

    private ImageView tabImage;

    private ManualDialog(int initialTab) {
        super("ManualDialog");
        // indexOf returns -1 for a value not in the list, and max turns that into 0. For example,
        // 1 gives 1, while 7 gives -1 and then 0. Because the list is 0, 1, 2, the position found
        // equals the value passed in.
        this.initialTab = Math.max(0, tabIndexes.indexOf(initialTab));
    }

    public static ManualDialog createFromHome() {
        Analytics.getInstance().trackEventWithValue("Lecture", "EnterLecture", "Refer","首页进入");
        return new ManualDialog(0);
    }

    public static ManualDialog createFromGame(Role role) {
        Analytics.getInstance().trackEventWithValue("Lecture", "EnterLecture", "Refer","游戏中进入");
        ManualDialog dialog = new ManualDialog(1);
        dialog.setMode(role);
        return dialog;
    }

    private void setMode(Role mode) {
        this.mode = mode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_manual;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        tabImage = (ImageView)dialog.findViewById(R.id.dialog_manual_tab_image);

        final LinearLayout tabHitArea = (LinearLayout)dialog.findViewById(R.id.dialog_tab_hitarea);

        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        View mentor = dialog.findViewById(R.id.dialog_mentor_entrance);
        MentorManager manager = Session.currentMentorManager();
        // The entrance is hidden only when the current session has a mentor manager that already
        // holds a mentor. A null manager or no current mentor leaves it visible.
        mentor.setVisibility(manager != null && manager.getCurrentMentor() != null ? View.GONE: View.VISIBLE);
        mentor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                Analytics.getInstance().trackEvent("Master", "ClickMaster", TrackConstants.TrackAttributes.referAttr4);
                UrlRouter.getInstance().openUrl(v.getContext(), LocalActionHandler.mentorEntranceUrl());
            }
        });

        // populateTabs runs inside this constructor, so the tabs and their hit views exist as soon
        // as this expression completes. The bar is not stored in a field; the click listeners on
        // the hit views keep it reachable.
        new ManualTabBar((ViewGroup)dialog.findViewById(R.id.dialog_manual_content), initialTab) {
            @Override
            protected void populateTabs(Context context, List<ManualTab> tabs) {
                for (int i : tabIndexes) {
                    tabs.add(createTab(i));
                }

                for (ManualTab tab : tabs) {
                    GameImageView view = new GameImageView(context);
                    // The tag lets onClick map a tapped view back to its tab through getTag.
                    view.setTag(tab);
                    // An alpha of 0x00 makes the background fully transparent, so these views only
                    // catch taps over the tab image.
                    view.setBackgroundColor(0x00ffcc11);
                    // Zero width with weight 1 splits the hit area into equal parts, one per tab.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    tabHitArea.addView(view, params);
                    view.setOnClickListener(this);
                }
            }

            @Override
            protected void onTabSelected(int index, ManualTab tab, boolean hadSelectedToOtherTab) {
                // A single header image is used for the whole bar and is replaced with the active
                // icon of the selected tab.
                tabImage.setImageDrawable(ContextCompat.getDrawable(getContext2(), tab.getActiveIconRes()));

                // Only user clicks pass true; the posted initial selection passes false, so
                // opening the dialog is not counted as a slide.
                if (hadSelectedToOtherTab) {
                    Analytics.getInstance().trackEventWithValue("Lecture", "SlideLecture", "Type", tabTitles[index]);
                }
            }
        };
    }

    /**
     * Maps indexes 0 to 2 to pages and their active icons. Any other index returns null.
     */
    private ManualTab createTab(int index) {
        ManualTab tab = null;
        switch (index) {
            case 0:
                tab = new ManualTab(new ManualRuleDialog(), R.drawable.home_tab_youxiguize);
                break;
            case 1:
                tab = new ManualTab(new RoleManualDialog(mode), R.drawable.home_tab_jiaosegonlue);
                break;
            case 2:
                tab = new ManualTab(new ManualDictionary(), R.drawable.home_tab_changyoncidian);
                break;
        }
        return tab;
    }

    @Override
    public void onSessionCode(int remainTime) {
    }

    /**
     * Holds the tabs for one container. Subclasses fill the list in populateTabs, which the
     * constructor calls before anything is selected. A click on a view whose tag is a ManualTab
     * selects that tab.
     */
    public abstract static class ManualTabBar implements View.OnClickListener {

        private List<ManualTab> tabs = new LinkedList<ManualTab>();

        private final ViewGroup container;

        public ManualTabBar(ViewGroup container, final int initialIndex) {
            this.container = container;
            populateTabs(container.getContext(), tabs);

            // If initialIndex is out of range, no tab starts selected. The selection is posted to
            // the container's message queue, so it runs after construction and the rest of the
            // dialog setup have finished.
            if (tabs.size() > initialIndex) {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        selectTab(tabs.get(initialIndex), false);
                    }
                });
            }
        }

        protected abstract void populateTabs(Context context, List<ManualTab> tabs);

        protected void onTabSelected(int index, ManualTab tab, boolean hadSelectedToOtherTab) {

        }

        /**
         * onTabSelected gets the tab's position before any page changes. Each tab is then given
         * the container, which activate needs for inflation, and only the tab identical to
         * tabToSelect is marked selected, while all the others are deactivated.
         */
        private void selectTab(ManualTab tabToSelect, boolean hadSelectedToOtherTab) {
            onTabSelected(tabs.indexOf(tabToSelect), tabToSelect, hadSelectedToOtherTab);
            for (ManualTab tab : tabs) {
                tab.setContainer(container);
                tab.setSelected(tab == tabToSelect);
            }
        }

        @Override
        public void onClick(View view) {
            // The tag is the ManualTab stored on the hit view in populateTabs.
            selectTab((ManualTab)view.getTag(), true);
        }

    }

    /**
     * A page that inflates its layout into a container once and afterwards only changes its
     * visibility.
     */
    public abstract static class ManualPage {

        private int layoutResId;

        protected View view;

        public ManualPage(int layoutResId) {
            this.layoutResId = layoutResId;
        }

        public void inflateInto(ViewGroup container) {
            if (view == null) {
                // The view is inflated without attaching it, so onViewCreated runs before the view
                // joins the container. The null check makes later calls do nothing.
                view = LayoutInflater.from(container.getContext()).inflate(layoutResId, container, false);
                onViewCreated(view);
                container.addView(view);
            }
        }

        /**
         * Before the first inflation there is no view, so a deactivated page that was never shown
         * is left untouched.
         */
        public void setVisibility(int visibility) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }


        /**
         * Requires that inflateInto has already run. It sets 16dp padding on the left and right
         * and keeps the top and bottom padding.
         */
        public void applyPadding() {
            view.setPadding(ScreenUtil.dpToPx(16.0F), view.getPaddingTop(),
                    ScreenUtil.dpToPx(16.0F), view.getPaddingBottom());
        }

        protected abstract void onViewCreated(View view);

    }

    /**
     * Pairs a page with optional active and inactive icons and an optional icon view, and tracks
     * whether the tab is selected.
     */
    public static class ManualTab {

        private final int activeIconRes;

        private final int inactiveIconRes;

        private final ManualPage page;

        private ViewGroup container;

        private ImageView imageView;

        private boolean selected;

        public ManualTab(ManualPage page, int activeIconRes) {
            // With an inactive icon of 0, setIconRes skips the icon change when the tab is
            // deactivated.
            this(page, activeIconRes, 0);
        }

        public ManualTab(ManualPage page) {
            this(page, 0, 0);
        }

        public ManualTab(ManualPage page, int activeIconRes, int inactiveIconRes) {
            this.activeIconRes = activeIconRes;
            this.inactiveIconRes = inactiveIconRes;
            this.page = page;
        }

        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        int getActiveIconRes() {
            return activeIconRes;
        }

        int getInactiveIconRes() {
            return inactiveIconRes;
        }

        void deactivate() {
            selected = false;
            page.setVisibility(View.GONE);
            setIconRes(getInactiveIconRes());
            onDeactivated();
        }

        void activate() {
            selected = true;
            page.inflateInto(container);
            page.setVisibility(View.VISIBLE);
            setIconRes(getActiveIconRes());
            onActivated();
        }

        protected void onActivated() {

        }

        protected void onDeactivated() {

        }

        /**
         * When no icon view is bound or the resource is 0, the icon is left as it is.
         */
        private void setIconRes(int res) {
            if (imageView != null && res != 0) {
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), res));
            }
        }

        /**
         * Applies the stored selection to the newly bound icon view at once.
         */
        public void bindIcon(ImageView imageView) {
            this.imageView = imageView;
            setSelected(selected);
        }

        public ImageView getIcon() {
            return imageView;
        }

        /**
         * When an icon view is bound, the change is applied only if that view's tag is this tab;
         * otherwise only the flag is stored. In the flow above no icon is bound, so every call
         * activates or deactivates directly.
         */
        void setSelected(boolean selected) {
            this.selected = selected;
            if (imageView == null || imageView.getTag() == this) {
                if (selected) {
                    activate();
                } else {
                    deactivate();
                }
            }
        }



    }
}
