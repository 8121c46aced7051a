// Stand-in for the IM SDK's core client: keeps the custom message types registered through its interior methods.
package io.rong.imlib;

import io.rong.imlib.model.CustomMessageInfo;
import io.rong.message.custommessage.CustomMessageType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongCoreClientImpl {
    private static final RongCoreClientImpl instance = new RongCoreClientImpl();

    private final Map<String, CustomMessageInfo> customMessageTypes = new HashMap<>();

    static RongCoreClientImpl getInstanceForInterior() {
        return instance;
    }

    void registerCustomMessageTypeForInterior(String identifier, int flags, CustomMessageType type) {
        customMessageTypes.put(identifier, new CustomMessageInfo(identifier, flags, type));
    }

    void registerCustomMessageInfoListForInterior(List<CustomMessageInfo> customMessageInfoList) {
        for (CustomMessageInfo info : customMessageInfoList) {
            customMessageTypes.put(info.getIdentifier(), info);
        }
    }

    /**
     * The registered types by identifier.
     */
    public static Map<String, CustomMessageInfo> getCustomMessageTypes() {
        return instance.customMessageTypes;
    }
}
