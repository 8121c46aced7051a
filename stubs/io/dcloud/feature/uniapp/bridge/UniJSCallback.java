// Stand-in for the uni-app runtime's callback into a JS page (the host program brings the real one).
package io.dcloud.feature.uniapp.bridge;

/**
 * Lacks invoke, which uni-app's UniJSCallback also declares.
 */
public interface UniJSCallback {
    /**
     * Hands the data to the page and keeps the callback for later calls.
     */
    void invokeAndKeepAlive(Object data);
}
