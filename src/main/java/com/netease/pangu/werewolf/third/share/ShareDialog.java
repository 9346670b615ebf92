/*
 * Bottom sheet that lists share targets for the content's type in a four-column grid and starts
 * the share when one is tapped. Items come from ShareManager, pass through the content's optional
 * filter, and feed ShareAdapter. A tap records the target and owner activity on the content, tells
 * the listener, calls shareVia and dismisses. The shared flag links the tap to onDismiss, so a
 * dismiss without a tap (cancel button, back or touch outside) reports onCancel to the listener.
 */
package com.netease.pangu.werewolf.third.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.third.share2.ShareAdapter;
import com.netease.pangu.ww.ui.base.recycler.ItemClickListener;

import java.util.Iterator;
import java.util.List;

/**
 * 分享Dialog
 */
public class ShareDialog extends BottomSheetDialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private ShareAdapter adapter;
    private RecyclerView recyclerView;
    private Button cancelButton;
    /**
     * Passed to setCanceledOnTouchOutside in onCreate; the two-argument constructor leaves it
     * true.
     */
    private boolean cancelableOnTouchOutside = true;
    private ShareContent content;
    private boolean shared;

    public ShareDialog(Activity activity, ShareContent content, boolean cancelable) {
        super(activity);
        // Kept as owner so a tap can hand this activity to the content before sharing.
        setOwnerActivity(activity);
        this.content = content;
        this.cancelableOnTouchOutside = cancelable;
    }

    public ShareDialog(Activity activity, ShareContent content) {
        this(activity, content, true);
    }

    public void setFullScreen() {
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, recycler, cancel button and listeners are all set up before super.onCreate,
        // which runs last.
        setContentView(getLayoutId());
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        // The cancel button is optional; a layout from a getLayoutId override without an
        // R.id.cancel view simply gets no click listener.
        cancelButton = (Button) findViewById(R.id.cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        setCanceledOnTouchOutside(cancelableOnTouchOutside);
        setOnDismissListener(this);
        super.onCreate(savedInstanceState);
    }

    protected int getLayoutId() {
        return R.layout.share_bottom_dialog_layout;
    }

    /**
     * Subclasses may override where items come from, as they may the layout and layout manager.
     */
    protected List<ShareItem> getShareItems() {
        ShareHelper.ShareType shareType = content.getType();
        return ShareManager.getInstance().getShareItems(shareType);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 4);
    }

    private ShareAdapter createAdapter() {
        List<ShareItem> items = getShareItems();
        if(content.getFilter() != null) {
            // Rejected items are removed in place through the iterator. ShareManager builds a
            // fresh list on each call, so no other holder sees the removal.
            for(Iterator<ShareItem> it = items.iterator();it.hasNext();) {
                ShareItem item = it.next();
                if(!content.getFilter().accept(item)) {
                    it.remove();
                }
            }
        }
        ShareAdapter adapter = new ShareAdapter(items);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, Object item) {
                ShareItem shareItem = (ShareItem) item;
                // The target must be set before shareVia, because the platform handler reads it
                // when building its request.
                content.setTarget(shareItem.getTarget());
                if (content.getListener() != null) {
                    content.getListener().onTargetSelected(content, shareItem.getPlatform());
                }
                content.setActivity(getOwnerActivity());
                content.shareVia(shareItem.getPlatform());
                // Set before dismiss so that onDismiss, which dismiss triggers, does not report a
                // cancel.
                shared = true;
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View itemView, int position, Object item) {
                return false;
            }
        });
        return adapter;
    }

    @Override
    public void onClick(View v) {
        if(v == cancelButton) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismiss; only a dismiss not caused by a target tap counts as a cancel.
        if(!shared && content.getListener() != null) {
            content.getListener().onCancel();
        }
    }
}
