/*
 * Supplies a list view with one cell per Series, showing the two team abbreviations and up to
 * three games, each with a status line or live text and a score. Items go into the caller's list
 * through addItem, and getCount, getItem and getView all read that list by position.
 * addSeparatorItem marks positions in a sorted set, and getItemViewType reads that set. getView
 * builds every cell the same way: it inflates a fresh score_cell layout and fills it from the
 * Series at that position.
 */
package com.dradavel.runs.competition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradavel.runs.R;
import com.dradavel.runs.entities.Game;
import com.dradavel.runs.entities.Series;

import java.util.ArrayList;
import java.util.TreeSet;

public class ScoresAdapter extends ArrayAdapter<Object> {


    
    /**
     * The caller's list is stored without copying, so addItem appends to that same list.
     */
    private ArrayList<Object> items;
    private static final int TYPE_SCORE = 0;
    private static final int TYPE_PREGAME = 1;
    /**
     * Equals 2 and must stay one above the highest type value, because Android requires
     * getItemViewType to return values from 0 to getViewTypeCount() - 1.
     */
    private static final int TYPE_MAX_COUNT = TYPE_PREGAME + 1;
    /**
     * Raw set of boxed positions, so marking the same position twice keeps one entry. Positions
     * are not shifted when items are added, so a mark stays with the index, not with the item.
     */
    private TreeSet mSeparatorsSet = new TreeSet();

    private Context _context;

    /**
     * items must be non-null, since getCount calls size() on it directly.
     */
    public ScoresAdapter(Context context, int textViewResourceId, ArrayList<Object> items) {
            super(context, textViewResourceId, items);
            this.items = items;

            this._context = context;

    }
    @Override
    public int getItemViewType(int position){
        // For example, after addSeparatorItem(3), position 3 gives TYPE_PREGAME (1) and position 4
        // gives TYPE_SCORE (0).
        return mSeparatorsSet.contains(position) ? TYPE_PREGAME : TYPE_SCORE;
        }
    
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
        }


    @Override
    public int getCount(){

            return items.size();

    }

	/**
	 * Appends at the end, then notifies so the list view asks again for getCount and getView.
	 */
	public void addItem(final Object item){

            items.add(item);
            notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position){

            return items.get(position);

    }

    @Override
    public long getItemId(final int position){

            return position;

    }
    /**
     * Only records the index; getView still renders that item as a Series like any other.
     */
    public void addSeparatorItem(final int i){
        mSeparatorsSet.add(i);
        notifyDataSetChanged();
        }
   

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent){

            View view;

            // Every item is cast to Series, so any other object in the list throws
            // ClassCastException here. A null item skips all filling and returns the bare inflated
            // cell.
            Series series = (Series)items.get(position);
            // convertView is never read, so every call inflates a new cell without attaching it to
            // the parent.
            LayoutInflater inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.score_cell, null);
            // The holder is stored as the view's tag but is built anew on each call.
            final ViewHolder Holder = new ViewHolder(view);
            view.setTag(Holder);
            if (series != null) {
        	
                	// info must hold both abbreviation keys; Team2 goes into the awayTeam field
                	// and Team1 into homeTeam.
                	Holder.awayTeam.setText(series.info.getValue("Team2Abbreviation"));
                	Holder.homeTeam.setText(series.info.getValue("Team1Abbreviation"));
                	Holder.vs.setText("@");
            
            
            // Counts games in list order and picks the slot: the first game fills the _1 views,
            // the second _2 and the third _3.
            int gamesSeen = 0;
            for(Game _game : series.games)
            {
            	
            	
            	// A fourth or later game falls to default and draws nothing, but gamesSeen still
            	// rises, so four games leave it at 4.
            	switch (gamesSeen) {
                case 0:
    
                	// A game that has not started shows no score
                	if (_game.statusName.equals("PreGame"))
                	{
                		Holder.date_1.setText(_game.gameStatusLine);
                		Holder.live_text_1.setVisibility(View.INVISIBLE);
                		// This break leaves the switch before the score is set, so a pregame slot
                		// keeps the layout's score text. The gamesSeen++ after the switch still runs.
                		break;
                	}else if (_game.statusName.equals("Final"))
                	{
                		// Final shows the game's status line in the date field, the same field
                		// PreGame uses.
                		Holder.date_1.setText(_game.gameStatusLine);
                		Holder.live_text_1.setVisibility(View.INVISIBLE);
                	}else if (_game.statusName.equals("Postponed"))
                	{
                		// Postponed shows the status name itself instead of the status line.
                		Holder.date_1.setText(_game.statusName);
                		Holder.live_text_1.setVisibility(View.INVISIBLE);
                	}else if (_game.statusName.equals("InProgress"))
                	{
                		// Live states show the live text and hide the date field in its place.
                		Holder.live_text_1.setVisibility(View.VISIBLE);
                		Holder.live_text_1.setText(_game.gameStatusLine);
                		Holder.date_1.setVisibility(View.INVISIBLE);
                	}else if (_game.statusName.equals("HalfTime"))
                	{
                		Holder.live_text_1.setVisibility(View.VISIBLE);
                		Holder.live_text_1.setText("Half Time");
                		Holder.date_1.setVisibility(View.INVISIBLE);
                	}
                	// Runs are joined as strings, away first, then home: "3" and "5" give "3 - 5".
                	// A status matching none of the five names reaches here with only the score
                	// changed.
                	Holder.Score_1.setText(_game.getAwayTeamRHE().getRuns() + " - " + _game.getHomeTeamRHE().getRuns());

                    break;
                    // Repeats the slot-one logic on the _2 views.
                    case 1:
                    	
                    	if (_game.statusName.equals("PreGame"))
                    	{
                    		Holder.date_2.setText(_game.gameStatusLine);
                    		Holder.live_text_2.setVisibility(View.INVISIBLE);
                    		break;
                    	}else if (_game.statusName.equals("Final"))
                    	{
                    		Holder.date_2.setText(_game.gameStatusLine);
                    		Holder.live_text_2.setVisibility(View.INVISIBLE);
                    	}else if (_game.statusName.equals("Postponed"))
                    	{
                    		Holder.date_2.setText(_game.statusName);
                    		Holder.live_text_2.setVisibility(View.INVISIBLE);
                    	}else if (_game.statusName.equals("InProgress"))
                    	{
                    		Holder.live_text_2.setVisibility(View.VISIBLE);
                    		Holder.live_text_2.setText(_game.gameStatusLine);
                    		Holder.date_2.setVisibility(View.INVISIBLE);
                    	}else if (_game.statusName.equals("HalfTime"))
                    	{
                    		Holder.live_text_2.setVisibility(View.VISIBLE);
                    		Holder.live_text_2.setText("Half Time");
                    		Holder.date_2.setVisibility(View.INVISIBLE);
                    	}
                    	Holder.Score_2.setText(_game.getAwayTeamRHE().getRuns() + " - " + _game.getHomeTeamRHE().getRuns());

                        break;
                    // Repeats the slot-one logic on the _3 views.
                    case 2:
                    	if (_game.statusName.equals("PreGame"))
                    	{
                    		Holder.date_3.setText(_game.gameStatusLine);
                    		Holder.live_text_3.setVisibility(View.INVISIBLE);
                    		break;
                    	}else if (_game.statusName.equals("Final"))
                    	{
                    		Holder.date_3.setText(_game.gameStatusLine);
                    		Holder.live_text_3.setVisibility(View.INVISIBLE);
                    	}else if (_game.statusName.equals("Postponed"))
                    	{
                    		Holder.date_3.setText(_game.statusName);
                    		Holder.live_text_3.setVisibility(View.INVISIBLE);
                    	}else if (_game.statusName.equals("InProgress"))
                    	{
                    		Holder.live_text_3.setVisibility(View.VISIBLE);
                    		Holder.live_text_3.setText(_game.gameStatusLine);
                    		Holder.date_3.setVisibility(View.INVISIBLE);
                    	}else if (_game.statusName.equals("HalfTime"))
                    	{
                    		Holder.live_text_3.setVisibility(View.VISIBLE);
                    		Holder.live_text_3.setText("Half Time");
                    		Holder.date_3.setVisibility(View.INVISIBLE);
                    	}
                    	
                    	Holder.Score_3.setText(_game.getAwayTeamRHE().getRuns() + " - " + _game.getHomeTeamRHE().getRuns());


                        break;
                    default:
                        break;

            	}
            	gamesSeen++;
            	
            }
            // Hide the third game slot when the series has only two games
            if (gamesSeen==2)
            {
            	// Runs only for exactly two games. With zero, one, three or more games nothing is
            	// hidden, and here date_3 and Score_3 keep their layout text.
            	Holder.live_text_3.setVisibility(View.INVISIBLE);
            	view.findViewById(R.id.game_3_lbl).setVisibility(View.INVISIBLE);

            }
            
            }


            return view;

    }

    /**
     * Looks up the twelve text views once per inflated cell, so getView fills them through fields
     * instead of repeated findViewById calls.
     */
    public static class ViewHolder {

        public TextView homeTeam;
        public TextView awayTeam;
        public TextView date_1;
        public TextView live_text_1;
        public TextView date_2;
        public TextView live_text_2;
        public TextView date_3;
        public TextView live_text_3;
        public TextView vs;
        public TextView Score_1;
        public TextView Score_2;
        public TextView Score_3;

        public ViewHolder (View v)
        {
        	 homeTeam  =  (TextView)v.findViewById(R.id.away);
             awayTeam = (TextView)v.findViewById(R.id.home);
             date_1 = (TextView)v.findViewById(R.id.game_1_date);
             live_text_1 = (TextView)v.findViewById(R.id.live_text_game_1);
             date_2 = (TextView)v.findViewById(R.id.game_2_date);
             live_text_2 = (TextView)v.findViewById(R.id.live_text_game_2);
             date_3 = (TextView)v.findViewById(R.id.game_3_date);
             live_text_3 = (TextView)v.findViewById(R.id.live_text_game_3);
             vs = (TextView) v.findViewById(R.id.vs);
             Score_1 = (TextView) v.findViewById(R.id.game_1_score);
             Score_2 = (TextView) v.findViewById(R.id.game_2_score);
             Score_3 = (TextView) v.findViewById(R.id.game_3_score);
        }
    }


}
