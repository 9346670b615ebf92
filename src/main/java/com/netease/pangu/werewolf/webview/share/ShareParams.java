/*
 * Holds the content of a web-page share sent by a page as JSON, and turns it into a share action.
 * setParams parses the string and, for action 1, overwrites the title, description, image, link
 * and allowed targets. shareTo or showShareDialog then build WebPageShareContent from whatever was
 * last stored. The fields stay null until a successful parse, and each later parse replaces all of
 * them together.
 */
package com.netease.pangu.werewolf.webview.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.third.platform.PlatformType;
import com.netease.pangu.werewolf.third.share.ShareHelper;
import com.netease.pangu.werewolf.third.share.ShareItem;
import com.netease.pangu.werewolf.third.share.ShareTarget;
import com.netease.pangu.werewolf.third.share.WebPageShareContent;

import im.yixin.json.JsonArrayWrapper;
import im.yixin.json.JsonObjectWrapper;

import java.util.HashSet;
import java.util.Set;

public class ShareParams {

    private String title = null;
    private String desc = null;
    private String imgUrl = null;
    private String dataUrl = null;
    private Set<String> targets = new HashSet<>();

    public ShareParams setParams(int action, String params) {
        // An empty parse result leaves earlier values in place; the object is returned for
        // chaining either way.
        JsonObjectWrapper jsonObjectWrapper = JsonObjectWrapper.parse(params);
        if (!jsonObjectWrapper.isEmpty()) {
            applyByType(action, jsonObjectWrapper);
        }
        return this;
    }

    private void applyByType(int action, JsonObjectWrapper jsonObjectWrapper) {
        // Only action 1 is handled; any other value is ignored without error.
        switch (action) {
            case 1:
                applyShareData(jsonObjectWrapper);
                break;
        }
    }

    private void applyShareData(JsonObjectWrapper sharedData) {
        title = sharedData.getString("title");
        desc = sharedData.getString("desc");
        imgUrl = sharedData.getString("imgUrl");
        dataUrl = sharedData.getString("dataUrl");
        // dataUrl falls back to "link" when it is absent or empty, so {"link":"a"} gives dataUrl
        // "a".
        if (TextUtils.isEmpty(dataUrl)) {
            dataUrl = sharedData.getString("link");
        }
        // The set is cleared before refilling so that targets from a previous call don't carry
        // over. A missing "target" array leaves the set empty, and the dialog filter treats an
        // empty set as allowing every item.
        targets.clear();
        JsonArrayWrapper jaw = sharedData.getJsonArray("target");
        if (jaw != null) {
            int size = jaw.size();
            for (int i = 0; i < size; i++) {
                // Each element is cast to String, so a non-string entry throws ClassCastException.
                String target = (String) jaw.get(i);
                targets.add(target);
            }
        }
    }

    public void shareTo(ShareTarget shareTarget, PlatformType platformType) {
        WebPageShareContent webPageShareContent = ShareHelper.createWebPageContent();
        // setUrl2 takes the page link and setUrl takes the image address; showShareDialog fills
        // setUrl2 the same way.
        webPageShareContent.setUrl2(dataUrl)
                .setTitle(title)
                .setDescription(desc)
                .setUrl(imgUrl);
        webPageShareContent.setTarget(shareTarget).shareVia(platformType);
    }

    public void showShareDialog(final Context context) {
        if (context == null || !(context instanceof Activity)) {
            //弹出分享窗口不需要context,但是需要activity所以不是activity的会返回
            return;
        }
        WebPageShareContent webPageShareContent = ShareHelper.createWebPageContent();
        webPageShareContent.setUrl2(dataUrl)
                .setTitle(title)
                .setDescription(desc)
                .setFilter(new ShareHelper.ShareFilter() {
                    @Override
                    public boolean accept(ShareItem item) {
                        boolean ok;
                        // With no targets, every share item is shown. Otherwise an item is kept
                        // only if the text of its tag resource is in targets; for example, targets
                        // {"x"} keeps only items whose tag text is "x".
                        if (targets.isEmpty()) {
                            ok = true;
                        } else {
                            String remaining = context.getString(item.getTagRes());
                            ok = targets.contains(remaining);
                        }
                        return ok;
                    }
                })
                .setThumbnail(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).showDialog((Activity) context, false);
    }
}
