/*
 * Checks that registering through RCIMIWNativeCustomMessageUtils does two things: it hands each
 * type to the SDK's core client with the converted flag and the NORMAL or MEDIA kind, and it
 * records the wrapper code in the utility's own maps. It also checks that the map getters return
 * copies, that each storage policy converts to its MessageTag value, and that the four content
 * factories return non-null. The SDK registry is one static map for the whole JVM, so
 * registrations persist between tests; each test therefore uses its own identifiers.
 */
package cn.rongcloud.im.wrapper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import cn.rongcloud.im.wrapper.constants.RCIMIWNativeCustomMessagePersistentFlag;
import cn.rongcloud.im.wrapper.messages.RCIMIWMessageConverter;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongCoreClientImpl;
import io.rong.imlib.model.CustomMessageInfo;
import io.rong.message.custommessage.CustomMessageType;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class RCIMIWNativeCustomMessageUtilsTest {

    @Test
    public void registersCustomTypesWithSdkAndRecordsThem() {
        RCIMIWNativeCustomMessageUtils.registerCustomMessageType("test:card", RCIMIWNativeCustomMessagePersistentFlag.COUNTED);
        RCIMIWNativeCustomMessageUtils.registerCustomMediaMessageType("test:video", RCIMIWNativeCustomMessagePersistentFlag.STATUS);

        // This is the live registry map, not a snapshot, so the list registration further down
        // appears in it without fetching it again.
        Map<String, CustomMessageInfo> registered = RongCoreClientImpl.getCustomMessageTypes();
        assertEquals(MessageTag.ISCOUNTED, registered.get("test:card").getFlag());
        assertEquals(CustomMessageType.NORMAL, registered.get("test:card").getType());
        assertEquals(MessageTag.STATUS, registered.get("test:video").getFlag());
        assertEquals(CustomMessageType.MEDIA, registered.get("test:video").getType());
        // The utility records getType's code, 2 for COUNTED, not the SDK flag 3 that was
        // registered above.
        assertEquals(Integer.valueOf(2), RCIMIWNativeCustomMessageUtils.getCustomMsg().get("test:card"));
        assertEquals(Integer.valueOf(3), RCIMIWNativeCustomMessageUtils.getCustomMediaMsg().get("test:video"));

        CustomMessageInfo info = new CustomMessageInfo("test:list", MessageTag.ISPERSISTED, CustomMessageType.NORMAL);
        RCIMIWNativeCustomMessageUtils.registerCustomMessageTypeList(Arrays.asList(info));
        // assertSame shows that the list path stores the caller's CustomMessageInfo object as is,
        // instead of building a new one.
        assertSame(info, registered.get("test:list"));
    }

    @Test
    public void returnedMapsAreCopies() {
        RCIMIWNativeCustomMessageUtils.registerCustomMessageType("test:copy", RCIMIWNativeCustomMessagePersistentFlag.NONE);
        RCIMIWNativeCustomMessageUtils.registerCustomMediaMessageType("test:copy", RCIMIWNativeCustomMessagePersistentFlag.NONE);
        // Clearing the returned maps must leave the stored ones intact, so a fresh get still finds
        // test:copy.
        RCIMIWNativeCustomMessageUtils.getCustomMsg().clear();
        RCIMIWNativeCustomMessageUtils.getCustomMediaMsg().clear();
        assertFalse(RCIMIWNativeCustomMessageUtils.getCustomMsg().isEmpty());
        assertFalse(RCIMIWNativeCustomMessageUtils.getCustomMediaMsg().isEmpty());
    }

    @Test
    public void eachPersistentFlagConvertsToItsSdkFlag() {
        assertEquals(0, RCIMIWMessageConverter.covertNativeCustomMessagePersistent(RCIMIWNativeCustomMessagePersistentFlag.NONE));
        assertEquals(1, RCIMIWMessageConverter.covertNativeCustomMessagePersistent(RCIMIWNativeCustomMessagePersistentFlag.PERSISTED));
        // COUNTED gives 3 rather than its wrapper code 2, which shows that the conversion goes by
        // constant and not by getType.
        assertEquals(3, RCIMIWMessageConverter.covertNativeCustomMessagePersistent(RCIMIWNativeCustomMessagePersistentFlag.COUNTED));
        assertEquals(16, RCIMIWMessageConverter.covertNativeCustomMessagePersistent(RCIMIWNativeCustomMessagePersistentFlag.STATUS));
    }

    @Test
    public void createsEmptyContents() {
        assertNotNull(RCIMIWNativeCustomMessageUtils.createCustomMessageContentInstance());
        assertNotNull(RCIMIWNativeCustomMessageUtils.createCustomMessageContentInstance2());
        assertNotNull(RCIMIWNativeCustomMessageUtils.createCustomMediaMessageContentInstance());
        assertNotNull(RCIMIWNativeCustomMessageUtils.createCustomMediaMessageContentInstance2());
    }
}
