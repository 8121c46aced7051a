// Stand-in for the push SDK's listener of push events.
package io.rong.push;

import android.content.Context;

import io.rong.push.notification.PushNotificationMessage;

import java.util.List;

public interface PushEventListener {
    void onStartRegister(List<PushType> supportedPushTypes);

    boolean preNotificationMessageArrived(Context context, PushType type, PushNotificationMessage message);

    void afterNotificationMessageArrived(Context context, PushType type, PushNotificationMessage message);

    boolean onNotificationMessageClicked(Context context, PushType type, PushNotificationMessage message);

    void onThirdPartyPushState(PushType type, String action, long resultCode);

    void onTokenReceived(PushType type, String token);

    void onTokenReportResult(PushType type, int resultCode, PushType baseType, String token);
}
