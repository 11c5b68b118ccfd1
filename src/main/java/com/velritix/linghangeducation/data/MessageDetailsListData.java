package com.velritix.linghangeducation.data;

import java.util.List;

/**
 * The messages of one chat.
 */
public class MessageDetailsListData {

	public List<MessageData> data;

	public List<MessageData> getData() {
		return data;
	}
}
