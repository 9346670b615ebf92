/*
 * Shows a non-cancelable promotional popup built from one ItemQueue.Item: its image fills a
 * rounded card, tapping the card opens the item's link, and a close button simply dismisses. The
 * same item supplies the id and title for two analytics events under "HomePopup": an exposure
 * event each time the dialog is shown and a click event when the card is tapped. popupInfo is set
 * once in the constructor and read by both callbacks.
 */
package com.netease.pangu.werewolf.home.dialog;

import android.app.Dialog;
import android.os.Build;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.analytics.Analytics;
import com.netease.pangu.werewolf.service.method.parse.ItemQueue;
import com.netease.pangu.werewolf.sound.WWDialog;
import com.netease.pangu.werewolf.webview.router.UrlRouter;

import im.yixin.device.util.ScreenUtil;

public class NativePopupDialog extends WWDialog {
    /**
     * Source of the image URL, link, id and title. It is never reassigned after construction.
     */
    private ItemQueue.Item popupInfo;

    public NativePopupDialog(ItemQueue.Item popupInfo) {
        super("NativePopupDialog");
        this.popupInfo = popupInfo;
        // Non-cancelable, so the close button and a card tap are the exits this class provides.
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_native_popup;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {

        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        CardView cardView = (CardView) dialog.findViewById(R.id.dialog_img_layout);
        // Rounds the card corners by 10dp converted to pixels, but only on API 21 and above; older
        // versions get square corners.
        cardView.setRadius(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ScreenUtil.dpToPx(10.0F) : 0.0F);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.dialog_img);
        ImageLoader.loadWithColorPlaceholder(imageView, popupInfo.getImg());

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event carries the same theme/name pair as the exposure event, so the
                // two can be matched per item; routing and dismissal follow only after it is
                // logged.
                Analytics.getInstance().trackEvent("HomePopup", "HomePopupClick",
                        Pair.create("theme", popupInfo.getId()),
                        Pair.create("name", popupInfo.getTitle()));
                UrlRouter.getInstance().openUrl(v.getContext(), popupInfo.getHref());
                dismissDialog();
            }
        });
    }

    @Override
    protected void onDialogShown(WWDialog dialog) {
        super.onDialogShown(dialog);
        // Guards against a null item so that showing the dialog never tries to report an exposure
        // without an id and title.
        if (popupInfo != null) {
            Analytics.getInstance().trackEvent("HomePopup", "HomePopupExplosure",
                    Pair.create("theme", popupInfo.getId()),
                    Pair.create("name", popupInfo.getTitle()));
        }
    }

    /**
     * Session codes are deliberately ignored by this popup.
     */
    @Override
    public void onSessionCode(int code) {

    }
}
