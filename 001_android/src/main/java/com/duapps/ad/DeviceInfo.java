/*
 * Reads device facts on demand from Android system services, querying afresh on every call with no
 * caching. The battery methods read the sticky ACTION_BATTERY_CHANGED broadcast; storage, memory,
 * SIM and network facts come from StatFs, ActivityManager, TelephonyManager and
 * ConnectivityManager. The two durations combine IPLLib's launch time or the stored last launch
 * time with the wall clock. NetType and PlugState carry lowercase strings for reports, while
 * SimState has none.
 */
package com.duapps.ad;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.alvarex.iplclient.basic.IPLLib;

/**
 * The device facts of the context report.
 */
public class DeviceInfo {

    public enum SimState {
        UNKNOWN, ABSENT, READY, NOT_READY
    }

    public enum NetType {
        NONE("none"), WIFI("wifi"), MOBILE("mobile"), OTHER("other");

        private final String value;

        NetType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PlugState {
        UNPLUGGED("unplugged"), AC("ac"), USB("usb"), WIRELESS("wireless");

        private final String value;

        PlugState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * With a null receiver, registerReceiver registers nothing and returns the last sticky battery
     * intent, or null when there is none.
     */
    private static Intent battery(Context context) {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Percent, or -1 when the battery is unknown.
     */
    public static int getBatteryLevel(Context context) {
        Intent battery = battery(context);
        // A scale of 0 or less yields -1 before any division. The math is integer, so level 45
        // with scale 100 gives 45, level 7 with scale 10 gives 70, and level 1 with scale 3
        // truncates to 33.
        int scale = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        return scale <= 0 ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
    }

    /**
     * Degrees Celsius (the battery tells tenths), 0 when the battery is unknown.
     */
    public static double getBatteryTemperature(Context context) {
        Intent battery = battery(context);
        // The extra holds tenths of a degree, so 287 becomes 28.7.
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
    }

    public static PlugState getPlugState(Context context) {
        Intent battery = battery(context);
        // A missing intent reads as 0, and 0 or any value not listed falls to UNPLUGGED.
        switch (battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return PlugState.AC;
            case BatteryManager.BATTERY_PLUGGED_USB:
                return PlugState.USB;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return PlugState.WIRELESS;
            default:
                return PlugState.UNPLUGGED;
        }
    }

    /**
     * Bytes of the file system that holds the app's files.
     */
    public static long getFsSpace(Context context) {
        // Each call builds a new StatFs on the files directory's path, so the figure is current at
        // call time.
        return new StatFs(context.getFilesDir().getPath()).getTotalBytes();
    }

    public static long getFreeFsSpace(Context context) {
        return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
    }

    /**
     * Milliseconds since this launch, 0 before applicationStarted() has run.
     */
    public static long getDuration(Context context) {
        long launchTime = IPLLib.getLaunchTime();
        // A negative launch time means no launch was recorded this run. For example, a launch at
        // 1000 read at 6000 gives 5000.
        return launchTime < 0 ? 0 : System.currentTimeMillis() - launchTime;
    }

    /**
     * Milliseconds since the last recorded launch, 0 when none was recorded.
     */
    public static long getIdleTime(Context context) {
        long lastLaunch = IplPrefStorage.getInstance(context).getLastLaunchTime();
        // The stored time is the previous recordLaunch() value, or 0 before any; a stored 4000
        // read at 9000 gives 5000.
        return lastLaunch <= 0 ? 0 : System.currentTimeMillis() - lastLaunch;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        // getMemoryInfo fills the passed object in place; both memory methods query it anew.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static long getFreeMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    public static SimState getSimState(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as unknown. Every state not matched below, such as a
        // locked or not-yet-loaded SIM, maps to NOT_READY.
        switch (telephony == null ? TelephonyManager.SIM_STATE_UNKNOWN : telephony.getSimState()) {
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return SimState.UNKNOWN;
            case TelephonyManager.SIM_STATE_ABSENT:
                return SimState.ABSENT;
            case TelephonyManager.SIM_STATE_READY:
                return SimState.READY;
            default:
                return SimState.NOT_READY;
        }
    }

    public static NetType getNetType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as NONE.
        if (network == null || !network.isConnected()) {
            return NetType.NONE;
        }
        // Only WiFi and mobile are named; any other type, such as ethernet, maps to OTHER.
        switch (network.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetType.MOBILE;
            default:
                return NetType.OTHER;
        }
    }
}
