/*
 * Builds one titled section of the manual dialog: a page inflated from a block layout into a
 * parent, whose inner content container is then filled with child pieces. Subclasses call the
 * package-private create and add helpers, usually in their own constructor right after super. Each
 * helper builds a nested page against that container, sets its views and applies padding. Nested
 * pages capture their child views in onViewCreated, and their setters use those captured views.
 */
package com.netease.pangu.werewolf.home.dialog.manual;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.home.dialog.ManualDialog;

public class ManualBlock extends ManualDialog.ManualPage {

    /**
     * Container that every helper attaches to; it is assigned in onViewCreated, so it stays null
     * until that hook has run for this page.
     */
    private ViewGroup content;

    public ManualBlock(ViewGroup parent) {
        super(R.layout.dialog_manual_vh_block);
        // Inflation happens in the constructor, so a subclass constructor can call the helpers
        // right after super(parent).
        inflateInto(parent);
    }

    @Override
    protected void onViewCreated(View view) {
        content = (ViewGroup) view.findViewById(R.id.dialog_manual_vh_block_content);
    }

    public ViewGroup getContent() {
        return content;
    }

    //
    // util
    //

    FlagBlock createFlagBlock() {
        // Returns the flag so the caller can set both text and icon; unlike setFlagText, this uses
        // the style1 layout.
        return FlagBlock.createStyle1(getContent());
    }

    void setFlagText(String text) {
        // The style2 flag is not returned: only its text is set, and the icon stays as the layout
        // defines it.
        FlagBlock.createStyle2(getContent()).setText(text);
    }

    void addTextBlock(Spannable content) {
        TextBlock block = new TextBlock(getContent());
        block.setText(content);
        // Padding is applied after the text is set, the same order the other add helpers follow.
        block.applyPadding();
    }

    void addSkillBlock(int icon, String content) {
        SkillBlock block = new SkillBlock(getContent());
        block.setIcon(icon);
        block.setContent(content);
        block.applyPadding();
    }

    void addAdvanceBlock(String title, String content) {
        AdvanceBlock block = new AdvanceBlock(getContent());
        block.setTitle(title);
        block.setContent(content);
        block.applyPadding();
    }

    void addSpace(int height) {
        // Uses the addView(child, width, height) overload, so the spacer is 1 pixel wide and
        // height pixels tall and is appended after the current children; content and getContent()
        // refer to the same field here.
        getContent().addView(new Space(content.getContext()), 1, height);
    }

    void addEmptyBlock(int layoutId) {
        // The EmptyBlock constructor does not inflate, so inflateInto must be called here before
        // applyPadding; layoutId can be any layout that needs no views filled in.
        EmptyBlock block = new EmptyBlock(layoutId);
        block.inflateInto(getContent());
        block.applyPadding();
    }

    //
    // components
    //

    protected static class FlagBlock extends ManualDialog.ManualPage {

        private ImageView label;
        private TextView text;

        /**
         * Private, so callers must pick a layout through createStyle1 or createStyle2.
         */
        private FlagBlock(ViewGroup parent, int layout) {
            super(layout);
            inflateInto(parent);
        }

        public static FlagBlock createStyle1(ViewGroup parent) {
            return new FlagBlock(parent, R.layout.dialog_manual_vh_block_flag_style1);
        }

        public static FlagBlock createStyle2(ViewGroup parent) {
            return new FlagBlock(parent, R.layout.dialog_manual_vh_block_flag_style2);
        }

        @Override
        protected void onViewCreated(View view) {
            label = (ImageView) view.findViewById(R.id.dialog_manual_vh_block_label);
            text = (TextView) view.findViewById(R.id.dialog_manual_vh_block_text);
        }

        public void setText(String content) {
            // The null check lets a style layout without the text id accept setText as a no-op;
            // setIcon has no such check and needs the label view.
            if (text != null) {
                text.setText(content);
            }
        }

        public void setIcon(int icon) {
            label.setImageDrawable(ContextCompat.getDrawable(label.getContext(), icon));
        }
    }

    /**
     * The inflated root must itself be a TextView, because setText casts the page's view instead
     * of looking up a child; that is why onViewCreated captures nothing.
     */
    private static class TextBlock extends ManualDialog.ManualPage {

        public TextBlock(ViewGroup parent) {
            super(R.layout.dialog_manual_vh_block_text);
            inflateInto(parent);
        }

        @Override
        protected void onViewCreated(View view) {

        }

        //
        // util
        //

        public void setText(Spannable content) {
            ((TextView) view).setText(content);
        }
    }

    private static class SkillBlock extends ManualDialog.ManualPage {

        private ImageView icon;
        private TextView content;

        public SkillBlock(ViewGroup parent) {
            super(R.layout.dialog_manual_vh_block_skill);
            inflateInto(parent);
        }

        @Override
        protected void onViewCreated(View view) {
            this.icon = (ImageView) view.findViewById(R.id.dialog_icon);
            this.content = (TextView) view.findViewById(R.id.dialog_content);
        }

        //
        // util
        //

        public void setContent(String content) {
            this.content.setText(content);
        }

        public void setIcon(int icon) {
            // The drawable is resolved through the icon view's own context, so no context has to
            // be passed in.
            this.icon.setImageDrawable(ContextCompat.getDrawable(this.icon.getContext(), icon));
        }
    }

    private static class AdvanceBlock extends ManualDialog.ManualPage {

        private TextView title;
        private TextView content;

        public AdvanceBlock(ViewGroup parent) {
            super(R.layout.dialog_manual_vh_block_advance);
            inflateInto(parent);
        }

        @Override
        protected void onViewCreated(View view) {
            this.title = (TextView) view.findViewById(R.id.dialog_title);
            this.content = (TextView) view.findViewById(R.id.dialog_content);
        }

        //
        // util
        //

        public void setTitle(String title) {
            this.title.setText(title);
            // TextUtils.isEmpty treats null and "" alike, so a missing title hides the title view
            // with GONE, which keeps no space for it, instead of leaving an empty line.
            this.title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }

        public void setContent(String content) {
            this.content.setText(content);
        }
    }

    /**
     * Placeholder page for a fixed layout; onViewCreated is empty because nothing inside it is set
     * afterwards.
     */
    private static class EmptyBlock extends ManualDialog.ManualPage {
        public EmptyBlock(int layoutId) {
            super(layoutId);
        }

        @Override
        protected void onViewCreated(View view) {

        }
    }

}
