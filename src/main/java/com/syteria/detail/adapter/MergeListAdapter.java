/*
 * Merges several child adapters into one list adapter whose positions run through the children in
 * the order they were added. Each lookup walks that list, subtracting each child's count until the
 * position falls inside one child. View types stay distinct because each child's own type is
 * shifted by the view type counts of every child before it. Each added adapter is registered with
 * one shared ChildAdapterObserver, and notifyDataSetChanged posts a NotifyRunnable to a
 * main-looper handler when it is called off the main thread.
 */
package com.syteria.detail.adapter;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ChildAdapterObserver;
import unnamed.NotifyRunnable;

public class MergeListAdapter extends BaseAdapter {
	/**
	 * The order of this list is the order of merged positions; adding the same adapter twice makes
	 * its items appear twice.
	 */
	private final ArrayList<Adapter> adapters = new ArrayList();
	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
	 * posted it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * One observer instance is shared by every child, created with a reference to this merger.
	 */
	private DataSetObserver dataSetObserver = new ChildAdapterObserver(this);

	public void addAdapter(BaseAdapter adapter) {
		this.adapters.add(adapter);
		registerAdapterObserver(adapter);
	}

	protected void registerAdapterObserver(BaseAdapter adapter) {
		adapter.registerDataSetObserver(this.dataSetObserver);
	}

	/**
	 * Calls the base notification directly with no thread check; notifyDataSetChanged routes here
	 * when already on the main thread.
	 */
	public final void dispatchDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Comparing loopers tells whether the caller is on the main thread; otherwise the work is
		// posted to the main-looper handler.
		if (Looper.myLooper() == Looper.getMainLooper())
			dispatchDataSetChanged();
		else
			this.handler.post(new NotifyRunnable(this));
	}

	public int getCount() {
		return getCount(this.adapters);
	}

	/**
	 * With children of 3 and 5 items, position 4 skips the first child (4 >= 3), becomes 1, and
	 * returns item 1 of the second child; a position past the total returns null.
	 */
	public Object getItem(int position) {
		Iterator localIterator = this.adapters.iterator();
		while (localIterator.hasNext()) {
			Adapter adapter = (Adapter) localIterator.next();
			int size = adapter.getCount();
			if (position < size)
				return adapter.getItem(position);
			position -= size;
		}
		return null;
	}

	/**
	 * The id is the merged position itself, not the child's id, which matches hasStableIds
	 * returning false.
	 */
	public long getItemId(int position) {
		return position;
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Returning false makes the list ask isEnabled for each position.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * If the first child has 3 items and 2 view types, position 4 moves to the second child as
	 * position 1, and the result is 2 plus that child's own type there; a position past the end
	 * gives -1, the value Adapter reserves as IGNORE_ITEM_VIEW_TYPE.
	 */
	public int getItemViewType(int position) {
		int result = 0;
		Iterator localIterator = adapters.iterator();
		while (true) {
			if (!localIterator.hasNext())
				return -1;
			Adapter adapter = (Adapter) localIterator.next();
			int size = adapter.getCount();
			if (position < size) {
				result += adapter.getItemViewType(position);
				break;
			}
			position -= size;
			result += adapter.getViewTypeCount();
		}
		return result;
	}

	public int getViewTypeCount() {
		// At least one type is reported even with no children, because ListView rejects a view
		// type count below one.
		return Math.max(getViewTypeCount(this.adapters), 1);
	}

	/**
	 * Positions past the end stay disabled; the cast means every child must be a BaseAdapter, as
	 * addAdapter ensures.
	 */
	public boolean isEnabled(int position) {
		boolean result = false;
		Iterator localIterator = this.adapters.iterator();
		while (localIterator.hasNext()) {
			BaseAdapter adapter = (BaseAdapter) localIterator.next();
			int size = adapter.getCount();
			if (position < size) {
				result = adapter.isEnabled(position);
				break;
			}
			position -= size;
		}
		return result;
	}

	/**
	 * convertView goes straight to the child, which works because the shifted view types keep
	 * recycled views within the child that made them; a position past the end gives null.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Iterator localIterator = this.adapters.iterator();
		View result = null;
		while (localIterator.hasNext()) {
			Adapter adapter = (Adapter) localIterator.next();
			int size = adapter.getCount();
			if (position < size) {
				result = adapter.getView(position, convertView, parent);
				break;
			}
			position -= size;
		}
		return result;
	}

	// Position of the target's first item, counted from offset; 0 if the target is not merged here.
	public int getAdapterOffset(Adapter target, int offset) {
		int result = offset;
		Iterator localIterator = this.adapters.iterator();
		while (true) {
			if (!localIterator.hasNext())
				return 0;
			Adapter adapter = (Adapter) localIterator.next();
			int size = adapter.getCount();
			// The match is by identity, so only the first occurrence counts; with children of 3
			// and 5 items, offset 10 and the second child as target, the result is 13, while with
			// offset 0 a target at the front also yields 0.
			if (target == adapter)
				break;
			result += size;
		}
		return result;
	}

	/**
	 * Sums the children's counts in list order; an empty list gives 0.
	 */
	public static int getCount(ArrayList<Adapter> adapters) {
		int result = 0;
		int size = adapters.size();
		for (int i = 0; i < size; i++) {
			Adapter adapter = (Adapter) adapters.get(i);
			result += adapter.getCount();
		}
		return result;
	}

	/**
	 * Sums the children's view type counts; an empty list gives 0, which getViewTypeCount raises
	 * to 1.
	 */
	public static int getViewTypeCount(ArrayList<Adapter> adapters) {
		int result = 0;
		int size = adapters.size();
		for (int i = 0; i < size; i++) {
			Adapter adapter = (Adapter) adapters.get(i);
			result += adapter.getViewTypeCount();

		}
		return result;
	}

}
