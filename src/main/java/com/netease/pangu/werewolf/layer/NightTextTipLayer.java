/*
 * Shows the judge's night text tips, one line per skill stage, while the host condition is
 * enabled, and clears them when it turns off. It listens to the eye phase and to one role phase.
 * TargetEvent and PhasedTask events append a tip, and FlagEvent stamps lastSkillTime. onRefresh
 * picks the acting role, using the mentor's when there is one, then appends a tip for an idle task
 * of that role's action type and sets visibility. All visibility changes go through
 * setViewVisible, which keeps the view hidden until more than two seconds have passed since the
 * last FlagEvent.
 */
package com.netease.pangu.werewolf.layer;

import com.netease.pangu.werewolf.service.event.Event2;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.sound.ViewComponent;
import com.netease.pangu.werewolf.service.WerewolfGame;
import com.netease.pangu.werewolf.service.event.PlayerListener;
import com.netease.pangu.werewolf.service.event2.FlagEvent;
import com.netease.pangu.werewolf.service.event2.PhasedTask;
import com.netease.pangu.werewolf.service.event2.TargetEvent;
import com.netease.pangu.werewolf.service.game.ActionType;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.service.game2.PhaseController;

import im.yixin.log.LogUtils;

import java.util.HashSet;
import java.util.Set;

public class NightTextTipLayer extends ViewComponent implements PlayerListener {

    private final WerewolfGame session;
    /**
     * When host reports disabled, onRefresh clears the tips and onEvent ignores PhasedTask events.
     */
    private ShowCondition host;
    /**
     * Records that a refresh ran while enabled, so the clear-and-hide runs once per switch to
     * disabled rather than on every disabled refresh.
     */
    private boolean tipShown;
    /**
     * Zero until the first FlagEvent arrives; while it is zero, setViewVisible keeps the view
     * hidden.
     */
    private long lastSkillTime;
    /**
     * Action types already written out, so each stage's tip appears once until clearTips empties
     * the set.
     */
    private Set<ActionType> shownStages;
    private View contentView;
    private TextView contentText;

    public NightTextTipLayer(ShowCondition host, WerewolfGame session) {
        this.host = host;
        this.session = session;
        this.shownStages = new HashSet<ActionType>();
        registerListeners();
    }

    private void registerListeners() {
        // The eye phase listener is added unconditionally. The chain below then adds it to only
        // the first role phase that exists, in the order wolf, hunter, prophet, witch, guard.
        session.getEyePhase().addListener(this);

        if (session.getWolfPhase() != null)
            session.getWolfPhase().addListener(this);
        else if (session.getHunterPhase() != null)
            session.getHunterPhase().addListener(this);
        else if (session.getProphetPhase() != null)
            session.getProphetPhase().addListener(this);
        else if (session.getWitchPhase() != null)
            session.getWitchPhase().addListener(this);
        else if (session.getGuardPhase() != null)
            session.getGuardPhase().addListener(this);
    }

    @Override
    protected View onCreateView(Context context, ViewGroup container) {
        return inflateView(context, container, R.layout.layer_night_text_tip);
    }

    @Override
    protected void onBindView(View view) {
        this.contentView = view;
        this.contentText = (TextView) view.findViewById(R.id.tv_content);
        // Starts hidden; with lastSkillTime still zero, setViewVisible hides it whatever value it
        // gets.
        setViewVisible(false);
    }

    @Override
    protected void onRefresh() {
        //白天情况：清空提示，重置状态
        if (!host.isEnabled()) {
            if (tipShown) {
                // Hides before clearing, then resets the flag, which the next enabled refresh sets
                // again.
                setViewVisible(false);
                clearTips();
                tipShown = false;
            }
            return;
        }

        //记录已显示
        tipShown = true;

        //收到：自己或托梦角色的行为事件
        Role myRole = session.getMyRole();
        Role hisRole = session.hasMentor() ? session.getMentorRole() : myRole;

        // Each skill role checks the current task against its own action type. Roles reaching
        // default just request visibility.
        switch (hisRole) {
            case HUNTER:
                handleAction(session.findPhasedTask(), ActionType.HUNTER_SHOOT);
                // After handleAction, the hunter case requests visibility again, so a terminal
                // shoot task does not hide the view as it does for the other roles.
                setViewVisible(true);
                break;

            case PROPHET:
                handleAction(session.findPhasedTask(), ActionType.PROPHET_CHECK);
                break;

            case WOLF:
                handleAction(session.findPhasedTask(), ActionType.WOLF_VOTE);
                break;

            case WITCH:
                handleAction(session.findPhasedTask(), ActionType.WITCH_DRUG);
                break;

            case GUARD:
                handleAction(session.findPhasedTask(), ActionType.GUARD_PROTECT);
                break;

            //平民: 始终显示
            default:
                setViewVisible(true);
                break;
        }

    }

    private void handleAction(PhasedTask action, ActionType type) {
        // A tip is added only for an idle task of the expected type, and appendTip still skips
        // types already in shownStages.
        if (isActionOf(action, type) && action.isIdle())
            appendTip(type);

        // Visibility is requested unless the task is of this type and terminal. A null task, or a
        // WOLF_VOTE task seen by a prophet, keeps it requested; a terminal PROPHET_CHECK task for
        // a prophet hides it.
        setViewVisible(!isActionOf(action, type) || !action.isTerminal());
    }

    private boolean isActionOf(PhasedTask action, ActionType type) {
        return action != null && action.getTarget() == type;
    }

    private void clearTips() {
        shownStages.clear();
        contentText.setText("");
    }

    private void setViewVisible(boolean visible) {
        if (contentView != null) {
            // Worked example: with a FlagEvent at 10000 ms, a call at 11500 ms gives 1500, not
            // above 2000, so the view stays GONE even when visible is true; a call at 12100 ms
            // shows it.
            boolean timeout = lastSkillTime != 0 && System.currentTimeMillis() - lastSkillTime > 2 * 1000; //距上次标记事件超过2s才显示
            contentView.setVisibility((timeout && visible) ? View.VISIBLE : View.GONE);
        }
    }

    private void appendTip(ActionType actionType) {
        LogUtils.debug("NightTextTipLayer", "append text:" + actionType);

        if (actionType != null) {
            String text = getTipText(actionType);

            // An empty text, from a type getTipText does not list, adds nothing. Each line gets
            // the judge prefix and a trailing newline so lines stack in the TextView.
            if (!TextUtils.isEmpty(text) && !shownStages.contains(actionType)) {
                shownStages.add(actionType);
                contentText.append("[法官]: ");
                contentText.append(text);
                contentText.append("\n");
            }
        }
    }

    private String getTipText(ActionType actionType) {
        // Unlisted types return the empty string, which appendTip skips.
        String text = "";
        switch (actionType) {
            case HUNTER_SHOOT:
                text = "猎人正在擦拭枪管...";
                break;

            case PROPHET_CHECK:
                text = "预言家正在验人...";
                break;

            case WOLF_VOTE:
                text = "狼人正在杀人...";
                break;

            case WITCH_DRUG:
                text = "女巫正在决定使用解药或毒药...";
                break;

            case GUARD_PROTECT:
                text = "守卫正在选择守护目标...";
                break;
        }

        return text;
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        // Unlike registration, removal is attempted on every role phase that exists, not only the
        // one picked in registerListeners.
        session.getEyePhase().removeListener(this);

        if (session.getWolfPhase() != null)
            session.getWolfPhase().removeListener(this);
        if (session.getHunterPhase() != null)
            session.getHunterPhase().removeListener(this);
        if (session.getProphetPhase() != null)
            session.getProphetPhase().removeListener(this);
        if (session.getWitchPhase() != null)
            session.getWitchPhase().removeListener(this);
        if (session.getGuardPhase() != null)
            session.getGuardPhase().removeListener(this);
    }

    @Override
    public void onEvent(Event2 event, PhaseController selector) {
        // Only the PhasedTask branch checks host, so TargetEvent tips and FlagEvent timestamps are
        // taken in any state.
        if (event instanceof TargetEvent) {
            LogUtils.debug("NightTextTipLayer", "NightSkillAction:" + ((TargetEvent) event).getTarget());
            appendTip(((TargetEvent) event).getTarget());
        } else if (event instanceof FlagEvent) {
            // Only stamps the time for setViewVisible's two-second delay; it neither appends text
            // nor refreshes the view.
            lastSkillTime = System.currentTimeMillis();
        }

        // 自己或托梦角色的行为
        else if (event instanceof PhasedTask) {
            //白天情况：不响应查验等事件
            if (!host.isEnabled()) {
                LogUtils.debug("NightTextTipLayer", "refuse to receive day action");
                return;
            }

            LogUtils.debug("NightTextTipLayer", "UiRoleAction:" + ((PhasedTask) event).getTarget());
            PhasedTask uiRoleAction = (PhasedTask) event;
            // Only the five skill action types produce a tip; other targets fall through the
            // switch with no effect.
            switch (uiRoleAction.getTarget()) {
                case HUNTER_SHOOT:
                case PROPHET_CHECK:
                case WOLF_VOTE:
                case WITCH_DRUG:
                case GUARD_PROTECT:
                    appendTip(uiRoleAction.getTarget());
                    break;
            }
        }
    }

}
