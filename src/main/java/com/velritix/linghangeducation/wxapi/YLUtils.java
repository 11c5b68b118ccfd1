/*
 * Requests a UnionPay order for a class from the app server and starts the UnionPay payment with
 * the transaction number it returns. toPay mirrors WXUtils.toPay with pay_id 2: it disables the
 * tapped view, POSTs the stored credentials and class id, then saves a code-0 response in
 * LinghangeducationApplication.payJson and hands it to sendPayInfo. sendPayInfo launches the
 * payment from the given activity, or shows an error dialog when no transaction number came back.
 */
package com.velritix.linghangeducation.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velritix.linghangeducation.application.LinghangeducationApplication;
import com.velritix.linghangeducation.domain.ResponseInfoBean;
import com.velritix.linghangeducation.domain.StudentPayBean;
import com.velritix.linghangeducation.global.GlobalConstants;
import com.velritix.linghangeducation.utils.PrefUtils;
import com.unionpay.UPPayAssistEx;

/**
 * @描述  银联支付
 *
 */
public class YLUtils {


    /**
     * Mode string passed unchanged as the last argument of every startPay call.
     */
    private static final String mMode = "00";
    static Gson gson = new Gson();
    /**
     * Transaction number of the most recent launch, kept across calls in this shared static field.
     */
    private static String tn="";


    public static void toPay(final Activity activity, final View view, String classid) {

        //从sp中获取user_id 和tiket
        String user_id = PrefUtils.getUserInfo(activity, "user_id", "");
        String ticket = PrefUtils.getUserInfo(activity, "ticket", "");
        String pay_id = "2";

        // Re-enabled only at the end of sendPayInfo, which runs after a code-0 response.
        view.setEnabled(false);
        Toast.makeText(activity, "获取订单中...", Toast.LENGTH_SHORT).show();


        HttpUtils httpUtils = new HttpUtils();
        RequestParams paramsPost = new RequestParams();
        // 以格式化的data形式传递参数
        paramsPost.addBodyParameter("data", "{\"user_id\":\""+user_id+"\",\"ticket\":\""+ticket+"\",\"classid\":\""+classid+"\",\"pay_id\":\""+pay_id+"\"}");
        httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.PAY, paramsPost, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
                String code = mResponseInfo.code;
                String message = mResponseInfo.message;

                // A code other than 0, including a missing one, logs and toasts the server message
                // instead of paying.
                if ("0".equals(code)){
                    LinghangeducationApplication.payJson = responseInfo.result;
                    YLUtils.sendPayInfo(activity, view,responseInfo.result);

                }else {
                    //请求参数不正确
                    Log.d("PAY_GET", "返回错误" + message);
                    Toast.makeText(activity, "返回错误" + message, Toast.LENGTH_SHORT).show();

                }

            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(activity, "服务器请求错误", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * result is the raw JSON already accepted by toPay; it is parsed again as StudentPayBean to
     * reach the nested unionpay_tn.
     */
    public static void sendPayInfo(Activity activity, View view, String result) {
        StudentPayBean studentPayBean = gson.fromJson(result, StudentPayBean.class);

        if ("0".equals(studentPayBean.code)){

            // Null and empty both count as no transaction number, so an unionpay_tn of "" shows
            // the retry dialog instead of launching.
            if (studentPayBean.data.unionpay_tn != null && studentPayBean.data.unionpay_tn.length() != 0) {
                tn = studentPayBean.data.unionpay_tn;
                // The outcome comes back to the activity's onActivityResult, which WXEntryActivity
                // reads as the pay_result extra.
                UPPayAssistEx.startPay(activity, null, null, tn, mMode);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("错误提示");
                builder.setMessage("网络连接失败,请重试!");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.create().show();
            }
        }

        // Reached on every path, so the view is re-enabled even when the code is not 0 or the
        // dialog is shown.
        view.setEnabled(true);
    }
}
