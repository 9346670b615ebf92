/*
 * Builds the rules pages of the manual dialog, with one tab for each game size: 6, 9 and 12
 * players. onViewCreated pairs each rule page with an icon view from the layout and hands the
 * three tabs to an anonymous ManualTabBar, which routes icon clicks back to itself. Each rule page
 * inflates a scrolling content layout and fills it through a ManualBlock subclass. Each
 * ManualBlock subclass builds its whole text in its constructor from a sequence of section
 * headers, spacing and styled text blocks. The static helpers at the end append plain or
 * highlighted runs to a shared SpannableStringBuilder.
 */
package com.netease.pangu.werewolf.home.dialog.manual;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.home.dialog.ManualDialog.ManualPage;
import com.netease.pangu.werewolf.home.dialog.ManualDialog.ManualTab;
import com.netease.pangu.werewolf.home.dialog.ManualDialog.ManualTabBar;
import im.yixin.device.util.ScreenUtil;
import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import java.util.LinkedList;
import java.util.List;

public class ManualRuleDialog extends ManualPage {

    /**
     * The layout passed here must contain the view ids looked up in onViewCreated: the tab
     * container and the three icons rule_tab0 to rule_tab2.
     */
    public ManualRuleDialog() {
        super(R.layout.dialog_manual_rule);
    }

    @Override
    protected void onViewCreated(View contentView) {
        // The same id is looked up again inside each content page's own layout, so here it refers
        // to this dialog's layout.
        ViewGroup tabContainer = (ViewGroup) contentView.findViewById(R.id.dialog_manual_scroll_content);
        // List order sets tab order: the 6-player page is first, then 9, then 12, matching the
        // icons rule_tab0, rule_tab1 and rule_tab2.
        final List<ManualTab> tabs = new LinkedList<>();
        tabs.add(new RuleTab(new Group6RulePage(), (ImageView) contentView.findViewById(R.id.rule_tab0)));
        tabs.add(new RuleTab(new Group9RulePage(), (ImageView) contentView.findViewById(R.id.rule_tab1)));
        tabs.add(new RuleTab(new Group12RulePage(), (ImageView) contentView.findViewById(R.id.rule_tab2)));

        // The bar is not kept in a field, so it is built here only for what its constructor and
        // callbacks do. The meaning of the second argument, 0, is not shown.
        new ManualTabBar(tabContainer, 0) {
            @Override
            protected void populateTabs(Context context, List<ManualTab> children) {
                // The tabs are created before the bar, so children receives the three finished
                // tabs rather than new ones.
                children.addAll(tabs);
                for (ManualTab tab : children) {
                    // Tagging each icon with its tab lets a click handler recover the tab from the
                    // clicked view. Passing this as the listener requires the bar to implement
                    // View.OnClickListener.
                    tab.getIcon().setTag(tab);
                    tab.getIcon().setOnClickListener(this);
                }
            }

            @Override
            protected void onTabSelected(int index, ManualTab tab, boolean animated) {
            }
        };
    }

    // 标签
    private static class RuleTab extends ManualTab {
        /**
         * The icon starts fully transparent (alpha 0), so it is not visible until the tab is
         * activated.
         */
        public RuleTab(ManualPage content, ImageView iconView) {
            super(content);
            bindIcon(iconView);
            iconView.setAlpha(0f);
        }

        /**
         * Activation and deactivation only toggle icon alpha between 1 and 0; the icon is not
         * hidden or shown through visibility.
         */
        @Override
        protected void onActivated() {
            getIcon().setAlpha(1f);
        }

        @Override
        protected void onDeactivated() {
            getIcon().setAlpha(0f);
        }
    }

    /**
     * Shared base for the three rule pages. It fixes the content layout and leaves only
     * populateContent to each subclass.
     */
    private static abstract class RuleContentPage extends ManualPage {
        public RuleContentPage() {
            super(R.layout.dialog_manual_rule_content);
        }

        @Override
        protected void onViewCreated(View contentView) {
            // The same root view is cast both to ViewGroup and to ScrollView, so the root of
            // dialog_manual_rule_content must be a ScrollView, or the cast throws
            // ClassCastException.
            ViewGroup container = (ViewGroup) contentView;

            ScrollView scrollView = (ScrollView) contentView;
            OverScrollHelper.setUpOverScroll(scrollView);

            // Content goes into an inner view found by id, not into the ScrollView itself.
            populateContent((ViewGroup) container.findViewById(R.id.dialog_manual_scroll_content));
        }

        protected abstract void populateContent(ViewGroup container);
    }

    // 6人局页面
    private static class Group6RulePage extends RuleContentPage {
        @Override
        protected void populateContent(ViewGroup container) {
            // The block is created only for what its constructor does; the object itself is not
            // kept.
            new Group6RuleBlock(container);
        }
    }

    // 9人局页面
    private static class Group9RulePage extends RuleContentPage {
        @Override
        protected void populateContent(ViewGroup container) {
            new Group9RuleBlock(container);
        }
    }

    // 12人局页面
    private static class Group12RulePage extends RuleContentPage {
        @Override
        protected void populateContent(ViewGroup container) {
            new Group12RuleBlock(container);
        }
    }

    // 6人局页面
    private static class Group6RuleBlock extends ManualBlock {
        /**
         * Builds four sections in fixed order: camp setup, special rules, win conditions and game
         * flow. Each section sets its header with setFlagText, then adds its body.
         */
        public Group6RuleBlock(ViewGroup container) {
            super(container);

            SpannableStringBuilder sb = new SpannableStringBuilder();
            // 阵营配置
            setFlagText("阵营配置");
            // Camp setup is a prebuilt layout rather than text, so a 22 dp gap, converted to
            // pixels for this screen, follows it before the next header.
            addEmptyBlock(R.layout.dialog_manual_vh_block_group6);
            addSpace(ScreenUtil.dpToPx(22.0F));

            // 特殊规则
            setFlagText("特殊规则");
            // Clearing the builder before each section removes the previous section's text and
            // spans, so each block holds only its own lines.
            sb.clear();
            appendHighlight(sb, "眀牌模式：");
            appendText(sb, "玩家死亡后，会自动亮明身份。\n");
            appendHighlight(sb, "屠城玩法：");
            appendText(sb, "狼人需要杀光所有好人才算胜利。\n");
            addTextBlock(sb);

            // 胜利条件
            setFlagText("胜利条件");
            sb.clear();
            appendHighlight(sb, "狼人：");
            appendText(sb, "杀光所有好人才算胜利\n");
            appendHighlight(sb, "好人：");
            appendText(sb, "投出所有狼人才算胜利\n");
            addTextBlock(sb);

            // 游戏流程
            setFlagText("游戏流程");
            sb.clear();
            // The highlighted heading ends with a newline, so it sits on its own line and the
            // plain bullet lines follow below it.
            appendHighlight(sb, "夜晚：\n");
            appendText(sb, "· 狼人选择要袭击的目标\n");
            appendText(sb, "· 预言家查验一名玩家身份\n");
            appendText(sb, "· 猎人查看是否能发动技能\n");
            appendText(sb, "· 平民闭眼等待\n");
            // A lone newline leaves a blank line between the night, day and later-rounds parts.
            appendText(sb, "\n");
            appendHighlight(sb, "白天：\n");
            appendText(sb, "· 宣布夜晚死亡情况\n");
            appendText(sb, "· 若猎人夜晚被狼杀可发动技能\n");
            appendText(sb, "· 玩家按顺序进行发言\n");
            appendText(sb, "· 投票决定出局玩家\n");
            appendText(sb, "· 若猎人白天被投死可发动技能\n");
            appendText(sb, "\n");
            appendHighlight(sb, "多个回合后：\n");
            appendText(sb, "· 重复上述流程至分出胜负\n");

            addTextBlock(sb);
        }
    }

    // 9人局页面
    private static class Group9RuleBlock extends ManualBlock {
        /**
         * Same section order as the 6-player block. The special rules cover the kill-a-side
         * variant and the witch's self-save limit, and the night flow adds a witch step.
         */
        public Group9RuleBlock(ViewGroup container) {
            super(container);

            SpannableStringBuilder sb = new SpannableStringBuilder();
            // 阵营配置
            setFlagText("阵营配置");
            addEmptyBlock(R.layout.dialog_manual_vh_block_group9);
            addSpace(ScreenUtil.dpToPx(22.0F));

            // 特殊规则
            setFlagText("特殊规则");
            sb.clear();
            appendHighlight(sb, "屠边玩法：");
            appendText(sb, "狼人杀光所有神职或所有平民即可胜利。\n");
            appendHighlight(sb, "女巫玩法：");
            appendText(sb, "女巫仅可在第一晚自救。\n");
            addTextBlock(sb);

            // 胜利条件
            setFlagText("胜利条件");
            sb.clear();
            appendHighlight(sb, "狼人：");
            appendText(sb, "杀光所有神职或所有平民即可胜利\n");
            appendHighlight(sb, "好人：");
            appendText(sb, "杀光所有狼人才算胜利\n");
            addTextBlock(sb);

            // 游戏流程
            setFlagText("游戏流程");
            sb.clear();
            appendHighlight(sb, "夜晚：\n");
            appendText(sb, "· 狼人选择要袭击的目标\n");
            appendText(sb, "· 预言家查验一名玩家身份\n");
            appendText(sb, "· 女巫选择救活死亡玩家或毒死某个玩家（解药和毒药均只能用一次）\n");
            appendText(sb, "· 猎人查看是否能发动技能\n");
            appendText(sb, "· 平民闭眼等待\n");
            appendText(sb, "\n");
            appendHighlight(sb, "白天：\n");
            appendText(sb, "· 宣布夜晚死亡情况\n");
            appendText(sb, "· 若猎人夜晚被狼杀可发动技能\n");
            appendText(sb, "· 玩家按顺序进行发言\n");
            appendText(sb, "· 投票决定出局玩家\n");
            appendText(sb, "· 若猎人白天被投死可发动技能\n");
            appendText(sb, "\n");
            appendHighlight(sb, "多个回合后：\n");
            appendText(sb, "· 重复上述流程至分出胜负\n");

            addTextBlock(sb);
        }
    }

    // 12人局页面
    private static class Group12RuleBlock extends ManualBlock {
        /**
         * Extends the 9-player content with the sheriff election and 1.5-vote rule, a guard step
         * at night, and a split of the day flow into the first day, with the sheriff election, and
         * the days after it.
         */
        public Group12RuleBlock(ViewGroup container) {
            super(container);

            SpannableStringBuilder sb = new SpannableStringBuilder();
            // 阵营配置
            setFlagText("阵营配置");
            addEmptyBlock(R.layout.dialog_manual_vh_block_group12);
            addSpace(ScreenUtil.dpToPx(22.0F));

            // 特殊规则
            setFlagText("特殊规则");
            sb.clear();
            appendHighlight(sb, "屠边玩法：");
            appendText(sb, "狼人杀光所有神职或所有平民即可胜利。\n");
            appendHighlight(sb, "上警环节：");
            appendText(sb, "第一天白天竞选警长，警长有1.5票投票权，且可决定发言顺序。\n");
            appendHighlight(sb, "女巫玩法：");
            appendText(sb, "女巫仅可在第一晚自救。\n");
            addTextBlock(sb);

            // 胜利条件
            setFlagText("胜利条件");
            sb.clear();
            appendHighlight(sb, "狼人：");
            appendText(sb, "杀光所有神职或所有平民即可胜利\n");
            appendHighlight(sb, "好人：");
            appendText(sb, "杀光所有狼人才算胜利\n");
            addTextBlock(sb);

            // 游戏流程
            setFlagText("游戏流程");
            sb.clear();
            appendHighlight(sb, "夜晚：\n");
            appendText(sb, "· 狼人选择要袭击的目标\n");
            appendText(sb, "· 预言家查验一名玩家身份\n");
            appendText(sb, "· 女巫选择救活死亡玩家或毒死某个玩家（解药和毒药均只能用一次）\n");
            appendText(sb, "· 守卫选择守护一名玩家（不能连续两晚守护同一玩家）\n");
            appendText(sb, "· 猎人查看是否能发动技能\n");
            appendText(sb, "· 平民闭眼等待\n");
            appendText(sb, "\n");
            appendHighlight(sb, "第一天白天：\n");
            appendText(sb, "· 所有玩家选择是否竞选警长\n");
            appendText(sb, "· 竞选玩家依次发言\n");
            appendText(sb, "· 没有参与竞选的玩家投票选警长\n");
            appendText(sb, "· 宣布警长当选情况\n");
            appendText(sb, "· 宣布夜晚死亡情况\n");
            appendText(sb, "· 若猎人夜晚被狼杀可发动技能\n");
            appendText(sb, "· 玩家按顺序进行发言\n");
            appendText(sb, "· 投票决定出局玩家\n");
            appendText(sb, "· 若猎人白天被投死可发动技能\n");
            appendText(sb, "\n");
            appendHighlight(sb, "接下来的白天：\n");
            appendText(sb, "· 宣布夜晚死亡情况\n");
            appendText(sb, "· 若猎人夜晚被狼杀可发动技能\n");
            appendText(sb, "· 玩家按顺序进行发言\n");
            appendText(sb, "· 投票决定出局玩家\n");
            appendText(sb, "· 若猎人白天被投死可发动技能\n");
            appendText(sb, "\n");
            appendHighlight(sb, "多个回合后：\n");
            appendText(sb, "· 重复上述流程至分出胜负\n");

            addTextBlock(sb);
        }
    }

    /**
     * start records the length before appending, so the span covers only the new text. For
     * example, appending a three-character label to an empty builder colours the range from 0 to
     * 3.
     */
    private static void appendHighlight(SpannableStringBuilder sb, String text) {
        int start = sb.length();
        sb.append(text);
        // Exclusive at both ends means text inserted later at either boundary stays uncoloured. In
        // the example above, the plain text that appendText adds at position 3 does not take the
        // highlight.
        sb.setSpan(createHighlightSpan(), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Adds no span; the text keeps the default style of the block it is shown in.
     */
    private static void appendText(SpannableStringBuilder sb, String text) {
        sb.append(text);
    }

    private static Object createHighlightSpan() {
        // A new span object is made on each call, since one span instance attached twice to the
        // same Spannable is moved rather than duplicated. The colour is a fixed, fully opaque ARGB
        // value.
        return new ForegroundColorSpan(0xFFD23C1E);
    }
}
