/*
 * Builds a role handbook page made of a horizontal strip of role icons and a content area below
 * it. The constructor turns the starting role into an index into a fixed role list. onViewCreated
 * wires the strip to a TabAdapter, then creates an anonymous ManualTabBar over the content area.
 * When that tab bar's populateTabs runs, it builds one ManualTab per role and hands the same list
 * to the adapter. Each strip item view uses the tab bar as its click listener and carries its
 * ManualTab as its tag. Each role page is a BasePage that inflates a scrollable layout and appends
 * a skill block followed by an advanced-strategy block.
 */
package com.netease.pangu.werewolf.home.dialog.manual;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.home.dialog.ManualDialog.ManualPage;
import com.netease.pangu.werewolf.home.dialog.ManualDialog.ManualTab;
import com.netease.pangu.werewolf.home.dialog.ManualDialog.ManualTabBar;
import com.netease.pangu.werewolf.service.game.Role;

import java.util.Arrays;
import java.util.List;

import thirdparty.android.ui.scroll.overscroll.OverScrollHelper;

/**
 * A ManualPage whose layout pairs the icon strip with the area where the selected role's page is
 * shown; it holds one ManualTabBar for its view.
 */
public class RoleManualDialog extends ManualPage {

    /**
     * Position in roles of the tab to show first, always at least 0.
     */
    private final int initialIndex;
    /**
     * Fixes the order of the tabs, so a role's index here is also its tab position and its adapter
     * position; shared by every instance.
     */
    private static List<Role> roles = Arrays.asList(Role.WOLF, Role.PROPHET, Role.WITCH,
            Role.GUARD, Role.HUNTER, Role.VILLAGER);

    /**
     * Horizontal icon strip; onTabSelected scrolls it to keep the selected tab visible.
     */
    private RecyclerView tabList;
    /**
     * onCreateViewHolder reads this field as each item's click listener, so it must be set before
     * the strip creates its item views.
     */
    private ManualTabBar tabClickListener;

    public RoleManualDialog(Role initialRole) {
        super(R.layout.dialog_manual_role);

        // indexOf gives -1 for a role that is not listed, or for null, and max turns that into 0.
        // For example, a null role becomes -1, then 0, so the WOLF tab is shown first.
        initialIndex = Math.max(roles.indexOf(initialRole), 0);
    }

    @Override
    protected void onViewCreated(View view) {
        // Container the tab bar receives for showing the selected role's page.
        ViewGroup content = (ViewGroup) view.findViewById(R.id.dialog_manual_role_content);

        tabList = (RecyclerView) view.findViewById(R.id.dialog_manual_role_scroll_h);

        // Horizontal and not reversed, so position 0 is the first tab in reading order.
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        tabList.setLayoutManager(manager);

        // Final so the anonymous tab bar below can pass it the tab list in populateTabs.
        final TabAdapter adapter = new TabAdapter();
        tabList.setAdapter(adapter);

        // horizontal over-scroll effect for the tab strip
        OverScrollHelper.setUpOverScroll(tabList, 1);

        // Gets the content container and the starting index; the same object is set as the click
        // listener on every strip item.
        tabClickListener = new ManualTabBar(content, initialIndex) {
            @Override
            protected void populateTabs(Context context, List<ManualTab> tabs) {
                // Walks roles in list order, so each tab's position matches its role's index and
                // initialIndex points at the intended tab.
                for (Role role : roles) {
                    ManualTab tab = buildRoleTab(role);
                    // buildRoleTab gives null only for a role without a case; every listed role
                    // has one, so no position shifts today.
                    if (tab != null) {
                        tabs.add(tab);
                    }
                }

                // The adapter keeps this list itself rather than a copy, so its item positions are
                // the same positions the tab bar reports.
                adapter.setTabs(tabs);
            }

            @Override
            protected void onTabSelected(int position, ManualTab selected, boolean isAbnormal) {
                // A position of -1 is not scrolled to; any other position is scrolled into view in
                // the strip.
                if (position != -1) {
                    // bring the selected tab into view
                    tabList.scrollToPosition(position);
                }
            }
        };
    }


    /**
     * Pairs each role with its page class and two icon drawables; returns null for any role
     * without a case.
     */
    private static ManualTab buildRoleTab(Role role) {
        ManualTab tab = null;

        // Switching on an enum throws NullPointerException for null, but roles holds no null.
        switch (role) {
            case WOLF:
                tab = new ManualTab(new WolfPage(), R.drawable.home_tab_xuanzhon_langren,
                        R.drawable.home_tab_langren);
                break;
            case PROPHET:
                tab = new ManualTab(new SeerPage(), R.drawable.home_tab_xuanzhon_yuyanjia,
                        R.drawable.home_tab_yuyanjia);
                break;
            case WITCH:
                tab = new ManualTab(new WitchPage(), R.drawable.home_tab_xuanzhon_nvwu,
                        R.drawable.home_tab_nvwu);
                break;
            case HUNTER:
                tab = new ManualTab(new HunterPage(), R.drawable.home_tab_xuanzhon_lieren,
                        R.drawable.home_tab_lieren);
                break;
            case GUARD:
                tab = new ManualTab(new GuardPage(), R.drawable.home_tab_xuanzhon_shouwei,
                        R.drawable.home_tab_shouwei);
                break;
            case VILLAGER:
                tab = new ManualTab(new VillagerPage(), R.drawable.home_tab_xuanzhon_cunmin,
                        R.drawable.home_tab_cunmin);
                break;
        }

        return tab;
    }

    /**
     * Supplies one icon view per ManualTab; it shows nothing until setTabs is called.
     */
    private class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {

        private List<ManualTab> tabs;

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_manual_role_tab, parent, false);
            // All items share one listener; bindItem sets the tag that lets a clicked view be
            // matched to its ManualTab.
            view.setOnClickListener(tabClickListener);
            return new TabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            // Skips binding when no list has been set yet or the position is past its end.
            if (tabs != null && position < tabs.size()) {
                holder.bindItem(tabs.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero items until setTabs has run, so the strip stays empty before then.
            return tabs != null ? tabs.size() : 0;
        }

        /**
         * Stores the caller's list by reference, so later changes made to it by the caller show
         * through here.
         */
        void setTabs(List<ManualTab> tabs) {
            this.tabs = tabs;
        }
    }

    private static class TabViewHolder extends RecyclerView.ViewHolder {

        public TabViewHolder(View view) {
            super(view);
        }

        /**
         * Sets the tag again on each bind because a recycled view may move to a different tab. The
         * cast requires the item layout's root view to be an ImageView.
         */
        public void bindItem(ManualTab item) {
            itemView.setTag(item);
            item.bindIcon((ImageView) itemView);
        }
    }


    /**
     * Wolf role page: a skill description followed by four advanced-strategy sections.
     */
    private static class WolfPage extends BasePage {

        @Override
        protected void onViewCreated(View view) {
            // Must run first so getScrollContent is set before any block is built.
            super.onViewCreated(view);

            // Blocks are added to the scroll content in creation order, so the skill block appears
            // above the strategy block.
            ManualBlock block1 = new SkillTab(getScrollContent());
            block1.addSkillBlock(R.drawable.home_pic_lrjineng, "每晚可以杀死一名玩家。" +
                    "如果意见不一致，票数最多的玩家会死亡。" +
                    "平票情况下，系统会随机选择一名被刀的玩家。" +
                    "白天可自爆，让游戏直接进入黑夜。" +
                    "警上发言环节自爆会导致警徽流失。");

            // One block holds every section added through addAdvanceBlock, shown in call order
            // under a single flag header.
            ManualBlock block4 = new AdvancedTab(getScrollContent());
            block4.addAdvanceBlock("角色心态", "因为狼人要在发言阶段伪装成好人，" +
                    "所以狼人这个角色对心态和技巧的要求是比较高的，" +
                    "套路也是最多的。狼人团队之间需要打配合，" +
                    "有人冲锋有人煽动有人倒钩。");
            block4.addAdvanceBlock("常见套路", "1.自刀\n" +
                    "自刀有两个好处，一个是骗解药，一个是做好自己的身份。\n" +
                    "自刀要在合适的时机并通过后续发言，将自刀的价值最大化。比如首夜" +
                    "自刀并在警上悍跳预言家，或者悍跳预言家拿到警徽后在某个晚上自刀，" +
                    "并将警徽飞给自己的狼队友。\n" +
                    "大家对狼人自刀的玩法也比较熟悉了，所以后续发言也需要好好表水。\n" +
                    "2.狼踩狼\n" +
                    "如果狼同伴已经被查杀或者明显聊爆，可以果断卖队友做好自己的身份，" +
                    "避免好人看出狼人整个队形。\n" +
                    "狼踩狼也需要谨慎，避免把所有狼同伴都打成焦点牌。\n" +
                    "3.倒钩潜水\n" +
                    "为了避免狼队友全部暴露，一般需要1-2匹狼扮演潜水或者倒钩的角色。\n" +
                    "潜水狼也需要站在好人视角好好推理发言，不然发言太划水也容易被票出局。\n" +
                    "倒钩狼可以在发言和投票上都站边真预言家，做好自己身份。\n" +
                    "4.假扮神职\n" +
                    "狼人可以在适当时机穿一下神职的衣服，一方面做好自己身份，" +
                    "好人不敢随便踩你，一方面在屠边局中可以炸出真正的神职。\n" +
                    "但请不要在毒药没用的时候穿女巫衣服，也慎穿猎人衣服" +
                    "，否则可能被真正的神职发动技能解决。\n" +
                    "5.自爆吞警徽\n" +
                    "狼人可选择在警上发言阶段自爆，直接吞警徽。" +
                    "预言家无法通过警徽传递验人信息，极大地提高了狼人赢面。");
            block4.addAdvanceBlock("警上发言", "狼人警上发言有两种，" +
                    "一种是对跳预言家且不退水，如果对跳成功可以直接把真预言家票出局，" +
                    "就算对跳失败，如果发言较好也可以拉一些好人的票，降低真预言家的可信度。" +
                    "另一种是上警后退水，如果给后置位发查杀还可能炸出神牌。" +
                    "狼人也可以按照自己的发言情况和整个局面的情况，来判断自己" +
                    "是否要退水。");
            block4.addAdvanceBlock("如何悍跳", "1.发金水\n" +
                    "基本玩法是给好人发金水拉票，恰当时机也可以给狼队友发金水，" +
                    "但是一旦身份不被信任时，可能会连累自己的狼队友。\n" +
                    "2.发查杀\n" +
                    "建议给后置位上警的玩家发查杀，如果发到了真预言家头上，" +
                    "可以做低真预言家的身份。如果发言不太好的时候，也可以退水，" +
                    "并说明自己只是上来诈身份的。\n" +
                    "玩的花一点也可以给自己的狼队友发查杀，但也容易把自己的队友打" +
                    "成焦点牌，高阶玩家可以尝试。");
        }
    }

    /**
     * Hunter role page: a skill block and five strategy sections.
     */
    private static class HunterPage extends BasePage {

        @Override
        protected void onViewCreated(View view) {
            super.onViewCreated(view);

            // Same order as the other pages: skill block first, then strategy.
            ManualBlock block1 = new SkillTab(getScrollContent());
            block1.addSkillBlock(R.drawable.game_pic_the_gun, "神职，夜晚被杀害或者" +
                    "白天被投出时，可开枪带走一名玩家；被女巫毒死时无法带人");

            ManualBlock block2 = new AdvancedTab(getScrollContent());
            block2.addAdvanceBlock("角色心态", "猎人是一张比较强势的神牌，" +
                    "因为能开枪带人，所以也是狼人不敢轻易刀的神牌。" +
                    "猎人可以选择跳明身份强势控场，也可以选择隐藏身份，甚至在合适时机穿其他神职衣服来挡刀。");
            block2.addAdvanceBlock("跳身份玩法", "猎人可以选择跳明身份，" +
                    "带队上警，特别是在两个可信度差不多的预言家" +
                    "在警上对跳的时候，猎人有一定机会拿到警徽。猎人上警，要" +
                    "求猎人具有一定的发言推理的能力，不然容易把好人团队带偏。" +
                    "如果猎人在前几晚被刀死，建议谨慎带人，因为可能白天发言针" +
                    "对的是好人，所以狼人可以放心刀你，并利用你再带走一个好人。");
            block2.addAdvanceBlock("不跳身份玩法", "前几晚可以隐藏身份，" +
                    "但一定要认真听发言，看清狼面最大的玩家，" +
                    "每晚天黑前都要想好万一被刀，是否带人及带哪个玩家。\n" +
                    "猎人必要的时候可以跳其他神职挡刀，" +
                    "但谨慎穿女巫衣服，如果夜里被女巫毒死就无法带人，损失就比较大。");
            block2.addAdvanceBlock("应对悍跳", "狼人跳猎人相对来说较少，" +
                    "所以有其他玩家跳猎人时，可以根据场上情况分析下" +
                    "是否是挡刀的玩家。如果对方起跳强势，大概率是狼的话，" +
                    "也可以明跳把他带走。");
            block2.addAdvanceBlock("如何带人", "带人主要还是通过玩家的发言" +
                    "和票型，推理出狼面较大的玩家。\n" +
                    "如果被首刀，或者信息不够无法判断狼人时，" +
                    "建议谨慎带人。如果不小心带走神牌，" +
                    "容易导致好人血崩。\n" +
                    "如果有遗言，建议表明身份，防止后面狼穿衣服。");
        }
    }

    /**
     * Witch role page: a skill block and three strategy sections.
     */
    private static class WitchPage extends BasePage {

        @Override
        protected void onViewCreated(View view) {
            super.onViewCreated(view);

            // Each block works on the view returned by getScrollContent, which super.onViewCreated
            // has just set.
            ManualBlock block5 = new SkillTab(getScrollContent());
            block5.addSkillBlock(R.drawable.game_pic_potion, "神职，夜晚可以使用解药" +
                    "救一名夜里被刀的玩家，可以使用毒药毒死一名玩家。" +
                    "只有第一晚可自救，两瓶药不可同一晚使用。同守同救时解药无效。");

            ManualBlock block2 = new AdvancedTab(getScrollContent());
            block2.addAdvanceBlock("角色心态", "女巫牌是非常重要的神牌，" +
                    "合理使用毒药和解药，可以很大程度上帮助好人走向胜利。");
            block2.addAdvanceBlock("如何救人", "救人的套路不能太固定，" +
                    "否则狼人可能通过首夜是否是平安夜，来帮助寻找女巫牌。" +
                    "新手玩家还是推荐首夜用解药，可以保证顺利追上狼人一刀。");
            block2.addAdvanceBlock("如何毒人", "最重要的还是通过发言和票型" +
                    "来寻找狼人，在信息较少的情况下被刀，" +
                    "建议还是不要随便毒人，因为随机毒人带走好人的概率更高。" +
                    "除了对跳女巫的玩家，认其他神牌的玩家尽量在白天抗" +
                    "推出局，尽量不要在夜晚毒死。毒人还是尽量找认民的狼牌。");
        }
    }

    /**
     * Seer role page, used for Role.PROPHET: a skill block and six strategy sections.
     */
    private static class SeerPage extends BasePage {

        @Override
        protected void onViewCreated(View view) {
            super.onViewCreated(view);

            ManualBlock block1 = new SkillTab(getScrollContent());
            block1.addSkillBlock(R.drawable.game_pic_crystal_ball, "神职，夜晚可查验一名玩家" +
                    "是好人还是狼人");

            ManualBlock block3 = new AdvancedTab(getScrollContent());
            block3.addAdvanceBlock("角色心态", "预言家是全场最重要的神牌之一，" +
                    "预言家的行为从很大程度上影响游戏的结果。" +
                    "预言家的发言要自信阳光清晰，争取好人的信任。" +
                    "同时要积极寻找狼面较大的玩家，减少对验人机会的浪费。");
            block3.addAdvanceBlock("跳身份的时机", "没有警长的局，" +
                    "请先在第一轮隐藏好自己的身份，最好在验到查杀后再跳身份。\n" +
                    "有警长的局，建议上警争当警长，否则容易让狼人带队，" +
                    "后面再跳预言家身份，也不容易赢得信任。\n" +
                    "当然高阶玩家按自己的节奏来啦~");
            block3.addAdvanceBlock("上警发言", "首先要说明自己的验人信息" +
                    "和验人逻辑，然后要报一下自己的警徽流（即接下来打算验哪些玩家），" +
                    "最后安排下女巫和守卫的工作，避免出现同守同救的情况。\n" +
                    "预言家一般要布置两晚的警徽流，来应对白天狼自爆或者" +
                    "被刀无遗言的情况，可以参考用以下的行为来表达出自己的验人信息：" +
                    "验出一狼一好人，给好人；验出双狼，外置位随意飞一个人；验出两好人，撕掉警徽；");
            block3.addAdvanceBlock("如何当好警长", "预言家如果当上警长，" +
                    "一定好用好自己的警徽流。如果晚上验到金水且被自己刀，" +
                    "则可以把警徽交给前一晚的金水牌，如果验到查杀，则可以交" +
                    "给之前的金水牌或者撕警徽。场上的好人玩家会通过你的行" +
                    "为来判断你的验人情况。");
            block3.addAdvanceBlock("警下发言", "如果预言家没有拿到警徽，" +
                    "需要抓住对方发言的漏洞，选警长的票型和自己的心路历程，发动好人来撕警徽。\n" +
                    "如果预言家拿到了警徽，则需要正确带队归票，" +
                    "有查杀出查杀，另外在警上和自己对跳预言家且不退水的玩家也可以直接标狼。");
            block3.addAdvanceBlock("如何验人", "对跳预言家且不退水的玩家可直接标狼，不需要浪费验人机会\n" +
                    "可以验下悍跳狼发的金水或者查杀牌");
        }
    }

    /**
     * Guard role page: a skill block and four strategy sections.
     */
    private static class GuardPage extends BasePage {

        @Override
        protected void onViewCreated(View view) {
            super.onViewCreated(view);

            ManualBlock block1 = new SkillTab(getScrollContent());
            block1.addSkillBlock(R.drawable.game_pic_guards, "神职，夜晚可守护一名玩家，" +
                    "但不能连续两晚守护同一名玩家；守卫仅对狼刀有效，" +
                    "对女巫毒药和猎人子弹无效；同守同救时守卫失效。");

            ManualBlock block3 = new AdvancedTab(getScrollContent());
            block3.addAdvanceBlock("角色心态", "守卫是一张追狼刀的重要神牌，" +
                    "不仅要分析玩家身份，也需要站在狼人角度猜测狼刀。" +
                    "如果守卫守对了人，对好人是很重要的胜利保证。");
            block3.addAdvanceBlock("首夜怎么守", "首夜一般建议空守或自守，" +
                    "给后面守人留出足够的空间。如果首夜自守并被刀，不管" +
                    "是女巫救了你之后死亡还是女巫没救你形成了平安夜，" +
                    "女巫都很容易猜出你的身份，可以跟女巫之间打个配合。");
            block3.addAdvanceBlock("跳身份", "守卫在神牌中是最需要隐藏自己身份的，" +
                    "新手玩家建议不要上警，或者上警也不要暴露身份。" +
                    "另外狼人很容易穿守卫衣服，如果遇到悍跳守卫的玩家，" +
                    "很可能是狼人在找神，不要急着跳明身份，" +
                    "最后人数较少时再亮明自己的守卫身份。\n" +
                    "如果守卫死亡时，建议遗言里不要跳明身份，" +
                    "狼人以为守卫还在会比较小心翼翼。");
            block3.addAdvanceBlock("守人策略", "如果守卫、女巫和预言家身份都比较明了的情况下，" +
                    "建议守卫守护女巫，女巫来救预言家或者守卫。\n" +
                    "如果守卫、女巫不跳明身份的情况下，建议跟随预言家的工作安排，" +
                    "一般是守卫先守预言家，女巫再救预言家，守卫再守预言家，" +
                    "保证预言家多活几轮。\n" +
                    "守卫可以在某些夜晚选择空守，为接下来夜晚的守人留出空间。");
        }
    }

    /**
     * Villager role page: a skill block and four strategy sections.
     */
    private static class VillagerPage extends BasePage {

        @Override
        protected void onViewCreated(View view) {
            super.onViewCreated(view);

            ManualBlock block1 = new SkillTab(getScrollContent());
            block1.addSkillBlock(R.drawable.home_pic_cunmin, "白天可以通过投票，将其他玩家公投出局。");

            ManualBlock block2 = new AdvancedTab(getScrollContent());
            block2.addAdvanceBlock("角色心态", "平民是闭眼玩家，所以更需要在白天" +
                    "认真听发言并进行合理推理。发言要表水清楚，不要当暴民，" +
                    "适当时机可以帮神职挡刀。");
            block2.addAdvanceBlock("如何发言", "站在好人立场合理发言，理性分析，" +
                    "发言不能太划水，立场不要特别摇摆不定，不要毫无理由的踩人和跳神。" +
                    "要从发言漏洞找狼，不要随便找神，容易被其他玩家当成狼人。" +
                    "投票和发言要尽量一致，改票也要说明理由。");
            block2.addAdvanceBlock("如何上警", "平民可以上警发言，也可以在警上诈身份，" +
                    "但千万不要抢了真预言家的警徽。因为平民作为闭眼玩家，" +
                    "除非推理能力很强，否则很难带队。");
            block2.addAdvanceBlock("如何挡刀", "新手玩家千万千万不要随便跳神挡刀。" +
                    "慎跳女巫，可能会被真女巫在夜里毒死。" +
                    "挡刀需要玩家对场上的局势相对清晰，在狼人之前就抿出神牌，" +
                    "另外需要非常有逻辑的发言。");
        }
    }

    /**
     * Shared base for the role pages. It inflates one common scrollable layout and exposes the
     * container that subclasses fill with blocks.
     */
    private static class BasePage extends ManualPage {

        private ViewGroup scrollContent;

        public BasePage() {
            // Every role page uses the same layout and differs only in the blocks added
            // afterwards.
            super(R.layout.dialog_manual_role_content);
        }

        @Override
        protected void onViewCreated(View view) {
            // The cast requires the root of dialog_manual_role_content to be a ScrollView; any
            // other root throws ClassCastException.
            OverScrollHelper.setUpOverScroll((ScrollView) view);

            // Stays null until this method runs, which is why subclasses call super.onViewCreated
            // before building blocks.
            scrollContent = (ViewGroup) view.findViewById(R.id.dialog_manual_scroll_content);
        }

        /**
         * Package-private accessor so the nested page classes can pass the container to their
         * blocks.
         */
        ViewGroup getScrollContent() {
            return scrollContent;
        }
    }


    /**
     * Block whose header reads "进阶攻略"; each page fills it with titled sections through
     * addAdvanceBlock.
     */
    private static class AdvancedTab extends ManualBlock {

        public AdvancedTab(ViewGroup parent) {
            super(parent);

            // The header is created in the constructor, so it comes before any section added
            // later.
            FlagBlock fb = createFlagBlock();
            fb.setText("进阶攻略");
            fb.setIcon(R.drawable.home_pic_biaoqian_langren);
        }
    }

    /**
     * Block whose header reads "角色技能"; pages fill it through addSkillBlock with an image and text.
     */
    private static class SkillTab extends ManualBlock {

        public SkillTab(ViewGroup parent) {
            super(parent);

            FlagBlock fb = createFlagBlock();
            fb.setText("角色技能");
            // Uses the same header icon as AdvancedTab.
            fb.setIcon(R.drawable.home_pic_biaoqian_langren);
        }
    }


}
