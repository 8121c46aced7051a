/*
 * Maps the wrapper's storage policy for a custom message type onto the SDK's MessageTag flag that
 * registration needs.
 */
package cn.rongcloud.im.wrapper.messages;

import cn.rongcloud.im.wrapper.constants.RCIMIWNativeCustomMessagePersistentFlag;

import io.rong.imlib.MessageTag;

/**
 * 将 wrapper 层的类型转换为 SDK 的类型。
 */
public class RCIMIWMessageConverter {

    /**
     * 将自定义消息的存储策略转换为 SDK 的消息标志（{@link MessageTag}）。
     */
    public static int covertNativeCustomMessagePersistent(RCIMIWNativeCustomMessagePersistentFlag flag) {
        // The switch goes by constant, not by getType, so COUNTED (code 2) gives ISCOUNTED, which
        // the test expects to be 3. A null flag throws NullPointerException here.
        switch (flag) {
            case PERSISTED:
                return MessageTag.ISPERSISTED;
            case COUNTED:
                return MessageTag.ISCOUNTED;
            case STATUS:
                return MessageTag.STATUS;
            // NONE reaches only this branch, as does any constant not listed above.
            default:
                return MessageTag.NONE;
        }
    }
}
