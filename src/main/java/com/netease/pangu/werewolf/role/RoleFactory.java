/*
 * Builds per-role lists of gameplay hints for a game mode and hands one back at random.
 * RoleFactory.createRole maps a role to a private RoleHints subclass and passes the mode along.
 * The RoleHints constructor picks the matching load method, and that method fills the shared hint
 * list through addHint. Callers then only use randomHint, which draws one entry from that list or
 * returns an empty string when the mode has no hints for the role.
 */
package com.netease.pangu.werewolf.role;

import com.netease.pangu.werewolf.service.game.GameMode;

import java.util.ArrayList;
import java.util.List;

public class RoleFactory {
    /**
     * Returns null when either argument is null or the role matches none of the six cases below,
     * so callers must check the result before calling randomHint.
     */
    public static RoleHints createRole(GameMode gameMode, com.netease.pangu.werewolf.service.game.Role role) {
        RoleHints result = null;
        // Checking gameMode for null here matters because the RoleHints constructor switches on
        // it, and switching on a null enum throws NullPointerException.
        if (gameMode != null && role != null) {
            switch (role) {
                case VILLAGER:
                    result = new Villager(gameMode);
                    break;
                case WOLF:
                    result = new Werewolf(gameMode);
                    break;
                case HUNTER:
                    result = new Hunter(gameMode);
                    break;
                case PROPHET:
                    result = new Prophet(gameMode);
                    break;
                case WITCH:
                    result = new Witch(gameMode);
                    break;
                case GUARD:
                    result = new Guard(gameMode);
                    break;
                // Any other role value falls through here and leaves result null.
                default: {
                }
            }
        }

        return result;
    }

    /**
     * Each instance's hint list is fixed once construction ends; only subclasses add to it,
     * through addHint during the load step.
     */
    public static abstract class RoleHints {
        private final com.netease.pangu.werewolf.service.game.Role role;
        private final List<String> hints;

        // 子类构造函数结束之时loadXxxHints方法已经执行完毕。
        public RoleHints(GameMode gameMode, com.netease.pangu.werewolf.service.game.Role role) {
            this.role = role;
            // The list must exist before the switch, because the load methods below call addHint,
            // which appends to it.
            hints = new ArrayList<>();

            // Modes other than SIX, TWELVE and NINE reach the default branch and leave the list
            // empty, so randomHint then returns an empty string.
            switch (gameMode) {
                case SIX:
                    loadSixHints();
                    break;
                case TWELVE:
                    loadTwelveHints();
                    break;
                case NINE:
                    loadNineHints();
                    break;
                default: {
                    // do nothing
                }
            }
        }

        /**
         * Appends in call order and keeps duplicates, so a hint added twice would be drawn twice
         * as often.
         */
        protected void addHint(String hint) {
            this.hints.add(hint);
        }

        /**
         * Draws uniformly from the loaded hints and returns "" when none were loaded.
         */
        public String randomHint() {
            String hint;
            if (this.hints.size() == 0) {
                hint = "";
            } else {
                // Math.random is in [0, 1), so the truncated product is always a valid index from
                // 0 to size - 1; with 8 hints and a draw of 0.99, 7.92 truncates to 7, the last
                // entry.
                int index = (int) (Math.random() * hints.size());
                hint = hints.get(index);
            }
            return hint;
        }

        /**
         * Each of these three methods is called once, from the superclass constructor, before the
         * subclass constructor body runs.
         */
        protected abstract void loadSixHints();

        protected abstract void loadTwelveHints();

        protected abstract void loadNineHints();
    }

    private static class Witch extends RoleHints {
        public Witch(GameMode gameMode) {
            super(gameMode, com.netease.pangu.werewolf.service.game.Role.WITCH);
        }

        /**
         * Six-player games give the witch no hints, so randomHint returns "" in that mode.
         */
        @Override
        protected void loadSixHints() {
            // empty
        }

        @Override
        protected void loadTwelveHints() {
            addHint("注意言行不一的人，找狼要结合票型和发言。");
            addHint("救死扶伤需谨慎，狼人骗药套路深。");
            addHint("解药使用后夜晚就不知道被刀玩家了。");
            addHint("双药用完可跳身份，指出夜里情况。");

            addHint("除了第一晚，女巫在其他时间不可自救。");
            addHint("不能在同一个晚上使用解药和毒药。");
            addHint("同守同救时解药无效。");
            addHint("狼人可能跳女巫来找神。");
        }

        /**
         * Same as the twelve-player list except for the hint about guarding and saving the same
         * player, so this mode has 7 entries against 8.
         */
        @Override
        protected void loadNineHints() {
            addHint("注意言行不一的人，找狼要结合票型和发言。");
            addHint("救死扶伤需谨慎，狼人骗药套路深。");
            addHint("解药使用后夜晚就不知道被刀玩家了。");
            addHint("双药用完可跳身份，指出夜里情况。");

            addHint("除了第一晚，女巫在其他时间不可自救。");
            addHint("不能在同一个晚上使用解药和毒药。");
            addHint("狼人可能跳女巫来找神。");
        }
    }

    /**
     * Only the twelve-player mode has guard hints; the six- and nine-player modes load none.
     */
    private static class Guard extends RoleHints {
        public Guard(GameMode gameMode) {
            super(gameMode, com.netease.pangu.werewolf.service.game.Role.GUARD);
        }

        @Override
        protected void loadSixHints() {
            // empty
        }

        /**
         * Nine entries, the only non-empty guard list.
         */
        @Override
        protected void loadTwelveHints() {
            addHint("注意言行不一的人，找狼要结合票型和发言。");
            addHint("真诚发言做好身份。");
            addHint("可以谎报守人顺序迷惑狼人。");
            addHint("同守同救时解药无效。");

            addHint("好好守住预言家和女巫。");
            addHint("女巫解药已用，优先守护预言家。");
            addHint("第一晚可空守或自守。");
            addHint("预言家对跳，可空守并通过狼刀得信息。");

            addHint("狼人可能跳守卫，炸出守卫身份。");
        }

        @Override
        protected void loadNineHints() {
            // empty
        }
    }

    private static class Prophet extends RoleHints {
        public Prophet(GameMode gameMode) {
            super(gameMode, com.netease.pangu.werewolf.service.game.Role.PROPHET);
        }

        @Override
        protected void loadSixHints() {
            addHint("注意言行不一的人，找狼要结合票型和发言。");
            addHint("验人时，多验身份无法辨别的牌。");
            addHint("可以去验一验悍跳狼发的金水牌。");
            addHint("深水狼也可能会力挺你做好身份。");
            addHint("报验人结果时一定要果决不犹豫。");
        }

        /**
         * Extends the five six- and nine-player hints with three about the sheriff badge, giving 8
         * entries.
         */
        @Override
        protected void loadTwelveHints() {
            addHint("注意言行不一的人，找狼要结合票型和发言。");
            addHint("力争警徽，发言积极自信阳光。");
            addHint("上警时记得报警徽流并安排女巫守卫的工作。");
            addHint("未上警时，尽量隐藏自己的身份。");
            addHint("验人时，多验身份无法辨别的牌。");
            addHint("可以去验一验悍跳狼发的金水牌。");
            addHint("深水狼也可能会力挺你做好身份。");
            addHint("报验人结果时一定要果决不犹豫。");
        }

        @Override
        protected void loadNineHints() {
            addHint("注意言行不一的人，找狼要结合票型和发言。");
            addHint("验人时，多验身份无法辨别的牌。");
            addHint("可以去验一验悍跳狼发的金水牌。");
            addHint("深水狼也可能会力挺你做好身份。");
            addHint("报验人结果时一定要果决不犹豫。");
        }
    }

    /**
     * Six-player mode has 5 entries; the nine- and twelve-player modes add the hint that a hunter
     * poisoned by the witch cannot take anyone, giving 6 each.
     */
    private static class Hunter extends RoleHints {
        public Hunter(GameMode gameMode) {
            super(gameMode, com.netease.pangu.werewolf.service.game.Role.HUNTER);
        }

        @Override
        protected void loadSixHints() {
            addHint("注意言行不一的人，找狼要结合票型和发言。");
            addHint("要精准射杀狼人，避免误杀好人。");
            addHint("一定要隐藏好自己的猎人身份。");
            addHint(" 盲带需谨慎，别不小心带有身份的人。");
            addHint("死后报猎人身份，防止被狼人穿衣服。");
        }

        @Override
        protected void loadTwelveHints() {
            addHint("注意言行不一的人，找狼要结合票型和发言。");
            addHint("猎人被女巫毒死时不能带人。");
            addHint("要精准射杀狼人，避免误杀好人。");
            addHint("一定要隐藏好自己的猎人身份。");
            addHint(" 盲带需谨慎，别不小心带有身份的人。");
            addHint("死后报猎人身份，防止被狼人穿衣服。");
        }

        @Override
        protected void loadNineHints() {
            addHint("注意言行不一的人，找狼要结合票型和发言。");
            addHint("猎人被女巫毒死时不能带人。");
            addHint("要精准射杀狼人，避免误杀好人。");
            addHint("一定要隐藏好自己的猎人身份。");
            addHint(" 盲带需谨慎，别不小心带有身份的人。");
            addHint("死后报猎人身份，防止被狼人穿衣服。");
        }
    }

    /**
     * Six-player mode has 4 entries, twelve-player 7 and nine-player 6.
     */
    private static class Werewolf extends RoleHints {
        public Werewolf(GameMode gameMode) {
            super(gameMode, com.netease.pangu.werewolf.service.game.Role.WOLF);
        }

        @Override
        protected void loadSixHints() {
            addHint("悍跳预言家可发好人金水来拉票。");
            addHint("必要时可冒充神职找出真正的神。");
            addHint("队友聊爆时，可以牺牲狼队友。");
            addHint("抓住其他玩家的发言漏洞抗推好人。");
        }

        @Override
        protected void loadTwelveHints() {
            // The twelve-player list adds the badge-order hint for a fake prophet on top of the
            // nine-player entries.
            addHint("一狼站边真预言家，保存狼队实力。");
            addHint("悍跳预言家记得报警徽流。");

            addHint("悍跳预言家可发好人金水来拉票。");
            addHint("必要时可冒充神职找出真正的神。");
            addHint("队友聊爆时，可以牺牲狼队友。");
            addHint("必要时可自刀骗解药并做好身份。");
            addHint("抓住其他玩家的发言漏洞抗推好人。");
        }

        @Override
        protected void loadNineHints() {
            addHint("一狼站边真预言家，保存狼队实力。");
            addHint("悍跳预言家可发好人金水来拉票。");
            addHint("必要时可冒充神职找出真正的神。");
            addHint("队友聊爆时，可以牺牲狼队友。");
            addHint("必要时可自刀骗解药并做好身份。");
            addHint("抓住其他玩家的发言漏洞抗推好人。");
        }
    }

    /**
     * Six-player mode has 5 entries; twelve-player adds the witch-poison and sheriff-retraction
     * hints for 7, and nine-player only the witch-poison one for 6.
     */
    private static class Villager extends RoleHints {
        public Villager(GameMode gameMode) {
            super(gameMode, com.netease.pangu.werewolf.service.game.Role.VILLAGER);
        }

        @Override
        protected void loadSixHints() {
            addHint("注意言行不一的人，找狼要结合票型和发言。");
            addHint("发言阳光，合理怀疑，不要划水。");
            addHint("给你发金水也未必是真预言家。");
            addHint("狼人可能互踩做好彼此身份。");
            addHint("发言中找神的玩家狼面较大。");
        }

        @Override
        protected void loadTwelveHints() {
            addHint("注意言行不一的人，找狼要结合票型和发言。");
            addHint("发言阳光，合理怀疑，不要划水。");
            addHint("毒药还在的时候别穿女巫衣服。");
            addHint("给你发金水也未必是真预言家。");
            addHint("狼人可能互踩做好彼此身份。");

            addHint("上警报查杀后退水可能是诈身份。");
            addHint("发言中找神的玩家狼面较大。");
        }

        @Override
        protected void loadNineHints() {
            addHint("注意言行不一的人，找狼要结合票型和发言。");
            addHint("发言阳光，合理怀疑，不要划水。");
            addHint("毒药还在的时候别穿女巫衣服。");
            addHint("给你发金水也未必是真预言家。");
            addHint("狼人可能互踩做好彼此身份。");

            addHint("发言中找神的玩家狼面较大。");
        }
    }
}
