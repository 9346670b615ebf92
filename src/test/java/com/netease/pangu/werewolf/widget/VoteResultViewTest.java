/*
 * Builds VoteResultView rows directly and checks the view tree that setResult produces. That tree
 * has the voted player's body view under body_dead, and a last child panel with one line per three
 * voters, where each VoteBodyView shows a seat label and a mark. It also checks VoteContainer's
 * height arithmetic: getItemHeight by voter count, getContentHeight adding divider heights and
 * margins to its argument, and reset emptying the container. The helpers read a body's first child
 * as its seat label and its third child as its mark.
 */
package com.netease.pangu.werewolf.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.widget.VoteResultView.VotePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vote result row shows the voted player, then the voters three to a line with their seat
 * numbers, and the container sizes rows by those lines.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteResultViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rowListsTheVotedPlayerAndVotersThreeToALine() {
        List<VotePlayer> voters = new ArrayList<>();
        // Seven voters at seats 0, 1, 2, 3, 6, 7 and 9, and only seat 3 is flagged.
        for (int seat : new int[]{0, 1, 2, 3, 6, 7, 9}) {
            voters.add(new VotePlayer(seat, "p" + seat, seat == 3));
        }
        VoteResultView row = new VoteResultView(context);
        row.setResult(new VotePlayer(4, "target", false), voters);

        VoteBodyView voted = (VoteBodyView) row.findViewById(R.id.body_dead);
        // Labels show the seat plus one, so the target at seat 4 reads 5号.
        assertEquals("5号", seatText(voted));

        // The voters panel is the row's last child, and each of its children is one line.
        LinearLayout panel = (LinearLayout) row.getChildAt(row.getChildCount() - 1);
        assertEquals(3, panel.getChildCount());
        // Seven voters three to a line gives 3, 3 and 1; the fourth voter, seat 3, opens the
        // second line and so reads 4号.
        assertEquals(Arrays.asList(3, 3, 1), Arrays.asList(lineSize(panel, 0), lineSize(panel, 1), lineSize(panel, 2)));
        VoteBodyView fourth = (VoteBodyView) ((ViewGroup) panel.getChildAt(1)).getChildAt(0);
        assertEquals("4号", seatText(fourth));
        // The flagged voter's mark is visible, while the unflagged last voter, seat 9 reading 10号,
        // has it gone.
        assertEquals(View.VISIBLE, mark(fourth).getVisibility());
        VoteBodyView last = (VoteBodyView) ((ViewGroup) panel.getChildAt(2)).getChildAt(0);
        assertEquals("10号", seatText(last));
        assertEquals(View.GONE, mark(last).getVisibility());
    }

    @Test
    public void giveUpRowHasNoVotedPlayer() {
        VoteResultView row = new VoteResultView(context);
        // A seat of -1 with a null name is a give-up vote: no body_dead view is added, and one
        // voter fills one line.
        row.setResult(new VotePlayer(-1, null, false), Arrays.asList(new VotePlayer(2, "p2", false)));

        assertNull(row.findViewById(R.id.body_dead));
        LinearLayout panel = (LinearLayout) row.getChildAt(row.getChildCount() - 1);
        assertEquals(1, panel.getChildCount());
    }

    @Test
    public void containerHeightGrowsByVoterLinesAndDividers() {
        // The height is given in lines of three voters, with at least one line: 0 to 3 voters give
        // one line, and 7 give three, since 7 / 3 rounds up to 3.
        int oneLine = VoteContainer.getItemHeight(1);
        assertTrue(oneLine > 0);
        assertEquals(oneLine, VoteContainer.getItemHeight(0));
        assertEquals(oneLine, VoteContainer.getItemHeight(3));
        assertEquals(3 * oneLine, VoteContainer.getItemHeight(7));

        VoteContainer container = new VoteContainer(context);
        container.addView(new VoteResultView(context));
        View divider = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 4);
        lp.topMargin = lp.bottomMargin = 7;
        container.addView(divider, lp);
        container.addView(new VoteResultView(context));
        // With 100 as the argument, the result is 100 plus the divider's height of 4 plus its 7 +
        // 7 margins, 118; the two rows add nothing beyond the argument.
        assertEquals(100 + 4 + 14, container.getContentHeight(100));

        container.reset();
        assertEquals(0, container.getChildCount());
        // After reset there are no children, so only the argument is left.
        assertEquals(100, container.getContentHeight(100));
    }

    private static int lineSize(LinearLayout panel, int line) {
        // Number of voter bodies on one line of the panel.
        return ((ViewGroup) panel.getChildAt(line)).getChildCount();
    }

    private static String seatText(VoteBodyView body) {
        return ((TextView) body.getChildAt(0)).getText().toString();
    }

    private static ImageView mark(VoteBodyView body) {
        return (ImageView) body.getChildAt(2);
    }
}
