package com.cocos.modules.constants;

/**
 * State shared between AppActivity and the bridge handlers.
 */
public class GlobalData {
    // orientation: 1 landscape, 2 portrait
    public static int curOrientation;

    // battery level in percent, kept by AppActivity's battery receiver
    public static int batteryPercent;

    // BatteryManager.EXTRA_STATUS of the last battery broadcast
    public static int batteryStatus;
}
