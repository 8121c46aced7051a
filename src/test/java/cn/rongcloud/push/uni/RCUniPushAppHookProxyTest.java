/*
 * Tests the plugin's app hook and RCUniPushManager through the push listener the hook installs. It
 * covers config loading, token and click delivery to page callbacks, and which activity a click
 * launches. It also covers keeping clicks until the SDK's statistics module is up, buffering while
 * no callback is set, and dropping repeated clicks. Every collaborator here (the manager,
 * RongPushClient, Statistics, the AGConnect config) is process-wide, so setUp resets them in a
 * fixed order before each test. Push ids come from a static counter so that no test reuses an id
 * another test already clicked.
 */
package cn.rongcloud.push.uni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.alibaba.fastjson.JSONObject;
import com.huawei.agconnect.config.AGConnectServicesConfig;

import io.dcloud.PandoraEntry;
import io.rong.imlib.statistics.Statistics;
import io.rong.push.PushEventListener;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RCUniPushAppHookProxyTest {
    /**
     * Static because JUnit builds a new instance per test. An instance counter would restart at 0,
     * and the three-second duplicate filter would swallow the repeated ids.
     */
    private static int nextPushId;

    /**
     * The same object in every test, so callbacks and buffered clicks or tokens survive from one
     * test to the next unless setUp resets them.
     */
    private final RCUniPushManager manager = RCUniPushManager.getInstance();
    /**
     * Receives what the push callback is handed; each entry is a JSONObject.
     */
    private final List<Object> clicks = new ArrayList<>();
    private final List<Object> tokens = new ArrayList<>();
    private Application application;
    private PushEventListener listener;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // Clearing the listener first means a non-null listener afterwards can only have come from
        // this onCreate.
        RongPushClient.setPushEventListener(null);
        new RCUniPushAppHookProxy().onCreate(application);
        listener = RongPushClient.getPushEventListener();
        // Drops what earlier tests left in the singletons.
        manager.setPushCallback(clicks::add);
        // Removes a token callback an earlier test set, so tokens wait for one until a test sets
        // its own.
        manager.setOnTokenReceivedCallback(null);
        // Marking statistics up and starting registration flushes clicks an earlier test kept.
        // Statistics then goes back down so that every test begins with clicks being kept.
        Statistics.sharedInstance().setInitialized(true);
        listener.onStartRegister(Collections.emptyList());
        Statistics.sharedInstance().setInitialized(false);
        // The flush just recorded those old clicks; emptying RongPushClient's list leaves room
        // only for this test's events.
        RongPushClient.getRecordedEvents().clear();
        clicks.clear();
    }

    private PushNotificationMessage message(String pushId) {
        PushNotificationMessage message = new PushNotificationMessage();
        message.setPushId(pushId);
        message.setPushContent("hello");
        return message;
    }

    private PushNotificationMessage newMessage() {
        // Post-increment: the first call gives push-0, the next push-1, and so on across the whole
        // run.
        return message("push-" + nextPushId++);
    }

    @Test
    public void startInstallsListenerAndReadsAppConfig() {
        assertNotNull(listener);
        // The expected id comes from the config file that onCreate read into the shared config.
        assertEquals("100000001", AGConnectServicesConfig.fromContext(application).getString("client/app_id"));
    }

    @Test
    public void missingConfigFileIsTolerated() {
        // Wraps the app but hands out the system assets, which lack the app's config file, so
        // reading that file fails.
        Context noAssets = new ContextWrapper(application) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        // A bare Application with no base context; its only working route to assets is
        // getApplicationContext, which returns the wrapper.
        Application app = new Application() {
            @Override
            public Context getApplicationContext() {
                return noAssets;
            }
        };
        RongPushClient.setPushEventListener(null);
        new RCUniPushAppHookProxy().onCreate(app);
        // Passing shows that onCreate still installed the listener after failing to read the
        // config.
        assertNotNull(RongPushClient.getPushEventListener());
    }

    @Test
    public void tokenReachesCallback() {
        manager.setOnTokenReceivedCallback(tokens::add);
        listener.onTokenReceived(PushType.HUAWEI, "token-1");
        // Takes the last entry because setting the callback can first deliver a token buffered by
        // an earlier test.
        JSONObject token = (JSONObject) tokens.get(tokens.size() - 1);
        // The token JSON carries pushType as the number 2 for HUAWEI, while click JSON carries the
        // getOs string instead.
        assertEquals(2, token.getIntValue("pushType"));
        assertEquals("token-1", token.getString("pushToken"));
    }

    @Test
    public void clickReachesCallbackAndLaunchesEntry() {
        PushNotificationMessage message = newMessage();
        assertTrue(listener.onNotificationMessageClicked(application, PushType.HUAWEI, message));
        assertEquals(1, clicks.size());
        JSONObject click = (JSONObject) clicks.get(0);
        assertEquals(message.getPushId(), click.getString("pushId"));
        assertEquals("hello", click.getString("pushContent"));
        // pushType is added beside ArgumentAdapter's fields, as the channel's getOs string.
        assertEquals("HW", click.get("pushType"));

        // No launcher activity resolves for the package in this test, so the click starts the
        // uni-app PandoraEntry activity.
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(PandoraEntry.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Exactly these two flags. NEW_TASK is needed because the activity is started from the
        // application context, and SINGLE_TOP reuses an instance already on top.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
    }

    @Test
    public void clickLaunchesPackageOwnLauncher() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = application.getPackageName();
        launcher.activityInfo.name = "app.MainActivity";
        // Gives Robolectric's package manager a launcher for the package's MAIN/LAUNCHER intent,
        // so that a resolve query finds app.MainActivity.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName()), launcher);

        listener.onNotificationMessageClicked(application, PushType.RONG, newMessage());
        Intent started = shadowOf(application).getNextStartedActivity();
        // With a launcher found, the click starts that activity and not PandoraEntry.
        assertEquals(new ComponentName(application.getPackageName(), "app.MainActivity"), started.getComponent());
    }

    @Test
    public void clickKeptUntilStatisticsStartsThenRecordedOnce() {
        PushNotificationMessage message = newMessage();
        listener.onNotificationMessageClicked(application, PushType.HUAWEI, message);
        // Statistics is still uninitialized from setUp, so this start records nothing and the
        // click stays kept.
        listener.onStartRegister(Collections.emptyList());
        assertTrue(RongPushClient.getRecordedEvents().isEmpty());

        Statistics.sharedInstance().setInitialized(true);
        listener.onStartRegister(Collections.emptyList());
        // The second start adds nothing, so a kept click is recorded once and then dropped.
        listener.onStartRegister(Collections.emptyList());
        assertEquals(1, RongPushClient.getRecordedEvents().size());
        // The exact message object and channel passed to the click are what get recorded.
        assertSame(message, RongPushClient.getRecordedEvents().get(0).getKey());
        assertEquals(PushType.HUAWEI, RongPushClient.getRecordedEvents().get(0).getValue());
    }

    @Test
    public void nothingKeptWhenStatisticsIsInitialized() {
        Statistics.sharedInstance().setInitialized(true);
        listener.onNotificationMessageClicked(application, PushType.HUAWEI, newMessage());
        // Statistics was already up when the click came, so nothing was kept and this start has
        // nothing to record.
        listener.onStartRegister(Collections.emptyList());
        assertTrue(RongPushClient.getRecordedEvents().isEmpty());
    }

    @Test
    public void clicksAndTokenWaitForTheirCallbacks() {
        // With no push callback, clicks are held in arrival order rather than dropped.
        manager.setPushCallback(null);
        PushNotificationMessage first = newMessage();
        PushNotificationMessage second = newMessage();
        listener.onNotificationMessageClicked(application, PushType.HUAWEI, first);
        listener.onNotificationMessageClicked(application, PushType.HUAWEI, second);
        listener.onTokenReceived(PushType.RONG, "old");
        // Only the latest token is held: "old" is replaced, not queued.
        listener.onTokenReceived(PushType.HUAWEI, "latest");
        assertTrue(clicks.isEmpty());

        // Setting the callback delivers the held clicks at once, oldest first.
        manager.setPushCallback(clicks::add);
        assertEquals(2, clicks.size());
        assertEquals(first.getPushId(), ((JSONObject) clicks.get(0)).getString("pushId"));
        assertEquals(second.getPushId(), ((JSONObject) clicks.get(1)).getString("pushId"));

        manager.setOnTokenReceivedCallback(tokens::add);
        assertEquals(1, tokens.size());
        assertEquals("latest", ((JSONObject) tokens.get(0)).getString("pushToken"));
    }

    @Test
    public void clickArrivingWhileCallbackIsSetIsDelivered() throws Exception {
        manager.setPushCallback(null);
        // Reaches the private pushDataList by reflection so the test can hold the same monitor the
        // manager locks.
        Field buffer = RCUniPushManager.class.getDeclaredField("pushDataList");
        buffer.setAccessible(true);
        Thread click = new Thread(() -> manager.handlePushClick(new JSONObject()));
        // Holding the list's monitor stops the click thread inside handlePushClick, so the
        // callback is set exactly while a click is in flight. The test then checks that the click
        // is delivered, not stranded in the list.
        synchronized (buffer.get(manager)) {
            click.start();
            // BLOCKED means the thread is waiting for the monitor. Only then is the callback set,
            // so the race is forced every run.
            while (click.getState() != Thread.State.BLOCKED) {
                Thread.yield();
            }
            // Set while the lock is still held; the click goes on only after this block ends.
            manager.setPushCallback(clicks::add);
        }
        // Waits for the click thread to finish its delivery before counting.
        click.join();
        assertEquals(1, clicks.size());
    }

    @Test
    public void samePushIdWithinThreeSecondsIsIgnoredButEmptyIdNever() {
        PushNotificationMessage message = newMessage();
        assertTrue(listener.onNotificationMessageClicked(application, PushType.HUAWEI, message));
        // The same pushId again at once still returns true but is neither delivered nor launches
        // an activity.
        assertTrue(listener.onNotificationMessageClicked(application, PushType.HUAWEI, message));
        assertEquals(1, clicks.size());
        assertNotNull(shadowOf(application).getNextStartedActivity());
        // Null here shows that the repeated click started nothing.
        assertNull(shadowOf(application).getNextStartedActivity());

        // An empty pushId is never treated as a repeat: both clicks go through, taking the count
        // from 1 to 3.
        PushNotificationMessage noId = message("");
        listener.onNotificationMessageClicked(application, PushType.HUAWEI, noId);
        listener.onNotificationMessageClicked(application, PushType.HUAWEI, noId);
        assertEquals(3, clicks.size());
    }
}
