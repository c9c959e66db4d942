/*
 * Reads the player stored in the application, shows first and last name on one line and position
 * with team short name on the next, then lists each FantasyEvent with its display name and points.
 * All header values come from the player's info map by key, and a missing key is concatenated as
 * the text null. With no events, a stub message is inflated instead and the list is never filled.
 */
package com.dradavel.runs.competition;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.FantasyEvent;
import com.dradavel.runs.entities.Player;

/**
 * Shows the fantasy events of the player that CompetitionChooserActivity stored with
 * RunsApplication.setPlayer before starting it.
 */
public class PlayerEventsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_events_view);

		// Must be non-null here, since the screen reads it straight away and has no fallback.
		Player player = ((RunsApplication) getApplication()).getPlayer();
		((TextView) findViewById(R.id.name)).setText(player.getInfo().getValue("firstName") + " "
				+ player.getInfo().getValue("lastName"));
		((TextView) findViewById(R.id.PosPlayerText)).setText(player.getInfo().getValue("position") + ", "
				+ player.getInfo().getValue("teamShortName"));

		// A player with no events did not play, and the message takes the list's place.
		if (player.events == null || player.events.size() == 0)
		{
			((ViewStub) findViewById(R.id.EventsStubView_player)).inflate();
			// Returning here leaves the ListView without an adapter.
			return;
		}
		ListView list = (ListView) findViewById(R.id.player_events_list);
		// Anonymous adapter over player.events; every element must be a FantasyEvent, and the cell
		// layout must hold the event and points text views.
		list.setAdapter(new ArrayAdapter<Object>(this, R.layout.player_events_cell, player.events) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				// Reuses a recycled cell when one is given, otherwise inflates the cell layout
				// with no parent.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.player_events_cell, null);
				}
				// getItem reads the list passed to the constructor, so the position maps straight
				// to player.events.
				FantasyEvent event = (FantasyEvent) getItem(position);
				((TextView) v.findViewById(R.id.Player_event)).setText(event.displayName);
				((TextView) v.findViewById(R.id.Player_points)).setText(event.points);
				return v;
			}
		});
	}

}
