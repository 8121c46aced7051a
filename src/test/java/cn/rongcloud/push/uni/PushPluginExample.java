/*
 * Runs the plugin end to end under Robolectric and prints what a uni-app page would see, without
 * asserting anything. It starts the app hook, sets token and click callbacks on the
 * RCUniPushManager singleton, then drives the listener the hook installed. It feeds in a token and
 * the same click twice, then lists the activities those clicks started. Next it marks statistics
 * initialized so that starting registration flushes the kept click, and last it registers custom
 * message types. The output follows that order, and every printed value comes from the plugin's
 * own handling.
 */
package cn.rongcloud.push.uni;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.rongcloud.im.wrapper.constants.RCIMIWNativeCustomMessagePersistentFlag;
import cn.rongcloud.im.wrapper.utils.RCIMIWNativeCustomMessageUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;

import io.rong.imlib.RongCoreClientImpl;
import io.rong.imlib.statistics.Statistics;
import io.rong.push.PushEventListener;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The start: plays the uni-app host (app start, JS pages) and the push service around the plugin,
 * and prints what the pages get. Run with {@code mvn -q test -Dtest=PushPluginExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPluginExample {

    @Test
    public void run() {
        Application application = RuntimeEnvironment.getApplication();
        // The host starts the app.
        new RCUniPushAppHookProxy().onCreate(application);
        // Reads back what the hook overlaid on the one shared AGConnect config; getString gives
        // null when nothing was loaded.
        System.out.println("AGConnect app_id: " + AGConnectServicesConfig.fromContext(application).getString("client/app_id"));

        // A page sets its callbacks.
        RCUniPushManager.getInstance().setOnTokenReceivedCallback(data -> System.out.println("JS token callback: " + data));
        RCUniPushManager.getInstance().setPushCallback(data -> System.out.println("JS push callback: " + data));

        // The push service reports a token and a click, then the same click again.
        PushEventListener listener = RongPushClient.getPushEventListener();
        listener.onTokenReceived(PushType.HUAWEI, "huawei-token-0001");
        PushNotificationMessage message = new PushNotificationMessage();
        message.setPushId("push-0001");
        message.setConversationType(1);
        message.setTargetId("user-0002");
        message.setSenderId("user-0002");
        message.setPushTitle("Alice");
        message.setPushContent("Hello");
        message.setPushData("{\"orderId\":42}");
        // Both clicks carry the same pushId. Per the proxy test, the second one within three
        // seconds still returns true but neither reaches the callback nor starts an activity.
        for (int i = 0; i < 2; i++) {
            System.out.println("click handled: " + listener.onNotificationMessageClicked(application, PushType.HUAWEI, message));
        }
        Intent started;
        // Each getNextStartedActivity call removes one intent from Robolectric's record of started
        // activities, and null ends the loop.
        while ((started = shadowOf(application).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + started);
        }

        // The SDK starts registering once statistics is up: the kept click is recorded.
        Statistics.sharedInstance().setInitialized(true);
        // Statistics was uninitialized when the click arrived, so the click was kept. This start
        // records it through RongPushClient.recordNotificationEvent.
        listener.onStartRegister(Arrays.asList(PushType.RONG, PushType.HUAWEI));
        System.out.println("click events recorded: " + RongPushClient.getRecordedEvents().size());

        // A page registers its custom message types.
        RCIMIWNativeCustomMessageUtils.registerCustomMessageType("app:card", RCIMIWNativeCustomMessagePersistentFlag.COUNTED);
        // PERSISTED, so the media map shows wrapper code 1, and the SDK registry shows flag
        // ISPERSISTED with kind MEDIA.
        RCIMIWNativeCustomMessageUtils.registerCustomMediaMessageType("app:video", RCIMIWNativeCustomMessagePersistentFlag.PERSISTED);
        System.out.println("custom messages: " + RCIMIWNativeCustomMessageUtils.getCustomMsg());
        System.out.println("custom media messages: " + RCIMIWNativeCustomMessageUtils.getCustomMediaMsg());
        // This walks the live SDK registry, which also holds types registered by any earlier test
        // in the same JVM.
        RongCoreClientImpl.getCustomMessageTypes().forEach((identifier, info) ->
                System.out.println("registered with the SDK: " + identifier + " flag " + info.getFlag() + " " + info.getType()));
    }
}
