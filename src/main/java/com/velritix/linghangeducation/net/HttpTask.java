/*
 * Runs one JSON-parameter POST request off the UI thread while a cancellable progress dialog is
 * shown, then hands the outcome to a Handler. The constructor shows the dialog at once, and
 * execute is then called with three strings: a request type, a path appended to
 * ConstantValue.HOST, and a JSON object of parameters. doInBackground checks connectivity, turns
 * the JSON into a map and calls HttpSimpleHelper.post. onPostExecute dismisses the dialog and
 * sends the ResultObject in a Bundle under "data". Having no network and any exception both become
 * a ResultObject with code 505.
 */
package com.velritix.linghangeducation.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public  class HttpTask extends AsyncTask<String,Integer,ResultObject> {
	private Activity context=null;
	private Handler handler=null;
	private ProgressDialog pdialog;

	private Boolean isShowProgress=true;
	public HttpTask(Activity ctx,Handler handler){
		context=ctx;
		this.handler=handler;

		//进度条的加入

		//show(context,title,message )显示
		//Activity context,上下文---界面
		//CharSequence title,可以不添加,所以用null
		pdialog=ProgressDialog.show(context, null, "系统正在处理您的请求");
		//cancelable       设置取消
		pdialog.setCancelable(true);
		//在进度条的时候的监听
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			// cancel(true) interrupts doInBackground if it is running, and AsyncTask then calls
			// onCancelled instead of onPostExecute, so the handler receives no message.
			@Override
			public void onCancel(DialogInterface dialog) {
				//取消异步任务,如果处于运行状态,将中断执行
				cancel(true);
				
			}
		});
	}
	@Override
	protected ResultObject doInBackground(String... params) {
		
		Gson gson=new Gson();
		// These reads sit outside the try, so passing fewer than three strings throws instead of
		// producing a 505 result.
		String type=params[0];
		String action=params[1];
		String data=params[2];
		ResultObject ret=null;
		try {
			if(this.isConnectingToInternet()){
				// Only "post" is handled; for any other type while online, ret stays null and null
				// is what gets forwarded.
				if("post".equals(type)){
					// The TypeToken keeps the generic type so Gson builds a Map<String, Object>;
					// Gson reads JSON numbers in such a map as Double, so "1" and 1 arrive
					// differently.
					Type dtype=new TypeToken<Map<String, Object>>(){}.getType();
					Map<String, Object> param=gson.fromJson(data, dtype);
					//网络请求处的设置
					ret=HttpSimpleHelper.post(ConstantValue.HOST + action, param);
				}
			}else{
				// Offline uses the same code 505 as a timeout, so callers can tell them apart only
				// by the message.
				ret=new ResultObject(505, "网络连接不可用，请检查网络设置", null);
			}
		} catch (Exception e) {
			// Every exception, including malformed JSON in params[2], is reported as a server
			// timeout.
			Log.e("HttpTask", "request failed", e);
			//链接超时
			ret=new ResultObject(505, "服务器连接超时", null);
		}
		return ret;
	}

	@Override
	/**
	 * 实时异步任务
	 */
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	//任务完成处
	protected void onPostExecute(ResultObject result) {
		//异步操作---完成后取消对话框
		pdialog.dismiss();
		// With a null handler the result is dropped, but the dialog is still dismissed.
		if(handler!=null){
			
			//在任何位置从其他线程发送任务，UI handler可以使用
			Message msg= handler.obtainMessage();
			// putSerializable needs ResultObject to be Serializable; receivers read it back with
			// the key "data".
			Bundle b=new Bundle();
			//插入一个可序列化的值，如果键已存在,则替换
			b.putSerializable("data",result);
			//设置有关此消息的附加数据中
			msg.setData(b);
			
			//发送一条消息到消息队列
			handler.sendMessage(msg);
			
		}
	}

	@Override
	protected void onCancelled() {
	//当任务被取消时调用它
		super.onCancelled();
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service, the
	 * network list or every entry says otherwise.
	 */
	public boolean isConnectingToInternet(){ 
		//ConnectivityManager它反映了表现，监测网络连接的状态信息
		    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		          if (connectivity != null) { 
		              NetworkInfo[] info = connectivity.getAllNetworkInfo(); 
		              if (info != null) { 
		                  for (int i = 0; i < info.length; i++) { 
		                	  //检测的网络状态连接
		                      if (info[i].getState() == NetworkInfo.State.CONNECTED) 
		                      { 
		                          return true; 
		                      } 
		                  } 
		              } 
		          } 
		          return false; 
	}
}
