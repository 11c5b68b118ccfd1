/*
 * Serializable wrapper whose only content is a list of NewNameData, readable through getData.
 */
package com.velritix.linghangeducation.data;

import java.io.Serializable;
import java.util.List;

public class RegionalManagementListData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<NewNameData>  data;

	public List<NewNameData> getData() {
		return data;
	}
	
}
