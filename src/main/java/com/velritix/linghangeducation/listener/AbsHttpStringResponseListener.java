package com.velritix.linghangeducation.listener;

import com.ab.http.AbStringHttpResponseListener;

/**
 * 说明 下载文本的监听
 *
 */
public abstract class AbsHttpStringResponseListener
		extends AbStringHttpResponseListener {

}
