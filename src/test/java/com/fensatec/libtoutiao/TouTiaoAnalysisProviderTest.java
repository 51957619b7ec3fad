/*
 * Tests the TouTiao provider against a local GameServer and AppLog classes that write each call to
 * the log. setUp resets the static state and starts the content provider, and each test fires
 * events. Each test then compares the GameReportHelper and AppLog log lines and the missions the
 * server received. Background work is awaited by posting a marker task, and timed work runs by
 * advancing Robolectric's paused main looper.
 */
package com.fensatec.libtoutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.conf.GameConf;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNUserinfo;

import gameserver.GameServer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The game's events, through the provider that the core builds from the registered factory. */
@RunWith(RobolectricTestRunner.class)
public class TouTiaoAnalysisProviderTest {
    /**
     * Installed as the application's meta-data in setUp, so keys put into it later in a test are
     * seen at read time.
     */
    private final Bundle metaData = new Bundle();
    private GameServer server;
    private BaseAnalysisProvider provider;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(0, 2);
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = metaData;
        metaData.putString("FN_SERVER_URL", server.url());
        // GameConf fields are static, so each test restarts them from -1 and null here.
        GameConf.postbackTtl = -1;
        GameConf.delayPayList = null;
        FNUserinfo.getInstance().FnUid = "u1";
        FNUserinfo.getInstance().LoginType = 2;
        Robolectric.setupContentProvider(InitializeContentProvider.class);
        GameConf.setClientPostback();
        List<BaseAnalysisProvider> providers = FNContext.getInstance().getAnalysis().getProviders();
        // Every setUp builds one more provider on the shared FNContext, and getProviders returns
        // them all, so the newest one is the last.
        provider = providers.get(providers.size() - 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String logs(String tag) {
        // Each message gets a trailing newline, so the expected strings below end every event with
        // \n.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg + "\n").collect(Collectors.joining());
    }

    private static String reports() {
        return logs("GameReportHelper");
    }

    /**
     * The main looper is paused: posted or delayed main-thread work runs only when this advances
     * the clock, and 0 runs only what is already due.
     */
    private static void runMainLooper(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until the background thread has run what was posted to it so far. */
    private static void drainBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Tasks run in post order, so this marker finishes only after every earlier task; the test
        // fails if that takes over 20 s.
        FNContext.getInstance().getBgThreadHandler().post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** Waits until the server has received the mission, and returns its body. */
    private JSONObject awaitMission(String mission) throws Exception {
        // Polls for up to 400 × 50 ms = 20 s. A request is stored as "mission body", so the body
        // starts one character after the name.
        for (int i = 0; i < 400; i++) {
            for (String request : server.received()) {
                if (request.startsWith(mission + " ")) {
                    return new JSONObject(request.substring(mission.length() + 1));
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(mission + " not received: " + server.received());
    }

    /**
     * The value "True" exercises the case-insensitive check. The tests expect client postback to
     * be on after consent is given again, and the log is cleared so that consent's AppLog lines
     * are not counted.
     */
    private void enableClientPostback() {
        metaData.putString("FN_CLIENT_POSTBACK", "True");
        provider.onPrivacyAuthorization(true);
        ShadowLog.clear();
    }

    private static FNOrderResult order(String payMethod) {
        FNOrderResult order = new FNOrderResult();
        order.info.ContentType = "gem";
        order.info.Title = "60 gems";
        order.info.Pid = "p60";
        // 1999 cents. The reports below expect 19, so the cents are dropped, not rounded to 20.
        order.info.Amount = 1999;
        order.payMethod = payMethod;
        return order;
    }

    @Test
    public void consentInitialisesAppLogFromMetaData() {
        // putInt checks that a numeric app id is read through toString (appId:1234). A debug value
        // of "TRUE" turns encryption off.
        metaData.putInt("FN_TT_APP_ID", 1234);
        metaData.putString("FN_TT_CHANNEL_ID", "store");
        metaData.putString("FN_TT_DEBUG", "TRUE");

        provider.onPrivacyAuthorization(true);

        String appLog = logs("AppLog");
        assertTrue(appLog, appLog.contains("setEncryptAndCompress false\n"));
        assertTrue(appLog, appLog.contains("init {appId:1234, channel:store,"));
    }

    @Test
    public void consentChannelFallsBackAndReleaseEncrypts() {
        // A channel of "default" falls back to FN_CHANNEL_ID; with that key removed, the channel
        // comes out empty rather than null.
        metaData.putString("FN_TT_CHANNEL_ID", "default");
        metaData.putString("FN_CHANNEL_ID", "fn");
        provider.onPrivacyAuthorization(true);
        String appLog = logs("AppLog");
        assertTrue(appLog, appLog.contains("channel:fn,"));
        assertTrue(appLog, appLog.contains("setEncryptAndCompress true\n"));

        metaData.remove("FN_CHANNEL_ID");
        provider.onPrivacyAuthorization(true);
        assertTrue(logs("AppLog").contains("channel:,"));
    }

    @Test
    public void refusedConsentInitialisesNothing() {
        provider.onPrivacyAuthorization(false);

        assertEquals("", logs("AppLog"));
    }

    @Test
    public void sessionReachesAppLog() {
        provider.onAccountRequestFinished();
        provider.onLifecycleActivityResume();
        provider.onLifecycleActivityPause();

        String appLog = logs("AppLog");
        assertTrue(appLog, appLog.contains("setUserUniqueID u1\n"));
        assertTrue(appLog, appLog.contains("onResume org.robolectric.default\nonPause org.robolectric.default\n"));
    }

    @Test
    public void registrationIsReported() throws Exception {
        provider.onPlayerRegister("qq", "acc");
        provider.onRegistration();

        // onRegistration, with postbackTtl at -1, reports at once under method "wechat" and posts
        // reg_postbacked with the current uid.
        assertEquals("register [qq, true]\nregister [wechat, true]\n", reports());
        assertEquals("u1", awaitMission("reg_postbacked").getString("fn_uid"));
    }

    @Test
    public void loginIsReportedAndReplaysTheDelayedPaysOnce() throws Exception {
        enableClientPostback();
        GameConf.delayPayList = new JSONArray("[{\"amount\":600,\"report_id\":3,\"paymethod\":\"wx\"}]");

        provider.onPlayerLogin("qq", "acc", 1, 1, 1, false);
        assertNull(GameConf.delayPayList);
        assertEquals(3, awaitMission("pay_postbacked").getInt("report_id"));
        runMainLooper(0);
        provider.onPlayerLogin("qq", "acc", 1, 1, 1, false);
        drainBackground();
        runMainLooper(0);

        // Fields missing from the delayed entry come out empty with contentNum 1. 600 cents report
        // as 6, and the second login replays nothing.
        assertEquals("login [qq, true]\ncheckout [, , , 1, true, , , true, 6]\n"
                + "purchase [, , , 1, wx, ¥, true, 6]\nlogin [qq, true]\n", reports());
    }

    @Test
    public void deferredRegistrationReportsOnceAfterTheNewestDelay() throws Exception {
        // With a 3-second ttl, each login restarts the countdown. The second login at 2 s moves
        // the report to 5 s, so nothing appears at 4 s. One register and login pair, under
        // LoginType 2, appears at 5 s, after which postbackTtl is back to -1.
        GameConf.postbackTtl = 3;
        provider.onPlayerRegister("qq", "acc");
        provider.onRegistration();

        provider.onPlayerLogin("qq", "acc", 1, 1, 1, false);
        runMainLooper(2);
        provider.onPlayerLogin("qq", "acc", 1, 1, 1, false);
        runMainLooper(2);
        assertEquals("", reports());
        runMainLooper(1);

        assertEquals("register [2, true]\nlogin [2, true]\n", reports());
        assertEquals(-1, GameConf.postbackTtl);
        awaitMission("reg_postbacked");
        provider.onPlayerRegister("qq", "acc");
        assertTrue(reports().endsWith("register [qq, true]\n"));
    }

    @Test
    public void reportRegisterSendsAtOnceForZeroAndNeverWhenNegative() {
        // A negative delay reports nothing even after 60 s, while 0 reports at once without any
        // looper time.
        RegCutDown.ReportRegister(-1);
        runMainLooper(60);
        assertEquals("", reports());

        RegCutDown.ReportRegister(0);
        assertEquals("register [2, true]\nlogin [2, true]\n", reports());
    }

    @Test
    public void progressReachesItsEvents() {
        provider.onCreateRole("hero", 1, "acc");
        provider.onPlayerLevelUp(7);
        provider.onBindAccount("phone", true);
        provider.onGuideFinish();

        assertEquals("create_gamerole [hero]\nupdate_level [7]\naccess_account [phone, true]\n"
                + "quest [, , , 0, true, ]\n", reports());
    }

    @Test
    public void directPaymentsAreReportedInWholeYuan() {
        // Without client postback, four calls give three lines: order gives a checkout, settle a
        // successful purchase and failure a failed purchase, while cancel reports nothing.
        provider.onOrder(order("alipay"));
        provider.onSettle(order("alipay"));
        provider.onPayFail(order("alipay"));
        provider.onPayCanceled(order("alipay"));

        assertEquals("checkout [gem, 60 gems, p60, 1, true, , , true, 19]\n"
                + "purchase [gem, 60 gems, p60, 1, alipay, ¥, true, 19]\n"
                + "purchase [gem, 60 gems, p60, 1, alipay, ¥, false, 19]\n", reports());
    }

    @Test
    public void clientPostbackModeSendsNoOrderFailureOrCancel() throws Exception {
        // Draining both threads shows that the reports and missions were not merely delayed.
        enableClientPostback();

        provider.onOrder(order("alipay"));
        provider.onPayFail(order("alipay"));
        provider.onPayCanceled(order("alipay"));
        drainBackground();
        runMainLooper(0);

        assertEquals("", reports());
        assertEquals(List.of(), server.received());
    }

    @Test
    public void settledPayIsReplayedAfterTheServersDelay() throws Exception {
        enableClientPostback();
        // The settle's own argument is not what gets sent: the mission and reports carry the
        // shared FNOrderResult's fields, and "ignored" never appears.
        FNOrderResult pending = FNOrderResult.getInstance();
        pending.info = order("wx").info;
        pending.payMethod = "wx";

        provider.onSettle(order("ignored"));
        JSONObject pay = awaitMission("pay_postback");
        drainBackground();
        // The server answered with ttl 2, so moving the clock 2 s fires the replay, which posts
        // report_id 1, the server's first id.
        runMainLooper(2);
        JSONObject postbacked = awaitMission("pay_postbacked");
        runMainLooper(0);

        assertEquals("{\"fn_uid\":\"u1\",\"content_type\":\"gem\",\"title\":\"60 gems\",\"pid\":\"p60\","
                + "\"paymethod\":\"wx\",\"amount\":1999}", pay.toString());
        assertEquals("checkout [gem, 60 gems, p60, 1, true, , , true, 19]\n"
                + "purchase [gem, 60 gems, p60, 1, wx, ¥, true, 19]\n", reports());
        assertEquals(1999, postbacked.getInt("amount"));
        assertEquals(1, postbacked.getInt("report_id"));
    }

    @Test
    public void answerWithNonZeroRetOrNoEntriesQueuesNothing() throws Exception {
        new PayPostbackCutDown().onResponse(true, "{\"ret\":1,\"delay_pay_list\":[{\"amount\":100}]}");
        new PayPostbackCutDown().onResponse(true, "{\"ret\":0,\"delay_pay_list\":[]}");
        drainBackground();
        runMainLooper(0);

        assertEquals("", reports());
    }

    @Test
    public void malformedEntryIsSkippedAndOneWithoutTtlReplayedAtOnce() throws Exception {
        // The string entry is skipped without stopping the loop. The object without a ttl is
        // replayed at once, with empty title and pid and a payment channel of 0.
        new PayPostbackCutDown().onResponse(true,
                "{\"ret\":0,\"delay_pay_list\":[\"oops\",{\"content_type\":\"gem\",\"amount\":1999,\"report_id\":7}]}");
        assertEquals(7, awaitMission("pay_postbacked").getInt("report_id"));
        runMainLooper(0);

        assertEquals("checkout [gem, , , 1, true, , , true, 19]\npurchase [gem, , , 1, 0, ¥, true, 19]\n",
                reports());
    }
}
