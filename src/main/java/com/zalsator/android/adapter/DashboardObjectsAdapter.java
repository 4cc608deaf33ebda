/*
 * Binds DashboardObject items to list rows. A fresh row is inflated from the given layout, and its
 * image view and two text views are cached in a DashboardObjectViewHolder stored as the view's
 * tag. Each bind then gives the holder its position and item and calls define() to fill the row.
 */
package com.zalsator.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsator.android.adapter.util.DashboardObjectViewHolder;
import com.zalsator.android.encryptronic.file.R;
import com.zalsator.android.obj.DashboardObject;

import java.util.List;

public class DashboardObjectsAdapter extends ArrayAdapter<DashboardObject> {

	/**
	 * Layout resource id inflated for each new row; the same id is also passed to the superclass.
	 */
	private int resource;
	private Activity activity;

	public DashboardObjectsAdapter(Activity context, int resource,
			List<DashboardObject> items) {
		super(context, resource, items);
		this.resource = resource;
		this.activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View thisView = convertView;

		// Only a fresh row needs inflating and view lookups. A recycled convertView already
		// carries its holder in its tag, so findViewById runs once per row view, not once per
		// bind.
		if (thisView == null) {
			LayoutInflater inflater;
			String inflaterServ = Context.LAYOUT_INFLATER_SERVICE;
			inflater = (LayoutInflater) getContext().getSystemService(
					inflaterServ);
			thisView = inflater.inflate(resource, null);
			DashboardObjectViewHolder viewHolder = new DashboardObjectViewHolder();
			viewHolder.setImageView((ImageView) thisView
					.findViewById(R.id.dashboardItemImageView));
			viewHolder.setNameTextView((TextView) thisView
					.findViewById(R.id.dashboardItemNameTextView));
			viewHolder.setDescTextView((TextView) thisView
					.findViewById(R.id.dashboardItemDescTextView));
			thisView.setTag(viewHolder);
		}

		DashboardObjectViewHolder viewHolder = (DashboardObjectViewHolder) thisView
				.getTag();
		// Position and item are set on every bind, recycled or not, before define(). This way
		// define() works from this row's item rather than the one the view last showed.
		viewHolder.setPosition(position);
		viewHolder.setDashboardObject(getItem(position));
		viewHolder.define();

		return thisView;
	}

}
