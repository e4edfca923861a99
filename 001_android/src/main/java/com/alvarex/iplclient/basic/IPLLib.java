/*
 * Drives install attribution and status reporting from one process-wide instance. init validates
 * an InitParameter and fills that instance with a Sender, two preference stores and a deep link
 * source. Every public entry point except init, assignDeeplinkDataSource and
 * reportContextInformation first checks that init ran. applicationStarted records the first call
 * and reports steps, then schedules a repeating alarm for status reports that are throttled to one
 * per two hours. When needed, it also fetches and reports install info. Install info is read only
 * after two confirmations in order: the deferred deep link, queued through deeplinkListener, and
 * then the install referrer, which is either set from outside or forced 67 seconds after first
 * activation.
 */
package com.alvarex.iplclient.basic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.duapps.ad.ContextReporter;
import com.duapps.ad.DefaultDeeplinkDataSource;
import com.duapps.ad.DefaultSender;
import com.duapps.ad.DeviceInfo;
import com.duapps.ad.InstallInfo;
import com.duapps.ad.InstallReferrer;
import com.duapps.ad.IplConfig;
import com.duapps.ad.IplPrefStorage;
import com.duapps.ad.KeyProvider;
import com.duapps.ad.LogHelper;
import com.duapps.ad.Sender;
import com.duapps.ad.TaskRunner;
import com.duapps.ad.UserState;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IPLLib {

    /**
     * Storage for the referrer, deep link content, request counts and report timestamps; assigned
     * by init.
     */
    private IplPrefStorage iplPrefStorage;
    /**
     * Private copy made by init, so later edits to the caller's InitParameter do not reach the
     * library.
     */
    public InitParameter parameter;
    private Context context;
    private static IPLLib sInstance;
    private Sender sender;
    private static final String TAG = "IPLLib";
    /**
     * Set to true only by init after the parameters pass isValid; isUninitialized reads it.
     */
    private boolean initialized = false;
    private static final boolean DEBUG_LOG = IplConfig.debug;
    private static final String FIRST_CALLED_TIME = "firstCalledTime";
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, the minimum gap between periodic status reports.
     */
    private static final long TWO_HOUR_LONG_MILLIS = 2 * 60 * 60 * 1000;
    /**
     * Stays -1 until applicationStarted has run once in this process.
     */
    private static long mLaunchTime = -1L;
    private static final String UTM_MEDIUM_ORGANIC = "utm_medium=organic";
    /**
     * Backed by the "stateStorage" file; holds the first-call time and the two install-info flags.
     */
    private SharedPreferences sharedPreferences;
    private static final String STATE_STORAGE = "stateStorage";
    private static final String INSTALL_INFO_REPORT_STARTED
            = "installInfoReportStarted";
    private static final String INSTALL_INFO_REPORTED = "installInfoReported";
    private static final String FB_APP_ID_NOT_FOUND = "Facebook app id is not set";
    private static final String INIT_NOT_CALLED = "init() Not called before " +
            "call this method";
    private static final long TWO_DAY_LONG_MILLIS = 2 * 24 * 60 * 60 * 1000;
    private DeeplinkDataSource deeplinkDataSource;
    /**
     * Runnables waiting for the deep link to settle; runAllDeeplinkListener posts them all and
     * then clears the list.
     */
    private List<Runnable> deeplinkListener = new LinkedList<Runnable>();
    /**
     * Set once under the instance lock in startDeeplinkRequest and not reset anywhere here, so the
     * deep link fetch chain starts at most once per instance.
     */
    private boolean isRequsting = false;
    /**
     * Milliseconds after firstActiveTime (67 s) that the code waits for a referrer before forcing
     * an empty one.
     */
    private static final int WAIT_REFERRER_TIME_SPEC = 67000;

    /**
     * Lets the deep link lookup be replaced; the handler must be called, or queued deep link
     * listeners never run.
     */
    public interface DeeplinkDataSource {
        void fetchDeeplink(final Context context, String facebookAppId,
                           AppLinkData.CompletionHandler handler);
    }

    public interface Callback<T> {
        void onResult(T value);
    }

    /**
     * Caller-supplied settings; isValid requires context, firstActiveTime, signDigest, environment
     * and languageCode.
     */
    public static final class InitParameter {
        public boolean facebookEnabled;
        public String environment;
        public boolean autoContextReport;
        public String languageCode;
        /**
         * 签名摘要
         */
        public String signDigest;
        /**
         * 首次激活时间，time stamp
         */
        public long firstActiveTime = -1;
        public Context context;
        public boolean debug;

        /**
         * Only the application context is kept, so the passed context must be non-null.
         */
        public InitParameter(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Collects every problem into one message before deciding. For example, firstActiveTime -1
         * with an empty environment gives "First active time <= 0.Illegal env."; lenient mode
         * returns false, and otherwise IllegalArgumentException is thrown.
         */
        public boolean isValid() {
            String errorMessage = "";
            if (context == null) {
                errorMessage += "Context is null.";
            }

            if (firstActiveTime <= 0) {
                errorMessage += "First active time <= 0.";
            }

            if (signDigest == null || signDigest.length() <= 0) {
                errorMessage += "Illegal sign.";
            }

            if (environment == null || environment.length() <= 0) {
                errorMessage += "Illegal env.";
            }

            if (languageCode == null || languageCode.length() <= 0) {
                errorMessage += "Illegal lc.";
            }

            if (!TextUtils.isEmpty(errorMessage)) {
                if (IplConfig.isLenient()) {
                    return false;
                }
                throw new IllegalArgumentException(errorMessage);
            }
            return true;
        }

        /**
         * Copies the fields one by one; the context goes back through the constructor, which calls
         * getApplicationContext on it again.
         */
        public InitParameter copy() {
            InitParameter parameter = new InitParameter(context);
            parameter.facebookEnabled = facebookEnabled;
            parameter.debug = debug;
            parameter.firstActiveTime = firstActiveTime;
            parameter.signDigest = signDigest;
            parameter.environment = environment;
            parameter.languageCode = languageCode;
            parameter.autoContextReport = autoContextReport;
            return parameter;
        }
    }

    private IPLLib() {
        initialized = false;
    }


    /**
     * Snapshot of battery, storage, memory, SIM, network and power state; on a JSONException the
     * entries added so far are still returned.
     */
    private JSONObject getContextInfo() {

        JSONObject contextJson = new JSONObject();
        try {
            contextJson.put("trigger_by", "user_action");
            contextJson.put("battery_level", DeviceInfo.getBatteryLevel(context));
            contextJson.put("battery_temperature", DeviceInfo.getBatteryTemperature(context));
            contextJson.put("fs_space", DeviceInfo.getFsSpace(context));
            contextJson.put("fs_space_free", DeviceInfo.getFreeFsSpace(context));
            contextJson.put("duration", DeviceInfo.getDuration(context));
            contextJson.put("idle", DeviceInfo.getIdleTime(context));
            contextJson.put("memory", DeviceInfo.getMemory(context));
            contextJson.put("memory_free", DeviceInfo.getFreeMemory(context));
            contextJson.put("sim_stat", DeviceInfo.getSimState(context).name());
            contextJson.put("net_type", DeviceInfo.getNetType(context).getValue());
            contextJson.put("plug_state", DeviceInfo.getPlugState(context).getValue());

        } catch (JSONException e) {
            LogHelper.e(TAG,"json exception", e);
        }


        return contextJson;
    }

    /**
     * The listener only runs when the queue is next drained by runAllDeeplinkListener; adding it
     * does not start a fetch.
     */
    public static void addDeepLinkListener(Runnable listner) {
        if (isUninitialized()) {
            return;
        }
        sInstance.deeplinkListener.add(listner);
    }

    /**
     * Startup sequence; the first-call check must run before recordFirstCalledTime, which makes
     * isFirstCalled false from then on.
     */
    public static void applicationStarted() {
        if (isUninitialized()) {
            return;
        }

        if (IplConfig.facebookEnabled) {
            FacebookSdk.sdkInitialize(sInstance.context);
        }


        if (IplConfig.debug) {
            LogHelper.d(TAG,"is first time " + sInstance.isFirstCalled());
        }
        if (sInstance.isFirstCalled()) {
            sInstance.recordFirstCalledTime();
            // The step name combines first-or-later launch with the current need to report, e.g.
            // "first_need_report" or "nf_no_need_report".
            final String firstNeed = sInstance.needReportInstallInfo() ? "first_need_report" : "first_not_need_report";
            sInstance.sender.reportStep(firstNeed);

            if (!UserState.isNewUser(sInstance.context)) {
                sInstance.sender.reportStep("not_new_user");
            } else {
                sInstance.sender.reportStep("new_user");
            }

        } else {
            final String notFirstNeed = sInstance.needReportInstallInfo() ? "nf_need_report" : "nf_no_need_report";
            sInstance.sender.reportStep(notFirstNeed);
        }


        // The alarm is scheduled before the immediate status attempt; both paths share the
        // two-hour throttle.
        sInstance.startAlarm();
        tryReportPeriodStatus();

        if (sInstance.needReportInstallInfo()) {
            if (IplConfig.debug) {
                LogHelper.d(TAG,"start to fetch ");
            }
            // The started flag is stored before fetching, so a later launch still retries through
            // needReportInstallInfo's existing-user branch once the user no longer counts as new.
            sInstance.installInfoReportStarted();
            fetchInstallInfo(new Callback<InstallInfo>() {
                @Override
                public void onResult(InstallInfo value) {
                    sInstance.sender.reportStep("install_info_generated");
                    sInstance.reportInstallInfo(value);
                }
            });
        } else {
            if (IplConfig.debug) {
                LogHelper.d(TAG,"no need to fetch ");
            }
        }

        // With autoContextReport on, context is reported on every start; reportContextInformation
        // then refuses manual calls.
        if (sInstance.parameter.autoContextReport) {
            reportContextInformationInternal();
        }

        // Launch time and launch count are recorded last, after all reporting has been started.
        mLaunchTime = System.currentTimeMillis();
        IplPrefStorage.getInstance(sInstance.context).recordLaunch();
    }


    /**
     * If a confirmed referrer is non-empty and lacks utm_medium=organic, false is posted at once
     * and is the only answer. Otherwise fetchInstallInfo below delivers the answer.
     */
    public static void confirmIsOrganicUser(final Callback<Boolean> callback) {
        if (isUninitialized()) {
            return;
        }
        if (IPLLib.sInstance.iplPrefStorage.isInstallReferrerConfirmed()) {
            String referrer = IPLLib.sInstance.getInstallReferrer().getReferrer();
            //如果接收到不是组织用户
            if (!TextUtils.isEmpty(referrer) && !referrer.contains(UTM_MEDIUM_ORGANIC)) {
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false);
                    }
                });
                return;
            }
        }
        // Reached when no referrer is confirmed, or the referrer is empty or organic; the answer
        // waits for both confirmations in fetchInstallInfo.
        fetchInstallInfo(new Callback<InstallInfo>() {
            @Override
            public void onResult(InstallInfo installInfo) {
                callback.onResult(IPLLib.sInstance.isOrganic(installInfo));
            }
        });
    }

    /**
     * init always assigns a DefaultDeeplinkDataSource, so this must be called after init or it is
     * overwritten; there is no init check here.
     */
    public static void assignDeeplinkDataSource(DeeplinkDataSource dataSource) {
        sInstance.deeplinkDataSource = dataSource;
    }

    /**
     * Stores the referrer first, then reports the "referrer_confirm" step and the referrer itself.
     */
    public static void requestSendInstallRefer(InstallReferrer referrer) {
        if (isUninitialized()) {
            return;
        }

        sInstance.iplPrefStorage.setInstallReferrer(referrer);
        sInstance.sender.reportStep("referrer_confirm");
        sInstance.sender.reportInstallReferrer(referrer);
    }

    public static void reportActive(Sender.ActiveType type) {
        if (isUninitialized()) {
            return;
        }
        sInstance.sender.reportActive(type);
    }

    /**
     * Organic when there is no info, or when there is no deep link and the referrer is empty or
     * contains utm_medium=organic. For example, a referrer of "utm_medium=cpc" with no deep link
     * is not organic, and any non-empty deep link is not organic.
     */
    private boolean isOrganic(InstallInfo info) {
        boolean organic = false;
        if (info == null) {
            organic = true;
        } else if (TextUtils.isEmpty(info.getDeepLink())
                && (TextUtils.isEmpty(info.getReferrer())
                || info.getReferrer().contains(UTM_MEDIUM_ORGANIC))) {
            organic = true;
        }
        return organic;
    }

    private void installInfoReportStarted() {
        sharedPreferences.edit().putBoolean(INSTALL_INFO_REPORT_STARTED, true)
                .apply();
    }

    private boolean isInstallInfoReportStarted() {
        return sharedPreferences.getBoolean(INSTALL_INFO_REPORT_STARTED,
                false);
    }

    private void recordFirstCalledTime() {
        sharedPreferences.edit().putLong(FIRST_CALLED_TIME, System
                .currentTimeMillis()).apply();
    }

    private boolean isFirstCalled() {
        return !sharedPreferences.contains(FIRST_CALLED_TIME);
    }

    private void installInfoReported() {
        sharedPreferences.edit().putBoolean(INSTALL_INFO_REPORTED, true).apply
                ();
    }

    private boolean isInstallInfoReported() {
        return sharedPreferences.getBoolean(INSTALL_INFO_REPORTED, false);
    }

    /**
     * New users need a report until it is marked done. Existing users need one only if a report
     * was started earlier and never finished, so an existing user with no started flag is never
     * reported.
     */
    private boolean needReportInstallInfo() {
        boolean newUser = UserState.isNewUser(context);
        boolean needReport = true;
        if (newUser) {
            boolean hasReported = isInstallInfoReported();
            needReport = !hasReported;
        } else {
            needReport = isInstallInfoReportStarted() && !isInstallInfoReported();
        }
        return needReport;
    }

    public static String getDeepLinkContent() {
        if (isUninitialized()) {
            return null;
        }
        return sInstance.iplPrefStorage.getDeepLinkContent();
    }


    /**
     * The IplConfig globals are set before validation, so they change even when the parameters are
     * then rejected.
     */
    public static void init(InitParameter initParameter) {
        IplConfig.debug = initParameter.debug;
        IplConfig.environment = initParameter.environment;
        IplConfig.facebookEnabled = initParameter.facebookEnabled;
        IPLLib.init(initParameter, new DefaultSender(initParameter.context,
                initParameter));
    }

    /**
     * Invalid parameters leave the instance untouched, or throw in strict mode. A repeated init
     * reuses the same instance, so deeplinkListener and isRequsting keep their earlier values
     * while every other field is replaced.
     */
    public static void init(InitParameter initParameter, Sender moPubSender) {
        if (initParameter == null || !initParameter.isValid()) {
            if (IplConfig.debug) {
               LogHelper.e(TAG,"Illegal Argument");
            }
            return;
        }

        getInstance();
        sInstance.initialized = true;

        sInstance.parameter = initParameter.copy();
        sInstance.context = initParameter.context;
        sInstance.sender = moPubSender;
        sInstance.iplPrefStorage = IplPrefStorage.getInstance(initParameter.context);
        sInstance.sharedPreferences = initParameter.context.getSharedPreferences(STATE_STORAGE, Context.MODE_PRIVATE);
        sInstance.deeplinkDataSource = new DefaultDeeplinkDataSource();
        TaskRunner.init();
    }

    private static String getSignDigest() {
        return sInstance.parameter.signDigest;
    }

    /**
     * Throttles on the stored last report time. For example, a stored 0 makes the gap larger than
     * 7,200,000 ms, so all four reports are sent. The time is recorded only after the reports have
     * been issued.
     */
    public static void tryReportPeriodStatus() {
        if (isUninitialized()) {
            return;
        }
        long lastCount = IplPrefStorage.getInstance(sInstance.context).getLastStatusReportTime();
        long current = System.currentTimeMillis();
        //大于2小时就发送
        if (current - lastCount > TWO_HOUR_LONG_MILLIS) {
            sInstance.sender.reportSignDigest(getSignDigest());
            sInstance.sender.reportPeriodStatus();
            sInstance.sender.reportDeviceStatus(sInstance.context);
            reportStatus();
            IplPrefStorage.getInstance(sInstance.context).recordStatusReportTime();
        } else if (IplConfig.debug) {
           LogHelper.e(TAG,"Past time: %dms, less than 2h. Skip report", current - lastCount);
        }
    }

    /**
     * Any exception from the sender's reportStatus is swallowed and only logged in debug mode.
     */
    private static void reportStatus() {
        if (isUninitialized()) {
            return;
        }
        try {
            sInstance.sender.reportStatus();
        } catch (Exception e) {
            if (IplConfig.debug) {
                LogHelper.e(TAG,"Not default sender", e);
            }
        }
    }

    /**
     * Manual path for apps with autoContextReport off; it reads sInstance.parameter directly, so
     * init must have run first.
     */
    public static void reportContextInformation() {
        if (sInstance.parameter.autoContextReport) {
            throw new IllegalStateException("called with param " +
                    "autoContextReport set to true.");
        }
        reportContextInformationInternal();
    }

    /**
     * Moves the work onto TaskRunner.execute; the limits are checked inside the runnable, not
     * here.
     */
    private static void reportContextInformationInternal() {
        if (isUninitialized()) {
            return;
        }

        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                sInstance.reportContextInformationInternalSync();
            }
        });
    }

    /**
     * Each delivery attempts a status report, then schedules the next alarm 12 hours (43,200,000
     * ms) ahead. It uses the same request code 0 and action as startAlarm, so only one matching
     * pending intent exists at a time.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_ALARM_RECEIVER.equals(intent.getAction())) {
                tryReportPeriodStatus();
                Intent nextIntent = new Intent(context, AlarmReceiver.class);
                nextIntent.setAction(ACTION_ALARM_RECEIVER);

                PendingIntent sender = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent
                        .FLAG_UPDATE_CURRENT);


                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                //设置闹铃的间隔时间
                int interval = 12 * 60 * 60 * 1000;

                // From API 19 on, AlarmManager.set may be delivered inexactly, so setExact is used
                // there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC, System
                            .currentTimeMillis() + interval, sender);
                } else {

                    am.set(AlarmManager.RTC, System
                            .currentTimeMillis() + interval, sender);
                }
            }
        }
    }

    /**
     * One-shot receiver: on the first connectivity change that finds a usable network, it
     * unregisters itself and posts its runnable.
     */
    class NetworkReceiver extends BroadcastReceiver {

        private final Runnable runnable;

        NetworkReceiver(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (networkAvailable()) {
                    context.unregisterReceiver(this);
                    TaskRunner.post(runnable);
                }

            }
        }
    }

    /**
     * True only when an active network exists, reports itself connected and is in the CONNECTED
     * state; a missing ConnectivityManager counts as offline.
     */
    private boolean networkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo network = connectivityManager.getActiveNetworkInfo();
            if (network == null) {
                return false;
            } else {
                if (network.isConnected()) {
                    return network.getState() == NetworkInfo.State.CONNECTED;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private void startNetworkListener(NetworkReceiver networkReceiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);
    }

    /**
     * Runs at once (posted) when online; otherwise it waits for a connectivity broadcast through
     * NetworkReceiver.
     */
    private void runOnNetworkAvailable(Runnable runnable) {
        if (networkAvailable()) {
            TaskRunner.post(runnable);
        } else {
            startNetworkListener(new NetworkReceiver(runnable));
        }
    }

    /**
     * True only when stored entries 0 and 1 both fall on today's date; fewer than two entries
     * never blocks a report.
     */
    private boolean reportTooMuchToday() {
        long[] reportHistory = iplPrefStorage.getContextReportTimes();
        if (reportHistory == null || reportHistory.length < 2) {
            return false;
        }
        return DateUtils.isToday(reportHistory[0]) && DateUtils.isToday
                (reportHistory[1]);
    }

    private static final String ACTION_ALARM_RECEIVER = "com.alvarex.iplclient.lib" +
            ".ACTION_ALARM_RECEIVER";

    /**
     * True once two days (172,800,000 ms) have passed since firstActiveTime.
     */
    private boolean installedTooLongAgo() {
        return System.currentTimeMillis() - parameter.firstActiveTime >= TWO_DAY_LONG_MILLIS;
    }

    /**
     * Skips when at least two days have passed since first activation, or when reportTooMuchToday
     * holds. The report time is recorded only after the JSON is built and handed off, while
     * ContextReporter.afterReport runs even after a JSONException.
     */
    private void reportContextInformationInternalSync() {
        if (installedTooLongAgo() || reportTooMuchToday()) {
            if (DEBUG_LOG) {
                LogHelper.d(TAG,"not report for too long:" + installedTooLongAgo()
                        + " ,too much" + reportTooMuchToday());
            }
            return;
        }
        JSONObject detail = getContextInfo();
        // This local named context hides the field, which is why sInstance.context is used below.
        final JSONObject context = new JSONObject();
        try {
            context.put("context", detail);
            IPLLib.reportJson(context);
            iplPrefStorage.recordContextReportTime(System.currentTimeMillis());
        } catch (JSONException e) {
            if (IplConfig.debug) {
               LogHelper.e(TAG,"error while report context info",e);
            }
        }
        ContextReporter.afterReport(sInstance
                .context);
    }

    public static long getLaunchTime() {
        return mLaunchTime;
    }

    public static void reportJson(JSONObject object) {
        if (isUninitialized()) {
            return;
        }
        sInstance.sender.reportJson(object);
    }

    public static void reportEvent(String name, String extra) {
        if (isUninitialized()) {
            return;
        }
        sInstance.sender.reportEvent(name, extra);
    }

    /**
     * Fetches the install referrer once it is confirmed.
     */
    public static void fetchInstallReferrer(final Callback<InstallReferrer>
                                                    callback) {
        if (isUninitialized()) {
            return;
        }
        // The callback receives whatever referrer is stored once confirmed, including the empty
        // one forced after the wait.
        sInstance.runOnInstallReferrerConfirmed(new Runnable() {
            @Override
            public void run() {
                callback.onResult(sInstance.iplPrefStorage.getInstallReferrer());
            }
        });
    }

    /**
     * Waits for the deep link first and only then for the referrer, and then reads the combined
     * info from storage.
     */
    public static void fetchInstallInfo(final Callback<InstallInfo> callback) {
        if (isUninitialized()) {
            return;
        }
        sInstance.runOnDeeplinkConfirmed(new Runnable() {
            @Override
            public void run() {
                sInstance.runOnInstallReferrerConfirmed(new Runnable() {
                    @Override
                    public void run() {
                        InstallInfo res = sInstance.iplPrefStorage.getInstallInfo(sInstance.parameter);
                        callback.onResult(res);
                    }
                });
            }
        });
    }

    /**
     * If the deep link is already confirmed, the runnable is posted at once; otherwise it is
     * queued and a fetch is started.
     */
    private void runOnDeeplinkConfirmed(Runnable runnable) {
        boolean had = iplPrefStorage.isDeepLinkConfirmed();
        if (had) {
            TaskRunner.post(runnable);
        } else {
            runOnConfirm(runnable);
        }
    }

    /**
     * The runnable is queued before the request starts, so it is included even if the fetch
     * settles right away.
     */
    private void runOnConfirm(Runnable runnable) {
        deeplinkListener.add(runnable);
        startDeeplinkRequest();
    }

    /**
     * Synchronized with the flag check so that concurrent callers start only one fetch chain.
     */
    private synchronized void startDeeplinkRequest() {
        if (!isRequsting) {
            isRequsting = true;
            tryFetchDeeplinkContent();
        }
    }

    /**
     * Referrer gate measured from firstActiveTime. For example, at firstActiveTime + 10,000 ms the
     * delay is 57,000 ms; at + 70,000 ms the 67,000 ms limit has passed, so an empty referrer is
     * stored and the runnable is posted immediately.
     */
    private void runOnInstallReferrerConfirmed(final Runnable runnable) {

        //已经收到installer referrer，直接运行后续任务
        if (iplPrefStorage.isInstallReferrerConfirmed()) {
            TaskRunner.post(runnable);
            return;
        }

        //等待installer referrer.


        long waitingTime = System.currentTimeMillis() - parameter.firstActiveTime;

        if (waitingTime > WAIT_REFERRER_TIME_SPEC) {

            sInstance.sender.reportStep("force_referrer_confirm");
            iplPrefStorage.setInstallReferrer(iplPrefStorage.createInstallReferrer(null));
            TaskRunner.post(runnable);
        } else {
            sInstance.sender.reportStep("wait_referrer");
            TaskRunner.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    // The referrer may have arrived during the wait, so it is forced only if still
                    // unconfirmed; the runnable is then run directly on the delayed task.
                    if (!iplPrefStorage.isInstallReferrerConfirmed()) {
                        sInstance.sender.reportStep("force_referrer_confirm");
                        iplPrefStorage.setInstallReferrer(iplPrefStorage.createInstallReferrer(null));
                    }
                    runnable.run();
                }
            }, parameter.firstActiveTime + WAIT_REFERRER_TIME_SPEC - System.currentTimeMillis());
        }


    }

    /**
     * Settles the deep link: it either uses a confirmed one, forces an empty one, or fetches it
     * once online. Each path that settles ends in runAllDeeplinkListener.
     */
    private void tryFetchDeeplinkContent() {

        if (iplPrefStorage.isDeepLinkConfirmed()) {

            sInstance.sender.reportStep("had_deep_link");
            runAllDeeplinkListener();
            return;
        } else {
            // Gives up with empty content once one request has been counted, or when Facebook
            // support is off.
            if (iplPrefStorage.getDeepLinkRequestCount() >= 1 || !IplConfig.facebookEnabled) {
                iplPrefStorage.setDeepLinkContent("");
                sInstance.sender.reportStep("force_deep_link");
                runAllDeeplinkListener();
                return;
            }
        }
        if (IplConfig.facebookEnabled) {
                runOnNetworkAvailable(new Runnable() {

                    @Override
                    public void run() {
                        // The step carries the count before the increment, e.g. "dp_request_0" for
                        // the first request.
                        sInstance.sender.reportStep("dp_request_" + iplPrefStorage
                                .getDeepLinkRequestCount());
                        iplPrefStorage.increaseDeepLinkRequestCount();
                        deeplinkDataSource.fetchDeeplink(context,
                                getFacebookApplicationId(), new AppLinkData
                                        .CompletionHandler() {
                                    @Override
                                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                                        // Re-entering finds the count at 1 or more and forces
                                        // empty content, so an empty result is not retried a
                                        // second time.
                                        if (appLinkData == null || appLinkData.getTargetUri() == null) {
                                            // no deep link yet, try again or give up
                                            tryFetchDeeplinkContent();
                                            return;
                                        }
                                        iplPrefStorage.setDeepLinkContent(appLinkData
                                                .getTargetUri().toString());
                                        runAllDeeplinkListener();
                                    }
                                        });
                    }
                });
        }
    }

    /**
     * Synchronous: reads the stored info as it is now without waiting for confirmations; lenient
     * mode before init answers true.
     */
    public static boolean isOrganicUser() {
        if (isUninitialized()) {
            return true;
        }
        final InstallInfo info = sInstance
                .iplPrefStorage.getInstallInfo(sInstance.parameter);
        return sInstance.isOrganic(info);
    }

    /**
     * Reads the com.facebook.sdk.ApplicationId meta-data from the manifest; a missing value or
     * package throws IllegalStateException.
     */
    private static String getFacebookApplicationId() {
        if (isUninitialized()) {
            return null;
        }
        try {
            ApplicationInfo ai = sInstance.context.getPackageManager()
                    .getApplicationInfo(sInstance.context
                                    .getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String facebookApplicationId = bundle.getString("com.facebook.sdk.ApplicationId");
            if (facebookApplicationId == null || facebookApplicationId.length() <= 0) {
                throw new IllegalStateException(FB_APP_ID_NOT_FOUND);
            }
            if (DEBUG_LOG) {
               LogHelper.e(TAG,"facebook id: " + facebookApplicationId);
            }
            return facebookApplicationId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        throw new IllegalStateException(FB_APP_ID_NOT_FOUND);
    }

    public static InstallInfo getInstallInfo() {
        if (isUninitialized()) {
            return null;
        }

        return sInstance.iplPrefStorage.getInstallInfo(sInstance.parameter);
    }

    public static InstallReferrer getInstallReferrer() {
        if (isUninitialized()) {
            return null;
        }
        return sInstance.iplPrefStorage.getInstallReferrer();
    }

    /**
     * Returns false once init has succeeded. Before that, lenient mode returns true so callers
     * exit quietly; otherwise IllegalStateException is thrown.
     */
    private static boolean isUninitialized() {

        if (sInstance != null && sInstance.initialized) {
            return false;
        }
        if (IplConfig.isLenient()) {
            return true;
        }
        throw new IllegalStateException(INIT_NOT_CALLED);

    }

    /**
     * Lazy creation with a second null check inside the class lock, so racing callers build only
     * one instance.
     */
    private static IPLLib getInstance() {
        if (sInstance == null) {
            synchronized (IPLLib.class) {
                if (sInstance == null) {
                    sInstance = new IPLLib();
                }
            }
        }
        return sInstance;
    }

    /**
     * Posts every queued runnable through TaskRunner, then empties the list so none is posted
     * twice by a later drain.
     */
    private void runAllDeeplinkListener() {
        for (Runnable runnable : deeplinkListener) {
            TaskRunner.post(runnable);
        }
        deeplinkListener.clear();
    }

    /**
     * Rechecks needReportInstallInfo on the worker thread, so a callback arriving after the report
     * was marked done sends nothing.
     */
    private synchronized void reportInstallInfo(final InstallInfo info) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                if (needReportInstallInfo()) {
                    info.setKey(KeyProvider.getKey(context));
                    sender.reportInstallInfo(info);
                    installInfoReported();
                }
            }
        });
    }

    /**
     * FLAG_NO_CREATE returns null when no matching pending intent exists, so the alarm is created
     * only once. It first fires 67 seconds later, after which AlarmReceiver reschedules it; a
     * SecurityException is swallowed.
     */
    private void startAlarm() {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ACTION_ALARM_RECEIVER);
        PendingIntent existingSender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE);

        if (existingSender == null) {
            //设置定时器
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent
                    .FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService
                    (Context.ALARM_SERVICE);
            long firstTime = 67 * 1000;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC, System
                            .currentTimeMillis() + firstTime, sender);
                } else {
                    alarmManager.set(AlarmManager.RTC, System
                            .currentTimeMillis() + firstTime, sender);
                }
            } catch (SecurityException e) {
                if (DEBUG_LOG) {
                    e.printStackTrace();
                }
            }
        }
    }
}
