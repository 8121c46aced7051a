/*
 * Singleton that holds push data until the JS side registers its callbacks. Clicked push payloads
 * are queued while no push callback is set and delivered oldest first once one is set. The latest
 * token and its type are kept, so a token callback registered later is invoked with them right
 * away. Notification click events that arrive before the statistics module is initialized are
 * stored and reported when onStartRegister runs.
 */
package cn.rongcloud.push.uni;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.rong.imlib.statistics.Statistics;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;

public class RCUniPushManager {
    private static final String TAG = "RCUniPushManager";

    /**
     * Class initialization creates the single instance on the first getInstance call.
     */
    private static class Holder {
        private static final RCUniPushManager instance = new RCUniPushManager();
    }

    public static RCUniPushManager getInstance() {
        return Holder.instance;
    }

    private UniJSCallback pushCallback;
    /**
     * Also serves as the lock for reading and setting pushCallback, so a click and a callback
     * change cannot interleave.
     */
    private ArrayList<JSONObject> pushDataList = new ArrayList<>();

    private PushType pushType;
    private String pushToken;
    private UniJSCallback onTokenReceivedCallback;

    private static class NotificationClickEvent {
        private final PushNotificationMessage message;
        private final PushType pushType;

        private NotificationClickEvent(PushNotificationMessage message, PushType pushType) {
            this.message = message;
            this.pushType = pushType;
        }
    }

    private final List<NotificationClickEvent> notificationClickEvents = new ArrayList<>();

    private RCUniPushManager() {

    }

    public void handlePushClick(JSONObject jsonObject) {
        Log.i(TAG, "handlePushClick: " + jsonObject.toJSONString());
        // Because setPushCallback drains under the same lock, each click is either delivered
        // directly or queued before the next drain.
        synchronized (pushDataList) {
            if (pushCallback != null) {
                handlePushCallback(jsonObject);
            } else {
                pushDataList.add(jsonObject);
            }
        }
    }


    public void setPushCallback(UniJSCallback pushCallback) {
        synchronized (pushDataList) {
            this.pushCallback = pushCallback;
            // Drains oldest first; if the new callback is null, handlePushCallback discards each
            // queued item instead of delivering it.
            while (pushDataList.size() > 0) {
                handlePushCallback(pushDataList.remove(0));
            }
        }
    }

    /**
     * Each call overwrites the previous pair, so only the latest token is delivered.
     */
    public void onTokenReceived(PushType pushType, String pushToken) {
        this.pushType = pushType;
        this.pushToken = pushToken;
        if (onTokenReceivedCallback != null) {
            handleOnTokenReceivedCallback();
        }
    }

    public void setOnTokenReceivedCallback(UniJSCallback onTokenReceivedCallback) {
        this.onTokenReceivedCallback = onTokenReceivedCallback;
        // A non-null pushType shows a token has already arrived, so the new callback is invoked at
        // once.
        if (pushType != null) {
            handleOnTokenReceivedCallback();
        }
    }

    public void onStartRegister() {
        // Returns early while statistics is uninitialized, so cached events wait for a later
        // registration start.
        if (!Statistics.sharedInstance().isInitialized() || notificationClickEvents.isEmpty()) {
            return;
        }
        synchronized (notificationClickEvents) {
            for (NotificationClickEvent event : notificationClickEvents) {
                if (event.message != null && event.pushType != null) {
                    RongPushClient.recordNotificationEvent(event.message, event.pushType);
                }
            }
            // Cleared after the loop, so each cached event is reported at most once.
            notificationClickEvents.clear();
        }
    }

    public void handleNotificationClickMessage(PushNotificationMessage message, PushType pushType) {
        if (message == null || pushType == null) {
            return;
        }
        // 统计模块尚未初始化时先缓存，待 onStartRegister 时再上报
        if (!Statistics.sharedInstance().isInitialized()) {
            // Events are stored only here; when statistics is already initialized this method
            // records nothing.
            synchronized (notificationClickEvents) {
                notificationClickEvents.add(new NotificationClickEvent(message, pushType));
            }
        }
    }

    private void handlePushCallback(JSONObject jsonObject) {
        // A local copy keeps the null check and the call on the same reference.
        UniJSCallback pushCallback = this.pushCallback;
        if (pushCallback == null) return;
        pushCallback.invokeAndKeepAlive(jsonObject);
    }

    private void handleOnTokenReceivedCallback() {
        if (onTokenReceivedCallback == null) return;
        JSONObject obj = new JSONObject();
        // Example: ordinal 0 is sent as 1 and ordinal 3 as 4, so the JS values follow the enum's
        // declaration order.
        obj.put("pushType", pushType.ordinal() + 1); // pushType 取值从 1 开始
        obj.put("pushToken", pushToken);
        onTokenReceivedCallback.invokeAndKeepAlive(obj);
    }

}
