/*
 * Fills a GridView with five home entries, each a drawable paired with a string resource, through
 * a new HomeGridViewAdapter. The isCheck, isVision and count arguments select a branch, but every
 * branch adds the same five entries in the same order, so the list always comes out the same.
 * isVision and isCheck are still passed on to the adapter. Each call builds a fresh list and a
 * fresh adapter, which replaces whatever adapter the grid had before.
 */
package com.velritix.linghangeducation.utils;

import android.content.Context;
import android.widget.GridView;

import com.velritix.linghangeducation.R;
import com.velritix.linghangeducation.adapter.HomeGridViewAdapter;
import com.velritix.linghangeducation.data.HomeModelBean;

import java.util.ArrayList;

public class HomeUtils {
	public static void setModelsLAdapter(Context context, GridView gridView,
			boolean isVision, boolean isCheck, int count) {
		ArrayList<HomeModelBean> modelsList = null;
		if (modelsList == null) {
			modelsList = new ArrayList<HomeModelBean>();

		}
		modelsList.clear();

		// isCheck is tested first, so it wins over isVision when both are true.
		if (isCheck) {
			modelsList.add(new HomeModelBean(R.drawable.kongcheng,R.string.kongcheng));
			modelsList.add(new HomeModelBean(R.drawable.gaocheng,R.string.gaocheng));;
			modelsList.add(new HomeModelBean(R.drawable.jianzhu,R.string.jinrong));
			modelsList.add(new HomeModelBean(R.drawable.yihu,R.string.yihu));
			modelsList.add(new HomeModelBean(R.drawable.haihang,R.string.haihang));
		
			
		} else if (isVision) {
			modelsList.add(new HomeModelBean(R.drawable.kongcheng,R.string.kongcheng));
			modelsList.add(new HomeModelBean(R.drawable.gaocheng,R.string.gaocheng));;
			modelsList.add(new HomeModelBean(R.drawable.jianzhu,R.string.jinrong));
			modelsList.add(new HomeModelBean(R.drawable.yihu,R.string.yihu));
			modelsList.add(new HomeModelBean(R.drawable.haihang,R.string.haihang));
		
		} else {
			// count is read only here, when both flags are false; a count of 8 and any other value
			// produce the same list.
			if (count == 8) {
				modelsList.add(new HomeModelBean(R.drawable.kongcheng,R.string.kongcheng));
				modelsList.add(new HomeModelBean(R.drawable.gaocheng,R.string.gaocheng));;
				modelsList.add(new HomeModelBean(R.drawable.jianzhu,R.string.jinrong));
				modelsList.add(new HomeModelBean(R.drawable.yihu,R.string.yihu));
				modelsList.add(new HomeModelBean(R.drawable.haihang,R.string.haihang));
					
			} else {
				modelsList.add(new HomeModelBean(R.drawable.kongcheng,R.string.kongcheng));
				modelsList.add(new HomeModelBean(R.drawable.gaocheng,R.string.gaocheng));;
				modelsList.add(new HomeModelBean(R.drawable.jianzhu,R.string.jinrong));
				modelsList.add(new HomeModelBean(R.drawable.yihu,R.string.yihu));
				modelsList.add(new HomeModelBean(R.drawable.haihang,R.string.haihang));
			}

		}
	    
		// The adapter gets the list and both flags; count is not passed on.
		HomeGridViewAdapter gAdapter = new HomeGridViewAdapter(context,
				modelsList, isVision, isCheck);
		gridView.setAdapter(gAdapter);
      
		
	}
}
