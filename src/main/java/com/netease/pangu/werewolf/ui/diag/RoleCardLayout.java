/*
 * Role card view that inflates its layout into itself and looks up its child views, which
 * subclasses then use directly. setRole stores the role, game size and card choice, then bindRole
 * picks a RoleCardStyle with a nested switch. That style fills the role image, medal word, skill
 * text and an optional limit row. A role and size pair with no matching case sets no style, so the
 * views keep what they showed before.
 */
package com.netease.pangu.werewolf.ui.diag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.widget.CharImageView;
import com.netease.pangu.werewolf.widget.RoleMedalView;

/**
 * 身份牌布局，显示角色图片、技能与限制说明
 */
public class RoleCardLayout extends LinearLayout {

    /**
     * Set by setRole and switched on in bindRole. A null role at that point throws
     * NullPointerException.
     */
    protected Role role;

    protected ViewGroup roleArea;
    protected ViewGroup roleDes;

    protected ImageView cardBg;

    protected CharImageView counter;// 开局计时

    protected ImageView roleImage;// 角色图片

    protected TextView skillText;// 技能文字

    protected TextView limitText;// 角色限制文字

    protected ViewGroup limitRow;// 限制行

    protected ViewGroup descText;

    protected ImageView bgBack;

    protected ImageView bgFront;

    protected RoleMedalView medalView;

    /**
     * Chooses which front image RoleAnimLayout shows when the card is revealed.
     */
    protected boolean alternateCard = false;

    /**
     * Read only for HUNTER. If it is null there, the inner switch throws.
     */
    private GameMode gameSize;

    public RoleCardLayout(Context context) {
        super(context);
        // Inflating with this as the parent attaches the layout's content under this LinearLayout.
        // findViews must follow so the fields are set.
        inflateLayout();
    }

    public RoleCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public RoleCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    /**
     * 设置角色信息
     * 
     * @param role 角色信息
     * @param size 游戏规模
     * @param alternateCard 是否使用另一张卡牌背景
     */
    public void setRole(Role role, GameMode size, boolean alternateCard) {
        // All three fields are stored before bindRole because it reads role and gameSize.
        this.role = role;
        this.alternateCard = alternateCard;
        this.gameSize = size;
        bindRole();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_anim_role, this);
        findViews();
    }

    private void bindRole() {
        RoleCardStyle style = null;
        switch (role) {
            case WITCH:
                style = RoleCardStyle.R_WITCH;
                break;
            case HUNTER:
                // SIX maps to R_HUNTER6, which has no limit text. NINE and TWELVE both map to
                // R_HUNTER12, which shows hunter_limit.
                switch (gameSize) {
                    case SIX:
                        style = RoleCardStyle.R_HUNTER6;
                        break;
                    case NINE:
                        style = RoleCardStyle.R_HUNTER12;
                        break;
                    case TWELVE:
                        style = RoleCardStyle.R_HUNTER12;
                        break;
                }
                break;
            case PROPHET:
                style = RoleCardStyle.R_PROPHET;
                break;
            case VILLAGER:
                style = RoleCardStyle.R_VILLAGER;
                break;
            case WOLF:
                style = RoleCardStyle.R_WOLF;
                break;
            case GUARD:
                style = RoleCardStyle.R_GUARD;
                break;
        }
        // When no case matched, style stays null and nothing is rebound.
        if (style != null) bindRoleStyle(style);
    }

    public void setCountdown(int second) {
        // For example, 15 is shown as "15S". Each counter method does nothing if the view was not
        // found.
        if (counter != null) counter.setText(second + "S");
    }

    public void setCounterVisiblity(int visibility) {
        if (counter != null) counter.setVisibility(visibility);
    }

    private void findViews() {
        cardBg = (ImageView) findViewById(R.id.dialog_card_bg);
        roleImage = (ImageView) findViewById(R.id.dialog_role_image);
        counter = (CharImageView) findViewById(R.id.dialog_counter);
        skillText = (TextView) findViewById(R.id.dialog_role_skill);
        limitText = (TextView) findViewById(R.id.dialog_role_limit);
        limitRow = (ViewGroup) findViewById(R.id.dialog_role_limit_row);
        roleArea = (ViewGroup) findViewById(R.id.dialog_role_area);
        roleDes = (ViewGroup) findViewById(R.id.dialog_role_des);
        descText = (ViewGroup) findViewById(R.id.dialog_tv_des);
        medalView = (RoleMedalView) findViewById(R.id.role_medal_view);
        bgFront = (ImageView) findViewById(R.id.dialog_role_bg_front);
        bgBack = (ImageView) findViewById(R.id.dialog_role_bg_back);
    }

    /**
     * A limitRes of 0 means there is no limit text, so the whole limit row is hidden instead of
     * showing an empty label.
     */
    private void bindRoleStyle(RoleCardStyle style) {
        roleImage.setImageResource(style.imageRes);
        medalView.setRoleRes(style.wordRes);
        skillText.setText(style.skillRes);
        if (style.limitRes == 0) {
            limitRow.setVisibility(View.GONE);
        } else {
            limitRow.setVisibility(View.VISIBLE);
            limitText.setText(style.limitRes);
        }
    }

    /**
     * Resource ids for each card: role image, medal word image, skill string and limit string,
     * with 0 meaning no limit.
     */
    enum RoleCardStyle {
        R_VILLAGER(R.drawable.game_pic_cunming, R.drawable.game_pic_word_cunming,
                R.string.village_skill, 0),

        R_WITCH(R.drawable.game_image_witch, R.drawable.game_pic_word_witch,
                R.string.witch_skill, R.string.witch_limit),

        R_WOLF(R.drawable.game_image_werewolf, R.drawable.game_pic_word_werewolf,
                R.string.wolf_skill, 0),

        R_PROPHET(R.drawable.game_image_prophet, R.drawable.game_pic_word_prophet,
                R.string.prophet_skill, 0),

        R_HUNTER6(R.drawable.game_image_hunter, R.drawable.game_pic_word_hunter,
                R.string.hunter_skill, 0),
        /**
         * Same image, word and skill as R_HUNTER6. The only difference is the limit string.
         */
        R_HUNTER12(R.drawable.game_image_hunter, R.drawable.game_pic_word_hunter,
                R.string.hunter_skill, R.string.hunter_limit),

        R_GUARD(R.drawable.game_image_shouwei, R.drawable.game_pic_word_guard,
                R.string.guard_skill, R.string.guard_limit);

        RoleCardStyle(int imageRes, int wordRes, int skillRes, int limitRes) {
            this.imageRes = imageRes;
            this.wordRes = wordRes;
            this.skillRes = skillRes;
            this.limitRes = limitRes;
        }

        int imageRes;
        int wordRes;
        int skillRes;
        int limitRes;
    }
}
