// Stand-in for the push SDK's client: keeps the event listener and the notification events it is told to record.
package io.rong.push;

import io.rong.push.notification.PushNotificationMessage;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RongPushClient {
    private static PushEventListener pushEventListener;
    private static final List<Map.Entry<PushNotificationMessage, PushType>> recordedEvents = new ArrayList<>();

    public static void setPushEventListener(PushEventListener listener) {
        pushEventListener = listener;
    }

    public static PushEventListener getPushEventListener() {
        return pushEventListener;
    }

    public static void recordNotificationEvent(PushNotificationMessage message, PushType type) {
        recordedEvents.add(new SimpleEntry<>(message, type));
    }

    public static List<Map.Entry<PushNotificationMessage, PushType>> getRecordedEvents() {
        return recordedEvents;
    }
}
