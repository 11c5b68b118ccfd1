/*
 * Requests a WeChat Pay order for a class from the app server, then launches the WeChat payment
 * with the signed fields it returns. toPay reads the stored user_id and ticket, disables the
 * tapped view and POSTs them with the class id; a response whose code is 0 is saved in
 * LinghangeducationApplication.payJson and passed to sendPayInfo, which builds a PayReq and sends
 * it through the caller's IWXAPI.
 */
package com.velritix.linghangeducation.wxapi;

import android.content.Context;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * @描述  微信支付
 *
 */
public class WXUtils {


    /**
     * One Gson shared by both static methods, used only for parsing responses.
     */
    static Gson gson = new Gson();
    StringBuffer sb;


    /**
     * @param context 当前Activity
     * @param view 进入时点击的那个按钮，用于使用该方法后改变按钮的可点击性
     * @param classid 班级id
     * @param api 微信提供的api实例
     *
     */
    public static void toPay(final Context context, final View view, String classid, final IWXAPI api) {

        //从sp中获取user_id 和tiket
        String user_id = PrefUtils.getUserInfo(context, "user_id", "");
        String ticket = PrefUtils.getUserInfo(context, "ticket", "");
        // Payment channel sent to the server: 1 here, 2 in YLUtils, both on the same PAY endpoint.
        String pay_id = "1";

        // Disabled so repeated taps cannot start a second order request; only a successful send in
        // sendPayInfo turns it back on.
        view.setEnabled(false);
        Toast.makeText(context, "获取订单中...", Toast.LENGTH_SHORT).show();


        HttpUtils httpUtils = new HttpUtils();
        // The data field is one JSON string built by concatenation, e.g. user_id 42, ticket t and
        // classid 7 give {"user_id":"42","ticket":"t","classid":"7","pay_id":"1"}.
        RequestParams paramsPost = new RequestParams();
        // 以格式化的data形式传递参数
        paramsPost.addBodyParameter("data", "{\"user_id\":\""+user_id+"\",\"ticket\":\""+ticket+"\",\"classid\":\""+classid+"\",\"pay_id\":\""+pay_id+"\"}");
        httpUtils.send(HttpRequest.HttpMethod.POST, GlobalConstants.PAY, paramsPost, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        ResponseInfoBean mResponseInfo = gson.fromJson(responseInfo.result, ResponseInfoBean.class);
                        String code = mResponseInfo.code;
                        String message = mResponseInfo.message;

                        // Constant-first equals keeps a missing code from throwing; any other code
                        // only reports the server message.
                        if ("0".equals(code)){
                            LinghangeducationApplication.payJson = responseInfo.result;
                            WXUtils.sendPayInfo(context, view,responseInfo.result,api);

                        }else {
                            //请求参数不正确
                            Log.d("PAY_GET", "返回错误" + message);
                            Toast.makeText(context, "返回错误" + message, Toast.LENGTH_SHORT).show();
                        }

                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(context, "服务器请求错误", Toast.LENGTH_SHORT).show();
                    }
        });

    }


    //开始支付订单
    public static  void sendPayInfo(Context context,View view,String result, IWXAPI api) {
        StudentPayBean studentPayBean = gson.fromJson(result, StudentPayBean.class);


        // The same response is parsed again as StudentPayBean to reach the nested prepay fields;
        // the code is rechecked, and if it is not 0 nothing is sent.
        if ("0".equals(studentPayBean.code)) {
            PayReq request = new PayReq();
            request.appId = "YOUR_WX_APP_ID";
            request.partnerId = "YOUR_WX_PARTNER_ID";
            request.prepayId = studentPayBean.data.prepayid;
            request.nonceStr = studentPayBean.data.noncestr;
            request.timeStamp = studentPayBean.data.timestamp;
            request.packageValue = "Sign=WXPay";  //   官方指定
            request.sign = studentPayBean.data.sign;
            request.extData = "app data"; // optional
            api.sendReq(request);
            Toast.makeText(context, "正常调起支付", Toast.LENGTH_SHORT).show();

            view.setEnabled(true);


        }

    }
}
