/*
 * Robolectric tests that drive IPLLib through its public calls. Most tests give init a proxy
 * Sender that records each call as "method:firstArgument" in calls, and called() filters those
 * records by method. IPLLib works across TaskRunner's worker and the main looper, so tests call
 * flush() before asserting. setUp clears the IPLLib singleton by reflection, resets the config,
 * syncs Android's clock and reports a connected WiFi network, so each test starts fresh. One test
 * instead uses the default sender against a local HTTP server.
 */
package com.alvarex.iplclient.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.alvarex.iplclient.basic.IPLLib.InitParameter;
import com.duapps.ad.InstallInfo;
import com.duapps.ad.InstallReferrer;
import com.duapps.ad.IplConfig;
import com.duapps.ad.IplPrefStorage;
import com.duapps.ad.Sender;
import com.duapps.ad.TaskRunner;
import com.facebook.applinks.AppLinkData;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class IPLLibTest {
    private static final long HOUR = 3600000L;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * InstallInfo is flattened to "referrer|deepLink|hasKey", so no referrer or link with a key
     * set records "||true"; an InstallReferrer records its text.
     */
    private final Sender sender = (Sender) Proxy.newProxyInstance(Sender.class.getClassLoader(),
            new Class<?>[]{Sender.class}, (proxy, method, args) -> {
                // Methods without arguments receive null args and record "", as in
                // "reportStatus:".
                Object a = args == null ? "" : args[0];
                if (a instanceof InstallInfo) {
                    InstallInfo info = (InstallInfo) a;
                    a = info.getReferrer() + "|" + info.getDeepLink() + "|" + (info.getKey() != null);
                } else if (a instanceof InstallReferrer) {
                    a = ((InstallReferrer) a).getReferrer();
                }
                calls.add(method.getName() + ":" + a);
                return null;
            });
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clearing sInstance makes every test's init build a new instance.
        Field instance = IPLLib.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // With debug on, IplConfig.isLenient() is false, so misuse throws.
        IplConfig.debug = true;
        IplConfig.facebookEnabled = false;
        // No deferred link unless a test sets one.
        AppLinkData.setDeferredTargetUri(null);
        // Android's clock (read by DateUtils.isToday) starts near 0 under Robolectric.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // A connected WiFi network makes the context report's net_type read "wifi".
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private InitParameter parameter(long sinceActive) {
        InitParameter parameter = new InitParameter(context);
        // First activity sinceActive milliseconds ago; parameter(24 * HOUR) means one day ago.
        parameter.firstActiveTime = System.currentTimeMillis() - sinceActive;
        parameter.signDigest = "ab12";
        parameter.environment = "test";
        parameter.languageCode = "en";
        parameter.debug = true;
        return parameter;
    }

    private InstallReferrer referrer(String text) {
        return IplPrefStorage.getInstance(context).createInstallReferrer(text);
    }

    /** Lets the worker thread and the main looper take turns until both are done. */
    private void flush() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Each round waits until the single worker reaches a marker, so every task queued before
        // it has run, then runs one pending main looper task, which may queue more worker work.
        // Twenty rounds bound the loop even if tasks keep coming.
        for (int i = 0; i < 20; i++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskRunner.execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            if (!main.isIdle()) {
                main.runOneTask();
            }
        }
    }

    private List<String> called(String method) {
        List<String> values = new ArrayList<>();
        // Copied first because worker threads may still be adding calls.
        for (String call : new ArrayList<>(calls)) {
            if (call.startsWith(method + ":")) {
                // "reportStep:new_user" yields "new_user".
                values.add(call.substring(method.length() + 1));
            }
        }
        return values;
    }

    @Test
    public void initRejectsInvalidParameters() {
        InitParameter bad = new InitParameter(context);
        bad.debug = true;
        Exception e = assertThrows(IllegalArgumentException.class, () -> IPLLib.init(bad));
        // In debug mode all failures are gathered into one message, in this fixed order.
        assertEquals("First active time <= 0.Illegal sign.Illegal env.Illegal lc.", e.getMessage());
        // After the failed init there is no instance, so getInstallInfo throws.
        assertThrows(IllegalStateException.class, IPLLib::getInstallInfo);
        // Without debug the same parameters are accepted, and getInstallInfo returns null.
        bad.debug = false;
        IPLLib.init(bad);
        assertNull(IPLLib.getInstallInfo());
    }

    @Test
    public void applicationStartedReportsInstallInfoOnce() throws Exception {
        InitParameter parameter = parameter(24 * HOUR);
        parameter.autoContextReport = true;
        IPLLib.init(parameter, sender);
        IPLLib.applicationStarted();
        flush();
        // The second start adds only "nf_no_need_report", so the install info is reported once.
        IPLLib.applicationStarted();
        flush();
        assertEquals(Arrays.asList("first_need_report", "new_user", "force_deep_link",
                "force_referrer_confirm", "install_info_generated", "nf_no_need_report"),
                called("reportStep"));
        assertEquals(Arrays.asList("||true"), called("reportInstallInfo"));
        assertEquals(1, called("reportPeriodStatus").size());
        // The two starts yield two JSON reports in all.
        assertEquals(2, called("reportJson").size());
        // No referrer was ever sent, so it is settled as "", matching the force_referrer_confirm
        // step.
        assertEquals("", IPLLib.getInstallReferrer().getReferrer());
        // Exactly one alarm is left scheduled.
        assertEquals(1, shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertTrue(IPLLib.getLaunchTime() > 0);
    }

    @Test
    public void sentReferrerReachesWaitingFetch() throws Exception {
        IPLLib.init(parameter(66000), sender);
        List<String> got = Collections.synchronizedList(new ArrayList<String>());
        // The fetch is registered before any referrer exists, which records "wait_referrer".
        IPLLib.fetchInstallReferrer(value -> got.add(value.getReferrer()));
        IPLLib.requestSendInstallRefer(referrer("utm_source=ad"));
        // flush() only waits for worker tasks already due, so the real sleep lets any
        // executeDelayed task of up to 1.5 s come due first.
        Thread.sleep(1500);
        flush();
        assertEquals(Arrays.asList("utm_source=ad"), got);
        assertEquals(Arrays.asList("utm_source=ad"), called("reportInstallReferrer"));
        assertEquals(Arrays.asList("wait_referrer", "referrer_confirm"), called("reportStep"));
    }

    @Test
    public void facebookDeepLinkJoinsReferrerInInstallInfo() throws Exception {
        IplConfig.facebookEnabled = true;
        // Makes the deferred link fetch answer with this link.
        AppLinkData.setDeferredTargetUri(Uri.parse("game://level/3"));
        IPLLib.init(parameter(24 * HOUR), sender);
        // The referrer is sent before the fetch, so the install info joins it with the Facebook
        // link.
        IPLLib.requestSendInstallRefer(referrer("utm_source=ad"));
        List<InstallInfo> got = new ArrayList<>();
        IPLLib.fetchInstallInfo(got::add);
        flush();
        assertEquals("game://level/3", IPLLib.getDeepLinkContent());
        assertEquals("game://level/3", got.get(0).getDeepLink());
        assertEquals("utm_source=ad", got.get(0).getReferrer());
    }

    @Test
    public void emptyDeepLinkIsRequestedOnceThenSettled() throws Exception {
        IplConfig.facebookEnabled = true;
        IPLLib.init(parameter(24 * HOUR), sender);
        // An array, so that the lambda can write the flag.
        boolean[] heard = {false};
        IPLLib.addDeepLinkListener(() -> heard[0] = true);
        IPLLib.fetchInstallInfo(value -> { });
        flush();
        // With no deferred link, "" is stored as the settled content, and listeners still hear of
        // it.
        assertEquals("", IPLLib.getDeepLinkContent());
        assertTrue(heard[0]);
        assertEquals(Arrays.asList("dp_request_0", "force_deep_link", "force_referrer_confirm"),
                called("reportStep"));
    }

    @Test
    public void organicCheckAnswersOncePerCall() throws Exception {
        IPLLib.init(parameter(24 * HOUR), sender);
        List<Boolean> answers = Collections.synchronizedList(new ArrayList<Boolean>());
        // Asked before any referrer exists, the first answer is true.
        IPLLib.confirmIsOrganicUser(answers::add);
        flush();
        IPLLib.requestSendInstallRefer(referrer("utm_source=ad"));
        // The sent referrer makes the user non-organic at once, with no flush needed.
        assertFalse(IPLLib.isOrganicUser());
        IPLLib.confirmIsOrganicUser(answers::add);
        flush();
        // One answer per call, in call order.
        assertEquals(Arrays.asList(true, false), answers);
    }

    @Test
    public void passThroughReportsReachTheServer() throws Exception {
        List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 picks a free port, bound to loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 200 keeps DefaultSender from logging a failure; -1 means no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            IplConfig.reportUrl = "http://localhost:" + server.getAddress().getPort() + "/report";
            // Without a sender, the reports go through the posting default sender.
            IPLLib.init(parameter(HOUR));
            IPLLib.reportActive(Sender.ActiveType.LAUNCH);
            IPLLib.reportEvent("level_end", "3");
            IPLLib.reportJson(new JSONObject().put("score", 7));
            // The single worker posts in call order, so bodies 0, 1 and 2 match the active, event
            // and JSON calls.
            flush();
        } finally {
            server.stop(0);
            // Cleared so that later tests post nothing.
            IplConfig.reportUrl = null;
        }
        assertEquals(3, bodies.size());
        JSONObject active = new JSONObject(bodies.get(0));
        assertEquals("active", active.getString("kind"));
        assertEquals("LAUNCH", active.getString("type"));
        assertEquals("test", active.getString("env"));
        // The event's extra stays the string "3".
        assertEquals("3", new JSONObject(bodies.get(1)).getString("extra"));
        assertEquals(7, new JSONObject(bodies.get(2)).getJSONObject("data").getInt("score"));
    }

    @Test
    public void periodStatusWaitsTwoHoursAndAlarmRepeats() throws Exception {
        IPLLib.init(parameter(HOUR), sender);
        IPLLib.applicationStarted();
        IPLLib.tryReportPeriodStatus();
        // The digest from parameter(), "ab12", is reported along with one period status.
        assertEquals(Arrays.asList("ab12"), called("reportSignDigest"));
        assertEquals(1, called("reportPeriodStatus").size());
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        // The first alarm is due within 67 s.
        assertTrue(first.getTriggerAtMs() <= System.currentTimeMillis() + 67000);
        // Firing the alarm's PendingIntent, then idling the main looper, delivers the broadcast to
        // the receiver.
        first.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms.getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis() + 11 * HOUR);
        // The next alarm lies more than 11 hours out, and the alarm added no second period report.
        assertEquals(1, called("reportPeriodStatus").size());
    }

    @Test
    public void alarmInFreshProcessOnlySetsNextAlarm() {
        // Lenient mode, since this receiver runs in a process where init never ran.
        IplConfig.debug = false;
        Intent alarm = new Intent("com.alvarex.iplclient.lib.ACTION_ALARM_RECEIVER");
        new IPLLib.AlarmReceiver().onReceive(context, alarm);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Its only effect is the next alarm, more than 11 hours out.
        assertTrue(alarms.getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis() + 11 * HOUR);
    }

    @Test
    public void contextReportedTwiceADayWithinTwoDays() throws Exception {
        IPLLib.init(parameter(49 * HOUR), sender);
        // Four manual calls in all, for an install 49 and then 36 hours old, yield only two
        // reports.
        IPLLib.reportContextInformation();
        IPLLib.init(parameter(36 * HOUR), sender);
        for (int i = 0; i < 3; i++) {
            IPLLib.reportContextInformation();
        }
        flush();
        List<String> reports = called("reportJson");
        assertEquals(2, reports.size());
        // The proxy recorded the JSONObject through toString(), so it parses back here.
        JSONObject detail = new JSONObject(reports.get(0)).getJSONObject("context");
        assertEquals("user_action", detail.getString("trigger_by"));
        assertEquals("wifi", detail.getString("net_type"));
        // The context object holds exactly 12 keys.
        assertEquals(12, detail.length());
        InitParameter auto = parameter(HOUR);
        auto.autoContextReport = true;
        IPLLib.init(auto, sender);
        // With autoContextReport on, a manual call throws in debug mode.
        assertThrows(IllegalStateException.class, IPLLib::reportContextInformation);
    }
}
