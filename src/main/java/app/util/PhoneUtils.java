/*
 * Phone helpers that guard dialing and texting. An empty number shows a toast, and a device
 * without telephony does nothing.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

/**
 * 手机相关工具类
 */
public class PhoneUtils {

    //是否为手机
    public static boolean isPhoneDevice() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE means the device has no voice radio, so any other type counts as a
        // phone.
        return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    //号码为空时提示，非手机设备不处理
    public static void dial(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast("无联系方式");
            return;
        }
        if (isPhoneDevice()) {
            com.blankj.utilcode.util.PhoneUtils.dial(phoneNumber);
        }
    }

    //号码为空时提示，非手机设备不处理
    public static void sendSms(String phoneNumber, String text) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast("无联系方式");
            return;
        }
        if (isPhoneDevice()) {
            com.blankj.utilcode.util.PhoneUtils.sendSms(phoneNumber, text);
        }
    }

}
