/*
 * Hooks into uni-app application startup to load the Huawei push configuration and install a
 * RongPushClient event listener. The listener forwards token, registration-start and
 * notification-click events to the RCUniPushManager singleton. A repeated click on the same push
 * id within three seconds is dropped. Otherwise the message becomes JSON tagged with the OS of its
 * push type, goes to the manager both as a callback payload and as a statistics event, and the app
 * is launched. The listener is installed only in onCreate, so push events are handled only after
 * it has run.
 */
package cn.rongcloud.push.uni;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.rong.push.PushEventListener;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class RCUniPushAppHookProxy implements UniAppHookProxy{
    private static final String TAG = "RCUniPushAppHookProxy";

    /**
     * Example: a click at t=1000 followed by one with the same push id at t=3500 differs by 2500,
     * which is under 3000, so the second is ignored; at t=4000 the difference is 3000 and the
     * click is handled.
     */
    private static final long CLICK_DEDUP_WINDOW_MS = 3_000L;
    /**
     * Maps a push id to the time of its last handled click; it is static, so every instance shares
     * it, and entries are overwritten rather than removed.
     */
    private static final ConcurrentMap<String, Long> handledPush = new ConcurrentHashMap<>();
    @Override
    public void onCreate(Application application) {
        Log.i(TAG, "onCreate");
        // 在应用初始化时 进行华为推送的初始化操作
        registerHuaweiPush(application);
        // onSubProcessCreate does nothing, so this class installs the listener only in the main
        // process.
        setPushEventListener();
    }

    @Override
    public void onSubProcessCreate(Application application) {}

    private void registerHuaweiPush(Application application) {
        try {
            AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(application.getApplicationContext());
            // Overlays the AGConnect configuration with the bundled agconnect-services.json asset,
            // opened through the lazy stream when the configuration reads it.
            config.overlayWith(new LazyInputStream(application.getApplicationContext()) {
                @Override
                public InputStream get(Context context) {
                    try {
                        return context.getAssets().open("agconnect-services.json");
                    } catch (IOException e) {
                        Log.e(TAG, "get: ", e);
                    }
                    // Reached when the asset cannot be opened; the error is logged and the
                    // configuration receives no stream.
                    return null;
                }
            });
        } catch (Exception e) {
            // A failure in Huawei setup is printed and startup continues, so setPushEventListener
            // still runs.
            e.printStackTrace();
        }
    }

    private String getHuaWeiAppId(Context context) {
        return "";
    }



    private void setPushEventListener() {
        PushEventListener pushEventListener = new PushEventListener() {
            @Override
            public void onStartRegister(List<PushType> supportedPushTypes) {
                // Lets the manager report notification click events that were cached while
                // statistics was uninitialized.
                RCUniPushManager.getInstance().onStartRegister();
            }

            @Override
            public boolean preNotificationMessageArrived(Context context, PushType type, PushNotificationMessage message) {
                return false;
            }

            @Override
            public void afterNotificationMessageArrived(Context context, PushType type, PushNotificationMessage message) {

            }

            @Override
            public boolean onNotificationMessageClicked(Context context, PushType type, PushNotificationMessage message) {
                Log.i(TAG, "onNotificationMessageClicked");
                // A duplicate still returns true like the normal path, but skips the callback,
                // statistics and app launch.
                if (isDuplicateClick(message)) {
                    Log.i(TAG, "duplicate push click ignored");
                    return true;
                }
                JSONObject msg = ArgumentAdapter.fromPushNotificationMessage(message);
                // pushType carries the OS string of the channel that delivered the message.
                msg.put("pushType", type.getOs());
                // 同时交给推送点击回调和通知点击统计处理
                RCUniPushManager.getInstance().handlePushClick(msg);
                RCUniPushManager.getInstance().handleNotificationClickMessage(message, type);
                // Runs after the manager calls; if no JS push callback is set yet, the manager
                // queues the JSON so the launched app receives it once it registers one.
                context.startActivity(buildLaunchIntent(context, msg));
                return true;
            }

            @Override
            public void onThirdPartyPushState(PushType type, String action, long resultCode) {

            }

            @Override
            public void onTokenReceived(PushType type, String token) {
                RCUniPushManager.getInstance().onTokenReceived(type, token);
            }

            @Override
            public void onTokenReportResult(PushType type, int resultCode, PushType baseType, String token) {

            }
        };
        RongPushClient.setPushEventListener(pushEventListener);
    }

    private boolean isDuplicateClick(PushNotificationMessage message) {
        if (message == null) {
            return false;
        }
        String pushId = message.getPushId();
        // Messages without a push id are never deduplicated.
        if (TextUtils.isEmpty(pushId)) {
            return false;
        }
        long now = System.currentTimeMillis();
        Long previous = handledPush.get(pushId);
        // Only handled clicks store a time; ignored duplicates do not refresh it, so the window
        // counts from the last handled click.
        if (previous != null && now - previous < CLICK_DEDUP_WINDOW_MS) {
            return true;
        }
        handledPush.put(pushId, now);
        return false;
    }

    /**
     * 构造点击推送后拉起应用的 Intent：
     * 优先使用应用的启动 Intent，取不到时退回到 {@link PandoraEntry}。
     */
    private Intent buildLaunchIntent(Context context, JSONObject msg) {
        Intent intent = null;
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } catch (Exception ex) {
            Log.e(TAG, "buildLaunchIntent: getLaunchIntentForPackage error", ex);
        }
        // Falls back to PandoraEntry when the package has no launch intent or the lookup threw.
        if (intent == null) {
            intent = new Intent(context, PandoraEntry.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // NEW_TASK lets the intent start from a context that may not be an Activity; SINGLE_TOP
        // reuses the activity if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
