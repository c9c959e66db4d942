package com.dradavel.runs.competition;

import android.app.Activity;

/**
 * Shows the fantasy events of the player that CompetitionChooserActivity stored with
 * RunsApplication.setPlayer before starting it.
 */
public class PlayerEventsActivity extends Activity {

}
