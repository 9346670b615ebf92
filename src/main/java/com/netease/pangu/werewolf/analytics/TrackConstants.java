/*
 * Holds ready-made attribute pairs under the keys Refer and Type, to pass as extra parameters to
 * Analytics.trackEvent. They are created once, when the nested interface is loaded, and every
 * caller shares them.
 */
package com.netease.pangu.werewolf.analytics;

import android.support.v4.util.Pair;

public class TrackConstants {

    // 属性
    public interface TrackAttributes {
        /**
         * Interface fields are implicitly public static final. Many pairs share the key Refer.
         * TrackerImpl stores attributes in a HashMap, so passing two Refer pairs in one call keeps
         * only the later value; for example, referAttr1 followed by referAttr8 leaves just
         * referAttr8's value.
         */
        public static final Pair<String, String> referAttr1 = Pair.create("Refer", "\u5e08\u7236\u5217\u8868\u7684\u67e5\u770b\u89c4\u5219");
        public static final Pair<String, String> referAttr2 = Pair.create("Refer", "\u5f92\u5f1f\u5217\u8868\u7684\u67e5\u770b\u89c4\u5219");
        public static final Pair<String, String> referAttr3 = Pair.create("Refer", "");
        public static final Pair<String, String> referAttr4 = Pair.create("Refer", "");
        public static final Pair<String, String> referAttr5 = Pair.create("Refer", "");
        public static final Pair<String, String> referAttr6 = Pair.create("Refer", "");
        public static final Pair<String, String> typeAttr1 = Pair.create("Type", "");
        public static final Pair<String, String> typeAttr2 = Pair.create("Type", "");
        public static final Pair<String, String> referAttr7 = Pair.create("Refer", "");
        public static final Pair<String, String> referAttr8 = Pair.create("Refer", "\u4e2a\u4eba\u540d\u7247\u62dc\u5e08");
        public static final Pair<String, String> referAttr9 = Pair.create("Refer", "\u597d\u53cb\u4e2d\u95f4\u6001\u62dc\u5e08");
        public static final Pair<String, String> referAttr10 = Pair.create("Refer", "");
        public static final Pair<String, String> referAttr11 = Pair.create("Refer", "\u4e2a\u4eba\u540d\u7247\u6536\u5f92");
        public static final Pair<String, String> referAttr12 = Pair.create("Refer", "\u597d\u53cb\u4e2d\u95f4\u6001\u6536\u5f92");
        /**
         * The Type pairs follow the same rule: in one call they overwrite any Type attribute
         * passed earlier, such as one from AttrFactory.typeAttr.
         */
        public static final Pair<String, String> typeAttr3 = Pair.create("Type", "\u6e38\u620f\u4e2d\u70b9\u51fb\u9080\u8bf7");
        public static final Pair<String, String> typeAttr4 = Pair.create("Type", "\u5e08\u7236\u9000\u51fa\u540e\u70b9\u51fb\u9080\u8bf7");
        public static final Pair<String, String> typeAttr5 = Pair.create("Type", "");
        public static final Pair<String, String> typeAttr6 = Pair.create("Type", "");
    }


}
