/*
 * Backs a drop-down list with a filtered view of a fixed item list. The Filter built by getFilter
 * scans items in performFiltering and hands the matches to publishResults, which swaps them into
 * shown and notifies the list. getCount, getItem and getView all read shown, so until the first
 * filtering they see the whole list passed in. Each row shows the item's String.valueOf text in
 * one TextView.
 */
package com.lanrarel.dispatch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of an AutoCompleteTextView: shows the items whose text contains what was typed, one
 * per row of rowLayout, whose root view is the row's TextView.
 */
public class FilterAdapter<T> extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;
	private int rowLayout;
	private List<T> items;
	private List<T> shown;
	private Filter filter;

	public FilterAdapter(Context context, int rowLayout, List<T> items) {
		this.inflater = LayoutInflater.from(context);
		this.rowLayout = rowLayout;
		this.items = items;
		// Starts with every item shown, and this is the same list object as items rather than a
		// copy.
		this.shown = items;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public T getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever filtering changes
		// shown.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; the inflated root must be a TextView or the
		// cast fails.
		TextView row = (TextView) (convertView != null ? convertView
				: inflater.inflate(rowLayout, parent, false));
		row.setText(String.valueOf(getItem(position)));
		return row;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence typed) {
					List<T> found = new ArrayList<T>();
					for (T item : items) {
						// A null constraint keeps every item, and the match is case-sensitive, so
						// typing "ab" keeps "cab" but not "CAB".
						if (typed == null || String.valueOf(item).contains(typed)) {
							found.add(item);
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence typed, FilterResults results) {
					shown = (List<T>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return filter;
	}
}
