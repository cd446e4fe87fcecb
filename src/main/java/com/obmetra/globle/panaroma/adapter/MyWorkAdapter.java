/*
 * Supplies rows for an AdapterView from a list of MyWorkClass items, showing each item's thumb
 * bitmap in an image view. The constructor keeps a reference to the caller's list, so getCount and
 * getItem read that same list. getView reuses recycled rows through a ViewHolder stored as the
 * row's tag, so the child views are looked up only when a row is first inflated.
 */
package com.obmetra.globle.panaroma.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmetra.globle.panaroma.R;
import com.obmetra.globle.panaroma.classes.MyWorkClass;

import java.util.ArrayList;

public class MyWorkAdapter extends BaseAdapter {

	private Context             context;
	Typeface                    font_type;
	MyWorkClass                 thumb_data;
	ArrayList<MyWorkClass> array_thumb = new ArrayList<MyWorkClass>();
	public LayoutInflater                           mInflater;
	int selectedItem = -1;
	
	public MyWorkAdapter (Context context, int textViewResourceId, ArrayList<MyWorkClass> arrThumb) {
		try{
			this.context   = context;
			this.array_thumb  = arrThumb;
			// The inflater is fetched once here and reused for every new row that getView
			// inflates.
			this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public int getCount ( ) {
		return array_thumb.size();
	}
	
	public MyWorkClass getItem (int position) {
		return array_thumb.get(position);
	}

	/**
	 * Every position reports id 0.
	 */
	public long getItemId (int position) {
		return 0;
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem=selectedItem;
	}

	public class ViewHolder{
		RelativeLayout rel_main_layout;
		ImageView      img_thumb;
	}
	
	public View getView (final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder      = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mywork_images_row, null);
			holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.mywork_row_main_layout);
			holder.img_thumb       = (ImageView) convertView.findViewById(R.id.mywork_row_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// thumb_data is a shared field, overwritten on every call; a null thumb leaves the image
		// view empty.
		thumb_data = getItem(position);
		Bitmap img_thumb = thumb_data.thumb;
		holder.img_thumb.setImageBitmap(img_thumb);
		return convertView;
	}
}
