/*
 * Supplies the emoji input panel, a pager whose pages are grids of emoji text cells that can be
 * tapped. createView inflates the panel, and bindView attaches a paged controller to its pager and
 * loads the entries from a raw resource. The controller asks createPage for one EmojiPage per
 * position. Each page fills its grid with one text cell per item and passes a tap to the input
 * listener held by the panel.
 */
package com.netease.pangu.werewolf.im.session.widget;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.ww.keyboard.widget.PanelProvider;
import com.netease.pangu.ww.keyboard.widget.pager.PageItem;
import com.netease.pangu.ww.keyboard.widget.pager.PagedListController;

public class EmojiPanel extends PanelProvider {

    private PagedListController pageAdapter;
    private InputListener listener;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {

        View panelView = inflater.inflate(R.layout.im_chat_widget_emoji, parent, false);
        return panelView;
    }

    @Override
    protected void bindView(View view) {

        ViewPager pager = (ViewPager) view.findViewById(R.id.im_chat_widget_content);

        // An anonymous controller makes every page an EmojiPage, an inner class that can reach the
        // panel's listener.
        pageAdapter = new PagedListController(pager) {
            @Override
            protected PageItem createPage(int position) {
                return new EmojiPage();
            }
        };
        // The two counts are passed on unchanged, and the pages read them back through getColumns
        // and getRows.
        pageAdapter.setup(R.raw.emoji, 8, 4);
    }

    @Override
    public void setInputListener(InputListener listener) {
        this.listener = listener;
    }

    private class EmojiPage extends PageItem implements View.OnClickListener {

        @Override
        protected View createView(ViewGroup parent, int position) {
            // A new empty grid for each page, sized to the adapter's column and row counts. Cells
            // are added in bindView.
            GridLayout gridView = new GridLayout(parent.getContext());
            gridView.setColumnCount(getColumns());
            gridView.setRowCount(getRows());
            return gridView;
        }

        @Override
        protected void bindView(View pageView, int position) {
            ViewGroup gridView = (ViewGroup) pageView;
            LayoutInflater inflater = LayoutInflater.from(pageView.getContext());
            // Builds one cell per item on this page. The item string is both shown and stored as
            // the tag, so onClick can get it back without an index lookup.
            for (int i = 0; i < getCount(); i++) {
                String val = getItem(i);
                TextView textView = (TextView) inflater.inflate(R.layout.im_chat_widget_emoji_item, gridView, false);
                textView.setTag(val);
                textView.setText(val);
                // All cells on a page share this page as their click handler.
                textView.setOnClickListener(this);
                gridView.addView(textView);
            }
        }

        @Override
        public void onClick(View v) {
            String item = (String) v.getTag();
            // The listener is read when the tap happens. A listener set after the pages were built
            // still receives input, and with no listener set a tap does nothing.
            if (EmojiPanel.this.listener != null) {
                EmojiPanel.this.listener.onInput(item);
            }
        }
    }
}
