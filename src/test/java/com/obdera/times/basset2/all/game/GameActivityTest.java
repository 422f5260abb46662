/*
 * Checks the puzzle under Robolectric: the shuffled start is not solved, taps away from the gap
 * leave the board unchanged, and two legal taps finish it.
 */
package com.obdera.times.basset2.all.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.GridView;
import android.widget.TextView;

import com.obdera.times.basset2.all.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void onlyTilesBesideTheGapMoveUntilSolved() {
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertFalse(game.isSolved());
		GridView board = game.findViewById(R.id.board);
		// Puts the gap at index 6, bottom left, with 7 and 8 to its right.
		game.tiles = new int[] { 1, 2, 3, 4, 5, 6, 0, 7, 8 };
		// 5 ends the row above the gap, 0 is two rows up and 6 is the gap itself: none is beside it
		for (int index : new int[] { 5, 0, 6 }) {
			board.performItemClick(null, index, 0);
		}
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6, 0, 7, 8 }, game.tiles);
		// Tapping 7 and then 8 slides each tile left into the gap, which gives 1 to 8 followed by
		// 0, the solved board.
		board.performItemClick(null, 7, 0);
		board.performItemClick(null, 8, 0);
		assertEquals(game.getString(R.string.solved), ((TextView) game.findViewById(R.id.status)).getText().toString());
	}
}
