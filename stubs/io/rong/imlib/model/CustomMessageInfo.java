// Stand-in for the IM SDK's description of a custom message type.
package io.rong.imlib.model;

import io.rong.message.custommessage.CustomMessageType;

public class CustomMessageInfo {
    private final String identifier;
    private final int flag;
    private final CustomMessageType type;

    public CustomMessageInfo(String identifier, int flag, CustomMessageType type) {
        this.identifier = identifier;
        this.flag = flag;
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getFlag() {
        return flag;
    }

    public CustomMessageType getType() {
        return type;
    }
}
