/*
 * Builds the fixed list of sticker items a delegate starts from: a placeholder entry first, then
 * four server-sold cards with ids, then resource-only stickers identified by file name.
 */
package com.netease.pangu.werewolf.d;

import com.netease.pangu.werewolf.R;

class PropsProvider implements DataProvider<PropItem[]> {

    @Override
    public PropItem[] get() {
        // Each call builds a new array, so a delegate that removes or updates items does not
        // affect another delegate's list.
        return buildItems();
    }

    public PropItem[] buildItems() {
        // The first entry, id -1, fails isValid, so bind hides the purchase panel for it. Ids
        // 30001 to 30004 match server cards during mergeItems; only three of them carry animation
        // frames, so buying 30004 outside unlock mode plays nothing. Every later entry keeps id 0,
        // which makes it permanent and therefore always equipped, and it shows its file name
        // prefix as its display name.
        return new PropItem[]{
                new PropItem(-1, R.mipmap.ic_delete_all, "none", "none"),
                new PropItem(30004, R.mipmap.charge_00000, "charge.mp3", "活动贴纸"),
                new PropItem(30001, R.mipmap.witch_00000, "witch.mp3", "女巫",
                        R.drawable.img_sticker_anim_witch, R.drawable.img_sticker_anim_witch_white),
                new PropItem(30002, R.mipmap.hunter_00000, "hunter.mp3", "猎人",
                        R.drawable.img_sticker_anim_hunter, R.drawable.img_sticker_anim_hunter_white),
                new PropItem(30003, R.mipmap.guard_00000, "guard.mp3", "守卫",
                        R.drawable.img_sticker_anim_guard, R.drawable.img_sticker_anim_guard_white),
                new PropItem(R.mipmap.ic_wolf, "wolf.mp3"),
                new PropItem(R.mipmap.ic_prophet, "prophet.mp3"),
                new PropItem(R.mipmap.beagledog, "BeagleDog.mp3"),
                new PropItem(R.mipmap.chalk_rabbi, "ChalkRabbi.mp3"),
                new PropItem(R.mipmap.chri3, "chri3.mp3"),
                new PropItem(R.mipmap.daisy_pig, "DaisyPig.mp3"),
                new PropItem(R.mipmap.earmuff, "earmuff.mp3"),
                new PropItem(R.mipmap.etmaozi_zh_fu, "etmaozi_zh_fu.mp3"),
                new PropItem(R.mipmap.ettuzi_zh_fu, "ettuzi_zh_fu.mp3"),
                new PropItem(R.mipmap.etye_zh_fu, "etye_zh_fu.mp3"),
                new PropItem(R.mipmap.fu_lm_yang, "fu_lm_yang.mp3"),
                new PropItem(R.mipmap.happy_rabbi, "HappyRabbi.mp3"),
                new PropItem(R.mipmap.hartshorn, "hartshorn.mp3"),
                new PropItem(R.mipmap.huanxing_ztt_fu, "huanxing_ztt_fu.mp3"),
                new PropItem(R.mipmap.hutou, "hutou.mp3"),
                new PropItem(R.mipmap.item0201, "item0201.mp3"),
                new PropItem(R.mipmap.item0204, "item0204.mp3"),
                new PropItem(R.mipmap.item0207, "item0207.mp3"),
                new PropItem(R.mipmap.item0208, "item0208.mp3"),
                new PropItem(R.mipmap.item0502, "item0502.mp3"),
                new PropItem(R.mipmap.maoyu, "maoyu.mp3"),
                new PropItem(R.mipmap.miaomi_ztt_fu, "miaomi_ztt_fu.mp3"),
                new PropItem(R.mipmap.mood, "Mood.mp3"),
                new PropItem(R.mipmap.qingwa_lm_fu, "qingwa_lm_fu.mp3"),
                new PropItem(R.mipmap.sdlr, "sdlr.mp3"),
                new PropItem(R.mipmap.seye, "seye.mp3"),
                new PropItem(R.mipmap.yellowear, "YellowEar.mp3"),
        };
    }
}
