/*
 * Drives the plug-in through a whole session as a game would, and asserts nothing; its output is
 * meant to be read. It points the meta-data at a local GameServer and starts the content provider.
 * It then calls each provider's callbacks from consent through login to a settled purchase.
 * Finally it waits for the server's deferred-pay round trip before printing the requests.
 */
package com.fensatec.libtoutiao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNUserinfo;

import gameserver.GameServer;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A game that runs the plug-in, with Robolectric playing Android: mvn -B test -Dtest=GameExample.
 * It prints what reached the SDK and what the game server stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        // Port 0 takes any free port, and 2 is the ttl in seconds that the server attaches to each
        // pay it defers.
        GameServer server = new GameServer(0, 2);
        Bundle metaData = new Bundle();
        metaData.putString("FN_TT_APP_ID", "164000");
        metaData.putString("FN_TT_CHANNEL_ID", "default");
        metaData.putString("FN_CHANNEL_ID", "fn_official");
        metaData.putString("FN_TT_DEBUG", "true");
        metaData.putString("FN_CLIENT_POSTBACK", "true");
        metaData.putString("FN_SERVER_URL", server.url());
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = metaData;

        Robolectric.setupContentProvider(InitializeContentProvider.class);
        for (BaseAnalysisProvider provider : FNContext.getInstance().getAnalysis().getProviders()) {
            provider.onLifecycleApplicationCreate();
            provider.onPrivacyAuthorization(true);
            // Set before onAccountRequestFinished, which the tests show passing FnUid to
            // AppLog.setUserUniqueID.
            FNUserinfo.getInstance().FnUid = "fn_10086";
            FNUserinfo.getInstance().LoginType = 1;
            provider.onAccountRequestFinished();
            provider.onPlayerRegister("phone", "player1");
            provider.onPlayerLogin("phone", "player1", 1, 1, 10086, false);
            provider.onCreateRole("Knight", 1, "player1");
            provider.onPlayerLevelUp(2);
            provider.onLifecycleActivityResume();
            provider.onLifecycleActivityPause();

            FNOrderResult order = FNOrderResult.getInstance();
            order.info.ContentType = "gem";
            order.info.Title = "60 gems";
            order.info.Pid = "gem_60";
            order.info.Amount = 600;
            order.payMethod = "wechat";
            provider.onOrder(order);
            provider.onSettle(order);
        }

        // Once the background thread has handled the server's answer, the replay waits its ttl.
        CountDownLatch answered = new CountDownLatch(1);
        // The background Handler runs tasks in post order, so this marker runs only after the
        // pay_postback post and its answer handling are done.
        FNContext.getInstance().getBgThreadHandler().post(answered::countDown);
        answered.await(20, TimeUnit.SECONDS);
        // Robolectric's main looper is paused, so its clock is moved by the server's 2-second ttl.
        // The loop then polls for pay_postbacked for up to 300 × 50 ms = 15 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 300 && server.received().stream().noneMatch(r -> r.startsWith("pay_postbacked")); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("The game server received:");
        server.received().forEach(request -> System.out.println("  " + request));
        server.stop();
    }
}
