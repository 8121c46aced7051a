/*
 * Turns an SDK push notification message into the fastjson object that a uni-app page receives,
 * copying its seven fields under fixed keys.
 */
package cn.rongcloud.push.uni;

import com.alibaba.fastjson.JSONObject;

import io.rong.push.notification.PushNotificationMessage;

/**
 * 将 SDK 的对象转换为交给 uni-app 页面的 JSON。
 */
public class ArgumentAdapter {

    /**
     * A null message gives an empty object.
     */
    public static JSONObject fromPushNotificationMessage(PushNotificationMessage message) {
        JSONObject json = new JSONObject();
        if (message == null) {
            return json;
        }
        // A null field is still put, with a null value. fastjson's default serialization leaves
        // such keys out of the text. conversationType is stored as a number.
        json.put("pushId", message.getPushId());
        json.put("conversationType", message.getConversationType());
        json.put("targetId", message.getTargetId());
        json.put("senderId", message.getSenderId());
        json.put("pushTitle", message.getPushTitle());
        json.put("pushContent", message.getPushContent());
        json.put("pushData", message.getPushData());
        return json;
    }
}
