/*
 * Runs the puzzle on a GridView. tiles holds the board row by row, onCreate shuffles it, and each
 * tap goes through move; show runs only when a tile actually moved. show rebuilds the adapter's
 * nine strings and switches the status text between the solved and hint messages.
 */
package com.obdera.times.basset2.all.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.times.basset2.all.R;

import java.util.Arrays;
import java.util.Random;

/**
 * A 3x3 sliding puzzle of numbered tiles; 0 is the gap. A tap on a tile beside the gap moves it.
 */
public class GameActivity extends Activity implements AdapterView.OnItemClickListener {

	static final int[] SOLVED = { 1, 2, 3, 4, 5, 6, 7, 8, 0 };

	int[] tiles = SOLVED.clone();
	private ArrayAdapter<String> adapter;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		status = findViewById(R.id.status);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		GridView board = findViewById(R.id.board);
		board.setAdapter(adapter);
		board.setOnItemClickListener(this);
		// Shuffled by legal moves only, so the board can always be solved
		Random random = new Random();
		// Repeats bursts of 200 random taps until the board differs from SOLVED, because random
		// legal moves can land back on it; taps not beside the gap leave the board unchanged.
		while (isSolved()) {
			for (int i = 0; i < 200; i++) {
				move(random.nextInt(9));
			}
		}
		show();
	}

	/** Moves the tile at index into the gap when they are side by side. */
	boolean move(int index) {
		// Finds the gap by scanning for the 0; the board must contain one, or the scan runs past
		// the end of the array.
		int gap = 0;
		while (tiles[gap] != 0) {
			gap++;
		}
		int d = Math.abs(index - gap);
		// Beside means 3 apart (same column, adjacent rows) or 1 apart within the same row. With
		// the gap at 6 and index 5, the difference is 1, but 5 is in row 1 and 6 is in row 2, so
		// the tile does not move.
		if (d != 3 && !(d == 1 && index / 3 == gap / 3)) {
			return false;
		}
		tiles[gap] = tiles[index];
		tiles[index] = 0;
		return true;
	}

	boolean isSolved() {
		return Arrays.equals(tiles, SOLVED);
	}

	private void show() {
		adapter.clear();
		for (int tile : tiles) {
			adapter.add(tile == 0 ? "" : String.valueOf(tile));
		}
		status.setText(isSolved() ? R.string.solved : R.string.puzzle_hint);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (move(position)) {
			show();
		}
	}
}
