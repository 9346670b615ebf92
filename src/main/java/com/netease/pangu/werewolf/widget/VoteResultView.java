/*
 * Shows a vote result in one horizontal row: setResult clears the view, inflates a header chosen
 * by the selected player's seat, then adds a vertical panel of voter VoteBodyView items, three per
 * row, also collecting each in bodyViews. VotePlayer carries seat, name and dead, with getters
 * only.
 */
package com.netease.pangu.werewolf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.pangu.werewolf.R;

import java.util.ArrayList;
import java.util.List;

public class VoteResultView extends LinearLayout {

    private View arrowView;
    private VotePlayer selected;
    private List<VoteBodyView> bodyViews = new ArrayList<>();
    private List<VotePlayer> voters;

    public VoteResultView(Context context) {
        this(context, null);
    }

    public VoteResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * Both arguments must be non-null, since selected.seat and voters.size() are read without a
     * check; each call removes all previous children first.
     */
    public void setResult(VotePlayer selected, List<VotePlayer> voters) {
        this.selected = selected;
        this.voters = voters;

        removeAllViews();
        setOrientation(HORIZONTAL);
        // Seat -1 inflates vote_result_giveup_and_arrow and sets no player; any other seat
        // inflates the layout whose body_dead view shows the selected player.
        if (this.selected.seat == -1) {
            View.inflate(getContext(), R.layout.vote_result_giveup_and_arrow, this);
        } else {
            View.inflate(getContext(), R.layout.vote_result_dead_and_arrow, this);
            VoteBodyView bodyView1 = (VoteBodyView) findViewById(R.id.body_dead);
            bodyView1.setPlayer(selected);
        }
        arrowView = findViewById(R.id.body_arrow);
        // Rows round up: 7 voters give ceil(7 / 3.0) = 3 rows, and 0 voters give none, leaving an
        // empty panel.
        int rows = (int) Math.ceil(this.voters.size() / 3d);
        LinearLayout voterPanel = new LinearLayout(getContext());
        voterPanel.setOrientation(VERTICAL);
        for (int r = 0; r < rows; r++) {
            LinearLayout rowPanel = new LinearLayout(getContext());
            rowPanel.setOrientation(HORIZONTAL);
            // Row 2 of 7 voters runs c from 6 to min(9, 7) = 7, so it holds a single voter.
            int end = Math.min((r + 1) * 3, this.voters.size());
            for (int c = 3 * r; c < end; c++) {
                VoteBodyView bodyView = new VoteBodyView(getContext());
                bodyView.setPlayer(this.voters.get(c));
                rowPanel.addView(bodyView, createItemParams());
                bodyViews.add(bodyView);
            }
            voterPanel.addView(rowPanel);
        }
        addView(voterPanel);
    }

    /**
     * A fresh params object is built for each voter, with the horizontal interval dimension as its
     * left margin.
     */
    private LayoutParams createItemParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.vote_result_interval_hor);
        return params;
    }


    public static class VotePlayer {
        private int seat;
        private String name;
        private boolean dead;

        public VotePlayer(int seat, String name, boolean dead) {
            this.seat = seat;
            this.name = name;
            this.dead = dead;
        }

        public int getSeat() {
            return seat;
        }

        public String getName() {
            return name;
        }

        public boolean isDead() {
            return dead;
        }
    }

}
