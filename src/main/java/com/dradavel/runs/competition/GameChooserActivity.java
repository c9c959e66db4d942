/*
 * Builds a list of round names from the current competition plus one last row for the overall
 * standing, and reports the choice through the activity result code. The row index decides the
 * case: positions below the number of rounds are rounds, and the one after them is Overall. A
 * chosen round is handed over through the application object, since the result carries only the
 * code.
 */
package com.dradavel.runs.competition;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.Round;

import java.util.ArrayList;

/**
 * Lists the rounds of the competition that CompetitionChooserActivity stored with
 * RunsApplication.setCompetition, then Overall. A round is stored with setRound and finishes with
 * LOAD_ROUND; Overall finishes with LOAD_OVERALL.
 */
public class GameChooserActivity extends Activity {

	/**
	 * Result codes the caller reads; with three rounds, rows 0 to 2 give LOAD_ROUND and row 3
	 * gives LOAD_OVERALL.
	 */
	private static final int LOAD_ROUND = 12;
	private static final int LOAD_OVERALL = 13;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_chooser);

		final RunsApplication app = (RunsApplication) getApplication();
		// Final so the click listener can index it later; every element must be a Round, or the
		// cast in the loop fails.
		final ArrayList<Object> rounds = app.getCompetition().getRounds();
		ArrayList<String> names = new ArrayList<String>();
		for (int i=0; i<rounds.size(); i++) {
			names.add(((Round) rounds.get(i)).name);
		}
		names.add(getString(R.string.over_all));

		ListView list = (ListView) findViewById(R.id.choose_rounds);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.game_round_cell, R.id.name, names));
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Compared against the round count, not the name list, so the extra Overall row at
				// index rounds.size() takes the else branch.
				if (position < rounds.size())
				{
					app.setRound((Round) rounds.get(position));
					setResult(LOAD_ROUND);
				}
				else
				{
					setResult(LOAD_OVERALL);
				}
				finish();
			}
		});
	}

}
