/*
 * Array adapter that inflates the row layout given by its resource id and fills the name, date and
 * text views from the ConversationItem at each position.
 */
package com.dradavel.runs.competition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradavel.runs.R;
import com.dradavel.runs.entities.ConversationItem;

import java.util.ArrayList;

/**
 * Shows one ConversationItem per row: who wrote it, when, and the text. Every item must be a
 * ConversationItem.
 */
public class ChatAdapter extends ArrayAdapter<Object> {

	private ArrayList<Object> items;
	private Context _context;
	private int _resource;

	public ChatAdapter(Context context, int textViewResourceId, ArrayList<Object> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		_context = context;
		// The same resource id serves the superclass and getView's own inflation, so it must name
		// a layout holding the name, date and text views.
		_resource = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is; a new row is inflated with no parent, so its root layout
		// parameters are not applied.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(_resource, null);
		}

		// A null entry skips the filling, so the row keeps whatever it already showed.
		ConversationItem item = (ConversationItem) items.get(position);
		if (item != null) {
			((TextView) v.findViewById(R.id.name)).setText(item.userName);
			((TextView) v.findViewById(R.id.date)).setText(item.datePosted);
			((TextView) v.findViewById(R.id.text)).setText(item.text);
		}
		return v;
	}

}
