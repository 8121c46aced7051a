/*
 * Registers custom message types with the core SDK by reflectively calling its non-public internal
 * methods. It records each registered identifier with its persistent flag's type value in one of
 * two static maps, and builds empty custom message content objects. The public single-type methods
 * forward to a private overload that converts the flag, obtains the internal core client and
 * invokes its registration method with NORMAL or MEDIA. The map entry is written after that call
 * returns. The list variant passes CustomMessageInfo entries straight to a separate internal
 * method and touches neither map.
 */
package cn.rongcloud.im.wrapper.utils;

import cn.rongcloud.im.wrapper.constants.RCIMIWNativeCustomMessagePersistentFlag;
import cn.rongcloud.im.wrapper.messages.RCIMIWMessageConverter;

import io.rong.imlib.RongCoreClientImpl;
import io.rong.imlib.model.CustomMessageInfo;
import io.rong.message.custommessage.CustomMediaMessageContent;
import io.rong.message.custommessage.CustomMessageContent;
import io.rong.message.custommessage.CustomMessageType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义消息工具类，主要用于自定义消息的注册。
 */
public class RCIMIWNativeCustomMessageUtils {

    /**
     * Identifier to persistent-flag type value for normal custom messages; registering the same
     * identifier again overwrites the earlier value.
     */
    private static Map<String, Integer> customMsg = new HashMap<>();


    /**
     * Same mapping for media custom messages, filled only by registerCustomMediaMessageType.
     */
    private static Map<String, Integer> customMediaMsg = new HashMap<>();



    public static Map<String, Integer> getCustomMsg() {
        // Returns a copy, so callers cannot change the registry, and registrations made later do
        // not appear in a copy already returned.
        return new HashMap<>(customMsg);
    }


    public static Map<String, Integer> getCustomMediaMsg() {
        return new HashMap<>(customMediaMsg);
    }

    /**
     * 注册自定义消息类型。
     *
     * @param identifier 消息开发者定义的唯一消息名称。
     * @param nativeCustomMessagePersistentFlag   native定义的消息在云端存储策略。
     */
    public static void registerCustomMessageType(String identifier, RCIMIWNativeCustomMessagePersistentFlag nativeCustomMessagePersistentFlag) {
        registerCustomMessageType(identifier, nativeCustomMessagePersistentFlag, CustomMessageType.NORMAL);
        // Written after the SDK call, which catches its own exceptions, so the identifier is
        // recorded even when the reflective lookup or registration failed.
        customMsg.put(identifier, nativeCustomMessagePersistentFlag.getType());
    }


    public static void registerCustomMediaMessageType(String identifier, RCIMIWNativeCustomMessagePersistentFlag nativeCustomMessagePersistentFlag) {
        registerCustomMessageType(identifier, nativeCustomMessagePersistentFlag, CustomMessageType.MEDIA);
        customMediaMsg.put(identifier, nativeCustomMessagePersistentFlag.getType());
    }

    // 通过反射调用 SDK 内部的注册接口，失败时静默忽略
    private static void registerCustomMessageType(String identifier, RCIMIWNativeCustomMessagePersistentFlag nativeCustomMessagePersistentFlag, CustomMessageType type) {
        // The wrapper enum is converted to the SDK's int flag before any reflective lookup
        // happens.
        int flags = RCIMIWMessageConverter.covertNativeCustomMessagePersistent(nativeCustomMessagePersistentFlag);
        try {
            // getInstanceForInterior is static, so invoke receives null as its receiver;
            // setAccessible is required because the method is not public.
            Method getInstanceForInterior = RongCoreClientImpl.class.getDeclaredMethod("getInstanceForInterior");
            getInstanceForInterior.setAccessible(true);
            Object coreClient = getInstanceForInterior.invoke(null);
            // getDeclaredMethod on the runtime class finds only methods declared on that exact
            // class, not inherited ones, and the parameter types must match String, int and
            // CustomMessageType exactly.
            Method registerCustomMessageType = coreClient.getClass().getDeclaredMethod("registerCustomMessageTypeForInterior", String.class, int.class, CustomMessageType.class);
            registerCustomMessageType.setAccessible(true);
            registerCustomMessageType.invoke(coreClient, identifier, flags, type);
        } catch (Exception e) {

        }
    }

    /**
     * Registers a whole batch in one reflective call but records nothing in customMsg or
     * customMediaMsg, so getCustomMsg and getCustomMediaMsg do not list these types.
     */
    public static void registerCustomMessageTypeList(List<CustomMessageInfo> customMessageInfoList) {
        try {
            Method getInstanceForInterior = RongCoreClientImpl.class.getDeclaredMethod("getInstanceForInterior");
            getInstanceForInterior.setAccessible(true);
            Object coreClient = getInstanceForInterior.invoke(null);
            Method registerCustomMessageTypeList = coreClient.getClass().getDeclaredMethod("registerCustomMessageInfoListForInterior", List.class);
            registerCustomMessageTypeList.setAccessible(true);
            registerCustomMessageTypeList.invoke(coreClient, customMessageInfoList);
        } catch (Exception e) {

        }
    }

    /**
     * 反射创建 {@link CustomMessageContent} 的实例。
     *
     * @return {@link CustomMessageContent} 的实例。
     */
    public static CustomMessageContent createCustomMessageContentInstance() {
        try {
            // The no-argument constructor is not public, hence setAccessible; any failure falls
            // through to the null return, so callers must check the result.
            Constructor<CustomMessageContent> constructor = CustomMessageContent.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Uses the public byte-array constructor with a null payload, with no reflection.
     */
    public static CustomMessageContent createCustomMessageContentInstance2() {
        return new CustomMessageContent((byte[]) null);
    }

    /**
     * 反射创建 {@link CustomMediaMessageContent} 的实例。
     *
     * @return {@link CustomMediaMessageContent} 的实例。
     */
    public static CustomMediaMessageContent createCustomMediaMessageContentInstance() {
        // Unlike the normal-content factory, this one never returns null after a failed reflective
        // call, because it falls back to the byte-array constructor.
        CustomMediaMessageContent customMediaMessageContent = null;
        try {
            // setAccessible is not called, so a constructor that is not accessible makes
            // newInstance throw, and the fallback below is used.
            Constructor<CustomMediaMessageContent> constructor = CustomMediaMessageContent.class.getDeclaredConstructor();
            customMediaMessageContent = constructor.newInstance();
        } catch (Exception e) {

        }
        if (customMediaMessageContent == null) {
            return createCustomMediaMessageContentInstance2();
        }
        return customMediaMessageContent;
    }

    public static CustomMediaMessageContent createCustomMediaMessageContentInstance2() {
        return new CustomMediaMessageContent((byte[]) null);
    }


}
