/*
 * Declares the SDK version string as a public constant.
 */
package cn.rongcloud.push.uni;

public class Version {
    public static final String SDK_VERSION = "5.30.0";
}
