/*
 * Exercises MultiTypeAdapter through a delegate whose createViewHolder picks the holder class from
 * the view type, so a holder's class shows which type the adapter reported for a position.
 * holderAt mimics RecyclerView: it creates a holder for a position's type and then binds it, so
 * tests check type and data together after adds, inserts and removals. The last test attaches the
 * adapter to a real RecyclerView and counts its item decorations.
 */
package com.netease.pangu.ww.ui.base.recycler.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The multi-type adapter keeps each item's type beside it, asks its delegate for a holder of
 * that type and binds the item at the same position; it adds its divider decoration while
 * attached to a RecyclerView.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {

    /**
     * Arbitrary view types: Delegate maps TEXT to TextHolder and any other value to NumberHolder.
     */
    private static final int TEXT = 1;
    private static final int NUMBER = 2;

    private Context context;
    private MultiTypeAdapter adapter;
    private FrameLayout parent;

    /**
     * Empty holder: only its class matters, as a marker of the view type it was created for.
     */
    static class TextHolder extends BaseViewHolder<Object> {
        TextHolder(View v) {
            super(v);
        }

        @Override
        protected void onDataBound() {
        }
    }

    static class NumberHolder extends BaseViewHolder<Object> {
        NumberHolder(View v) {
            super(v);
        }

        @Override
        protected void onDataBound() {
        }
    }

    static class Delegate extends ItemDelegate<MultiTypeAdapter> {
        @Override
        protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
            View v = new View(parent.getContext());
            // Any type other than TEXT, including the -1 reported past the end of the list, gets a
            // NumberHolder.
            return viewType == TEXT ? new TextHolder(v) : new NumberHolder(v);
        }

        @Override
        public void applyOffsets(int position, Rect outRect) {
        }

        /**
         * Claims every position, so this single delegate serves the whole list.
         */
        @Override
        public boolean isForPosition(int position) {
            return true;
        }
    }

    /**
     * Item that carries an id, so findPosition can look it up by type and id.
     */
    static class Entry implements ItemIdProvider {
        final long id;

        Entry(long id) {
            this.id = id;
        }

        @Override
        public long getItemId() {
            return id;
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        adapter = new MultiTypeAdapter(new Delegate());
        parent = new FrameLayout(context);
    }

    private BaseViewHolder holderAt(int position) {
        // Same order as RecyclerView: the position's type chooses the holder, then binding sets
        // the holder's data.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return (BaseViewHolder) holder;
    }

    @Test
    public void holdersAreChosenByTheItemsType() {
        adapter.addItem(TEXT, "a");
        adapter.addItem(NUMBER, 7);
        // Inserting at 1 puts both strings between "a" and 7, giving a, b, c, 7, with the two new
        // items typed TEXT.
        adapter.insertItems(1, Arrays.asList("b", "c"), TEXT);

        assertEquals(4, adapter.getItemCount());
        Object[] expected = {"a", "b", "c", 7};
        for (int i = 0; i < expected.length; i++) {
            BaseViewHolder holder = holderAt(i);
            assertSame(expected[i], holder.getData());
            // Only position 3, the NUMBER item 7, may get a NumberHolder; every other position
            // must not.
            assertTrue(holder instanceof NumberHolder == (i == 3));
        }
        // Position 4 is one past the end, and the adapter answers type -1 and a null item instead
        // of throwing.
        assertEquals(-1, adapter.getItemViewType(4));
        assertNull(adapter.getItem(4));
    }

    @Test
    public void removalsAndLookupsKeepTypesAligned() {
        Entry e5 = new Entry(5);
        adapter.addItem(TEXT, "x");
        // A separate Entry that shares id 5 but has type NUMBER, so findPosition must match on
        // type as well as id.
        adapter.addItem(NUMBER, new Entry(5));
        adapter.addItem(TEXT, e5);
        adapter.addItem(TEXT, "y");

        // Finds e5 at index 2 and skips the NUMBER entry at index 1 that has the same id.
        assertEquals(2, adapter.findPosition(TEXT, 5));
        // Removes "x" and returns its former index 0; every later item shifts down one, so e5
        // moves to index 1.
        assertEquals(0, adapter.removeFirstByType(TEXT));
        assertEquals(1, adapter.findPosition(TEXT, 5));
        // After the removal the last TEXT item is "y", at index 2.
        assertSame("y", adapter.findLastByType(TEXT));

        adapter.removeAllByType(TEXT);
        assertEquals(1, adapter.getItemCount());
        assertEquals(NUMBER, adapter.getItemViewType(0));
        assertTrue(holderAt(0) instanceof NumberHolder);
        // With no TEXT item left, -1 signals that nothing was removed.
        assertEquals(-1, adapter.removeFirstByType(TEXT));
    }

    @Test
    public void dividerDecorationLivesWhileAttached() {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Setting the adapter attaches it and adds its one divider; clearing the adapter must
        // remove that divider, not leave it behind.
        assertEquals(1, recyclerView.getItemDecorationCount());
        recyclerView.setAdapter(null);
        assertEquals(0, recyclerView.getItemDecorationCount());
    }
}
