// Stand-in for the IM SDK's custom message content.
package io.rong.message.custommessage;

public class CustomMessageContent {
    CustomMessageContent() {
    }

    /**
     * @param data the encoded content; null gives an empty one.
     */
    public CustomMessageContent(byte[] data) {
    }
}
