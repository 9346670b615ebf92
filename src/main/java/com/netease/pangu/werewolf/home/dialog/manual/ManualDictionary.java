/*
 * Builds the glossary page of the manual dialog from a scrollable layout and fills it with two
 * sections of term definitions. When the view is created, each section is constructed in turn
 * against the scroll content container. That construction inflates the section and adds a flag
 * header with icon, a spacer and one text block. Each section's definitions are built in one
 * SpannableStringBuilder in which headings get a color span and bodies stay plain, and the
 * finished builder goes to addTextBlock.
 */
package com.netease.pangu.werewolf.home.dialog.manual;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.home.dialog.ManualDialog;
import im.yixin.device.util.ScreenUtil;

public class ManualDictionary extends ManualDialog.ManualPage {

    public ManualDictionary() {
        // Unlike the ManualBlock sections, this constructor does not call inflateInto, so placing
        // the page is left to the caller.
        super(R.layout.dialog_manual_dic);
    }

    @Override
    protected void onViewCreated(View view) {
        ViewGroup blocks = (ViewGroup) view.findViewById(R.id.dialog_manual_scroll_content);
        // The root of dialog_manual_dic must itself be a ScrollView for this cast to hold.
        OverScrollHelper.setUpOverScroll((ScrollView) view);

        // 添加各种说明内容
        new SheriffBlock(blocks);
        // The section objects are not kept; their views stay attached to blocks, and construction
        // order sets the order on screen, so the sheriff terms come before the speech terms.
        new SpeechBlock(blocks);
    }

    //
    // helpers
    //

    private static void appendHeading(SpannableStringBuilder builder, String text) {
        // Example: on an empty builder, appending a three-character heading gives start 0 and end
        // 3, so the span covers exactly that heading.
        int start = builder.length();
        builder.append(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended at its end, so
        // the body text that follows stays uncolored.
        builder.setSpan(createHeadingSpan(), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void appendBody(SpannableStringBuilder builder, String text) {
        // No span is set, so body text keeps the TextView's default color.
        builder.append(text);
    }

    private static Object createHeadingSpan() {
        // A new span object is needed per heading, because setting the same span object again on
        // one builder moves it instead of copying it; the 0xFF alpha byte makes the color fully
        // opaque.
        return new ForegroundColorSpan(0xFFD23C1E);
    }

    //
    // blocks
    //

    private static class SheriffBlock extends ManualBlock {

        public SheriffBlock(ViewGroup parent) {
            super(parent);

            // 警上环节说明
            FlagBlock flag = createFlagBlock();
            flag.setText("警上环节");
            flag.setIcon(R.drawable.home_pic_biaoqian_langren);
            addSpace(ScreenUtil.dpToPx(15.0F));

            // Every body except the last ends in a newline, so each term starts on its own line
            // and no empty line trails the block.
            SpannableStringBuilder blocks = new SpannableStringBuilder();

            appendHeading(blocks, "上警：");
            appendBody(blocks, "玩家参与警长竞选\n");
            appendHeading(blocks, "警上：");
            appendBody(blocks, "所有参与警长竞选的玩家\n");
            appendHeading(blocks, "警下：");
            appendBody(blocks, "所有未参与警长竞选的玩家\n");
            appendHeading(blocks, "警左/警右：");
            appendBody(blocks, "警长左手边/右手边\n");
            appendHeading(blocks, "退水：");
            appendBody(blocks, "警上放弃竞选\n");
            appendHeading(blocks, "撕警徽：");
            appendBody(blocks, "警长出局后放弃移交警徽给其他玩家\n");
            appendHeading(blocks, "警徽流：");
            appendBody(blocks, "预言家的验人顺序。即便预言家夜晚被刀，白天无遗言，可通过警徽移交传递前一晚的验人信息\n");
            appendHeading(blocks, "前置位：");
            appendBody(blocks, "任意发言环节，在当前发言玩家之前发言的玩家位置\n");
            appendHeading(blocks, "后置位：");
            appendBody(blocks, "任意发言环节，在当前发言玩家之后发言的玩家位置");

            // All terms go into a single TextBlock, so the whole list is one TextView rather than
            // one view per term.
            addTextBlock(blocks);
        }
    }

    private static class SpeechBlock extends ManualBlock {

        public SpeechBlock(ViewGroup parent) {
            super(parent);

            // 发言环节说明
            FlagBlock flag = createFlagBlock();
            flag.setText("发言环节");
            flag.setIcon(R.drawable.home_pic_biaoqian_langren);
            addSpace(ScreenUtil.dpToPx(15.0F));

            SpannableStringBuilder blocks = new SpannableStringBuilder();
            appendHeading(blocks, "金水：");
            appendBody(blocks, "被“预言家”验证的好人\n");
            appendHeading(blocks, "银水：");
            appendBody(blocks, "被“女巫”解救的玩家\n");
            appendHeading(blocks, "查杀：");
            appendBody(blocks, "“预言家”验证某位玩家是狼人身份\n");
            appendHeading(blocks, "强神：");
            appendBody(blocks, "带强力技能的神民，一般指猎人或女巫\n");
            appendHeading(blocks, "淡牌、闭眼玩家：");
            appendBody(blocks, "在夜晚无法获得信息的平民\n");
            appendHeading(blocks, "挡刀：");
            appendBody(blocks, "“好人”因冒充神职而被狼人杀死，称其挡刀\n");
            appendHeading(blocks, "扛推：");
            appendBody(blocks, "某好人身份玩家在发言环节被怀疑并被投票出局\n");
            appendHeading(blocks, "捞：");
            appendBody(blocks, "为某玩家辩解的行为，称之为捞\n");
            appendHeading(blocks, "归票：");
            appendBody(blocks, "由警长或发言环节末置位玩家发起，点名本轮要投票出局的玩家\n");
            appendHeading(blocks, "弃票：");
            appendBody(blocks, "放弃投票\n");
            appendHeading(blocks, "认出：");
            appendBody(blocks, "声称自己是好人身份，但可以接受自己被投票出局\n");
            appendHeading(blocks, "绑票：");
            appendBody(blocks, "集体把票投给某位玩家，试图靠人数优势使其出局\n");
            appendHeading(blocks, "聊爆：");
            appendBody(blocks, "玩家话语中有明显漏洞，暴露自己是狼人身份\n");
            appendHeading(blocks, "悍跳：");
            appendBody(blocks, "好人视角中，某狼人玩家自称预言家\n");
            appendHeading(blocks, "对跳：");
            appendBody(blocks, "两个角色均声称自己是某种身份\n");
            appendHeading(blocks, "自刀：");
            appendBody(blocks, "狼人在夜晚选择自杀的行为\n");
            appendHeading(blocks, "水包：");
            appendBody(blocks, "把某位/某几位玩家列为怀疑对象，试图通过对比发言好坏寻找狼人\n");
            appendHeading(blocks, "反水：");
            appendBody(blocks, "只被预言家验证为好人的玩家，不接受预言家的验证结果\n");
            appendHeading(blocks, "抿身份：");
            appendBody(blocks, "根据发言逻辑判断场上玩家身份\n");
            appendHeading(blocks, "贴脸：");
            // The last body is split with + only for line length, and like the last sheriff entry
            // it has no trailing newline.
            appendBody(blocks, "通过与游戏无关的发言，以求他人信任的行为。例如“我要是狼我就死全家”、" +
                    "“我这把要是狼我就跳楼”、“我跟这人非常熟悉，我不可能刀他”等");

            addTextBlock(blocks);
        }
    }
}
