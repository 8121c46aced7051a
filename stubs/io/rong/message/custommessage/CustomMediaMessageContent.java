// Stand-in for the IM SDK's custom media message content.
package io.rong.message.custommessage;

public class CustomMediaMessageContent {
    CustomMediaMessageContent() {
    }

    /**
     * @param data the encoded content; null gives an empty one.
     */
    public CustomMediaMessageContent(byte[] data) {
    }
}
