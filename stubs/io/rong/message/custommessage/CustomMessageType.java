// Stand-in for the IM SDK's kinds of custom message.
package io.rong.message.custommessage;

public enum CustomMessageType {
    NORMAL,
    MEDIA
}
