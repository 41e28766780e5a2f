/*
 * Reads device identity from the system: the telephony device ID, the device software version, and
 * the build model name.
 */
package com.ixnefen.h3y.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixnefen.h3y.application.H3yApp;

public class DeviceUtils {



    /**
     * 获取设备的唯一标识，如果是sim卡设备的话，返回imei号，否则的话返回ESN号
     *
     * @return
     */
    public static String getDeviceId() {
        // Each call fetches TelephonyManager from the application context. getDeviceId returns
        // whatever the platform reports, which is null on devices without telephony.
        TelephonyManager tm = (TelephonyManager) H3yApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }


    public static String getDeviceSoftwareVersion(){
        TelephonyManager tm = (TelephonyManager) H3yApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceSoftwareVersion();
   }



    /**
     * 终端类型
     *
     * @return
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }


}
