/*
 * Fills a grid with one cell per personal-style entry, each loading that entry's small picture
 * from the server through the ImageLoader and DisplayImageOptions given by the caller. The list is
 * kept by reference, so getCount reports its size at each call and a null list throws there.
 */
package com.velritix.linghangeducation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.domain.PersonalStyleaObtainBean;
import com.velritix.linghangeducation.global.GlobalConstants;

import java.util.ArrayList;

public class PersinalPicsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PersonalStyleaObtainBean.personalstyleinfo> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions optioncTruck;
	
	public PersinalPicsAdapter(Context context,
			ArrayList<PersonalStyleaObtainBean.personalstyleinfo> list, ImageLoader imageLoader,
			DisplayImageOptions optioncTruck) {
		super();
		this.list = list;
		this.context=context;
		this.imageLoader=imageLoader;
		this.optioncTruck=optioncTruck;
	} 

	@Override
	public int getCount() { 
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return null and 0 for every position, so entries must be read from
		// the list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Inflate and find the two child views only when nothing is recycled; the holder in the
		// tag serves later reuse. The image URL below joins SERVER_URL and pics_sm_url with
		// nothing between them.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_gridview_personalpics, null);
			viewHolder.iv_personalpic=(ImageView)convertView.findViewById(R.id.iv_personalpic);
			viewHolder.btn_shanchu=(Button)convertView.findViewById(R.id.btn_shanchu);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		//根据position查找图片
		imageLoader.displayImage(GlobalConstants.SERVER_URL + list.get(position).pics_sm_url, viewHolder.iv_personalpic, optioncTruck);
		return convertView;
	}
	public class ViewHolder {
		private ImageView iv_personalpic; // 个性图片
		private Button btn_shanchu; // 编辑删除
	}
}
