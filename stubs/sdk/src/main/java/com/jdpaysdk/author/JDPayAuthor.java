package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Stand-in for the JD Pay SDK's payment entry. Payment is billing and cannot happen here: the
 * payment answers unpaid. As the SDK's pay screen does, the answer comes back to the calling
 * activity's onActivityResult with result code 1024 and the JSON extra "jdpay_Result", whose
 * payStatus is JDP_PAY_FAIL.
 */
public class JDPayAuthor {

    private static final int JDPAY_RESULT_CODE = 1024;
    private static final int JDPAY_REQUEST_CODE = 1024;

    public void author(Activity activity, String orderId, String merchant, String appId, String signData, String extraInfo) {
        Intent data = new Intent().putExtra("jdpay_Result",
                "{\"payStatus\":\"JDP_PAY_FAIL\",\"errorCode\":\"UNPAID\",\"extraMsg\":\"京东支付不可用，订单未支付\"}");
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, JDPAY_REQUEST_CODE, JDPAY_RESULT_CODE, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
