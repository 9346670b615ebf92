/*
 * Builds an action sheet dialog: a list of text rows, each tied to a callback, with an optional
 * title bar, a title button and a cancel button. Callers add rows with addItem and can set title
 * state before or after onCreate. Setters store values in fields and push them to views once those
 * exist, and onCreate replays the stored values after inflating the layout. Rows live in two
 * parallel lists indexed by position and feed a MultiTypeAdapter that renders each label with
 * TextItemHolder. show opens the dialog only when at least one row exists, and refreshes the list
 * first.
 */
package com.netease.pangu.ww.ui.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.ui.base.listadapter.ItemTypeProvider;
import com.netease.pangu.ww.ui.base.listadapter.ListItemHolder;
import com.netease.pangu.ww.ui.base.listadapter.MultiTypeAdapter;
import im.yixin.app.AppContext;
import im.yixin.device.util.ScreenUtil;

public class ActionSheetDialog extends BaseAlertDialog {

    /**
     * Mirrors labels.size() after each addItem; onCreate and show use it to decide whether there
     * is anything to list.
     */
    private int itemCount = 0;

    private boolean singleLine;

    private boolean titleVisible = false;
    private String title;

    private boolean titleButtonVisible = false;
    private View.OnClickListener titleButtonListener = null;

    /**
     * Holds the label and color resource of each row. Index i here matches index i in actions, and
     * the adapter reads this same list, so rows appear in insertion order.
     */
    private List<Pair<String, Integer>> labels = new LinkedList<Pair<String, Integer>>();
    private List<ItemCallback> actions = new LinkedList<ItemCallback>();

    /**
     * The two-argument addItem uses this color. TextItemHolder applies only colors above zero, so
     * rows added with it keep the layout's text color.
     */
    private int defaultColor = 0;

    private boolean cancelable = true;

    private AdapterView.OnItemClickListener itemClickListener;
    private BaseAdapter adapter;

    private View titleView;
    private TextView titleText;
    private ImageButton titleButton;
    private View singleButtonContainer;
    private Button cancelButton;
    private ListView listView;

    public ActionSheetDialog(Context context) {
        super(context, R.style.sdk_share_dialog);
        initAdapter();
    }

    private void initAdapter() {
        // Every row uses TextItemHolder, and the type count equals the row count, so
        // MultiTypeAdapter maps that one class to view type 0.
        adapter = new MultiTypeAdapter(getContext(), labels, new ItemTypeProvider() {

            @Override
            public int getTypeCount() {
                return labels.size();
            }

            @Override
            public Class<? extends ListItemHolder> getItemClass(int position) {
                return TextItemHolder.class;
            }

            @Override
            public boolean isItemEnabled(int position) {
                return true;
            }
        });

        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before dismiss, so it still sees the dialog open. position
                // indexes actions, which has one entry per label.
                actions.get(position).run();
                dismiss();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_alert_dialog_with_listview);

        LinearLayout container = (LinearLayout) findViewById(R.id.easy_alert_dialog_layout);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // The card width follows the scaled shorter screen side, while adjustWindow widens the
        // window itself to fill the screen.
        layoutParams.width = ScreenUtil.getScaledMinSide(AppContext.getContext());
        container.setLayoutParams(layoutParams);
        adjustWindow();

        titleView = findViewById(R.id.easy_dialog_title_view);
        // Views are null until here, so the title, button and list state stored by earlier setter
        // calls is reapplied now.
        if (titleView != null) {
            setTitleVisible(titleVisible);
        }

        titleText = (TextView) findViewById(R.id.easy_dialog_title_text_view);
        titleText.setSingleLine(singleLine);
        if (titleText != null) {
            setTitleText(title);
        }

        titleButton = (ImageButton) findViewById(R.id.easy_dialog_title_button);
        if (titleButton != null) {
            setTitleButtonVisible(titleButtonVisible);
            setTitleButtonListener(titleButtonListener);
        }

        listView = (ListView) findViewById(R.id.easy_dialog_list_view);
        // With no rows yet, the adapter is left unattached; show attaches it later once rows
        // exist.
        if (itemCount > 0) {
            refreshList();
        }

        singleButtonContainer = findViewById(R.id.easy_dailog_single_btn_container);
        cancelButton = (Button) findViewById(R.id.easy_dialog_btn_cancel);
        // The button calls cancel() rather than dismiss(), so any cancel listener registered on
        // the dialog fires as well.
        if (!cancelable) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }

    }

    private void adjustWindow() {
        Window w = getWindow();
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            if (lp != null) {
                lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                w.setAttributes(lp);
            }
        }
    }

    public void setTitleText(String text) {
        title = text;
        // Null or empty text hides the title bar; the text view is updated only when there is
        // something to show.
        titleVisible = !TextUtils.isEmpty(text);
        setTitleVisible(titleVisible);
        if (titleVisible && titleText != null) {
            titleText.setText(text);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(getContext().getString(titleId));
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
        if (titleView != null) {
            titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleButtonVisible(boolean visible) {
        titleButtonVisible = visible;
        if (titleButton != null) {
            titleButton.setVisibility(titleButtonVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleButtonListener(View.OnClickListener listener) {
        titleButtonListener = listener;
        if (titleButtonListener != null && titleButton != null) {
            titleButton.setOnClickListener(listener);
        }
    }

    public void addItem(String label, ItemCallback callback) {
        addItem(label, defaultColor, callback);
    }

    public void addItem(String label, int color, ItemCallback callback) {
        // There is no notifyDataSetChanged here; rows added later reach the list when show calls
        // refreshList.
        labels.add(new Pair<String, Integer>(label, color));
        actions.add(callback);
        itemCount = labels.size();
    }

    private void refreshList() {
        // Sets the adapter and click listener again on each call, so the ListView rebuilds from
        // the current labels. Before onCreate the list view is null and only the notification
        // runs.
        adapter.notifyDataSetChanged();
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    public interface ItemCallback {
        public void run();
    }

    @Override
    public void show() {
        // With no rows, show returns without opening the dialog.
        if (itemCount > 0) {
            refreshList();
            super.show();
        }
    }
}
