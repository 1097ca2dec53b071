/*
 * Colours and relabels the rows of a list built by SimpleAdapter. After the parent binds each
 * row's five text views, the first character of the row's "sta" value picks a background scheme,
 * and the rest of that value replaces the fourth view's text. Row 0 is handled last, so it
 * overrides any flag.
 */
package com.welnero.models;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welnero.bagquery.R;

import java.util.List;
import java.util.Map;

public class OverwriteSimpleAdapter extends SimpleAdapter {

	/**
	 * Same list handed to the parent, kept so getView can read each row's "sta" entry.
	 */
	private List<? extends Map<String, ?>> mData;
	
	public OverwriteSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		mData = data;
	}
	
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		// The parent inflates or reuses the row and fills the mapped views, so the colour and text
		// changes below overwrite its binding.
		View view =super.getView(position,convertView,parent);
		TextView tv1 = (TextView) view.findViewById(R.id.TextView_purchasewlv1);
		TextView tv2 = (TextView) view.findViewById(R.id.TextView_purchasewlv2);
		TextView tv3 = (TextView) view.findViewById(R.id.TextView_purchasewlv3);
		TextView tv4 = (TextView) view.findViewById(R.id.TextView_purchasewlv4);
		TextView tv5 = (TextView) view.findViewById(R.id.TextView_purchasewlv5);
		
		// The first character of "sta" is a status flag that selects the row colours; the rest is the shown text
		String pdflag =mData.get(position).get("sta").toString().trim().substring(0,1);
		// Each row needs a non-null, non-empty "sta" value, or substring(0,1) throws. Flags other
		// than n, b, y or r leave the views with whatever text and backgrounds they already have.
		if (pdflag.equals("n") || pdflag.equals("b")){
			tv4.setText(mData.get(position).get("sta").toString().trim().substring(1));
			tv1.setBackgroundResource(R.color.azure);
			tv2.setBackgroundResource(R.color.seaShell);
			tv3.setBackgroundResource(R.color.azure);
			tv4.setBackgroundResource(R.color.seaShell);
			tv5.setBackgroundResource(R.color.azure);
	    }
		if (pdflag.equals("y")){
			tv4.setText(mData.get(position).get("sta").toString().trim().substring(1));
			tv1.setBackgroundResource(R.color.yellow);
			tv2.setBackgroundResource(R.color.yellow);
			tv3.setBackgroundResource(R.color.yellow);
			tv4.setBackgroundResource(R.color.yellow);
			tv5.setBackgroundResource(R.color.yellow);
	    }
		if (pdflag.equals("r")){
			tv4.setText(mData.get(position).get("sta").toString().trim().substring(1));
			tv1.setBackgroundResource(R.color.red);
			tv2.setBackgroundResource(R.color.red);
			tv3.setBackgroundResource(R.color.red);
			tv4.setBackgroundResource(R.color.red);
			tv5.setBackgroundResource(R.color.red);
	    }
		// Checked after the flag branches so it wins. For example, "yAbc" at position 0 shows
		// "yAbc" in azure and sea-shell rather than "Abc" on yellow.
		if (position == 0){
			tv4.setText(mData.get(position).get("sta").toString().trim());
			tv1.setBackgroundResource(R.color.azure);
			tv2.setBackgroundResource(R.color.seaShell);
			tv3.setBackgroundResource(R.color.azure);
			tv4.setBackgroundResource(R.color.seaShell);
			tv5.setBackgroundResource(R.color.azure);
		}
		return view;
	}

}
