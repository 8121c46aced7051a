/*
 * Names the four storage policies a custom message type can declare, each carrying a wrapper code
 * from 0 to 3. That code is not the SDK's flag; RCIMIWMessageConverter derives the flag.
 */
package cn.rongcloud.im.wrapper.constants;

/**
 * 自定义消息在云端的存储策略。
 */
public enum RCIMIWNativeCustomMessagePersistentFlag {
    /**
     * 不存储，不计入未读数。
     */
    NONE(0),
    /**
     * 存储，不计入未读数。
     */
    PERSISTED(1),
    /**
     * 存储，并计入未读数。
     */
    COUNTED(2),
    /**
     * 不存储，接收方离线时丢弃。
     */
    STATUS(3);

    private final int type;

    RCIMIWNativeCustomMessagePersistentFlag(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
