/*
 * Fills player_stats_cell rows from a list of PlayerStats objects, reusing the row the list view
 * passes back when there is one and inflating a new one otherwise.
 */
package com.dradavel.runs.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradavel.runs.R;
import com.dradavel.runs.entities.PlayerStats;

import java.util.ArrayList;

public class PlayerStatsAdapter extends ArrayAdapter<Object> {

    private ArrayList<Object> items;
    private Context _context;
    
    public PlayerStatsAdapter(Context context, int textViewResourceId, ArrayList<Object> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            _context = context;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.player_stats_cell, null);
        }
        
        // Each item is cast to PlayerStats, so the list must hold only that type. A null entry
        // skips the binding and leaves the row's existing text, which for a recycled row belongs
        // to another item.
        PlayerStats stat = (PlayerStats)items.get(position);
       
        if (stat != null) {
        	TextView vEvent = (TextView) v.findViewById(R.id.Player_event);
    		TextView vPoints = (TextView) v.findViewById(R.id.Player_points);
    		TextView vAvgPoints = (TextView) v.findViewById(R.id.Player_avg_points);
    		
                   vEvent.setText(stat.getStatsName());
	               vPoints.setText(stat.getAvgValue());
	               vAvgPoints.setText(stat.getTotalValue());
	         }
        
        return v;
    }
    
}
