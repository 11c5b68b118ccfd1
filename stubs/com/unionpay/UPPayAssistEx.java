// Stand-in for the UnionPay payment plugin's UPPayAssistEx. Billing stand-in: no payment is made and
// every payment answers unpaid (pay_result "cancel") to the calling activity's onActivityResult.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    /** Payments answer paid only when a test sets this; this stand-in never sets it. */
    public static boolean answerPaid = false;

    static final int REQUEST_CODE = 10;

    public static void startPay(final Activity activity, String spId, String sysProvider,
                                String tn, String mode) {
        final Intent data = new Intent();
        data.putExtra("pay_result", answerPaid ? "success" : "cancel");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity, data);
            }
        });
    }

    private static void deliver(Activity activity, Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
