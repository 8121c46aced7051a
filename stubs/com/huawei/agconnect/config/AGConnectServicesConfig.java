// Stand-in for the Huawei AGConnect SDK's services config: one per process, holding the JSON it is overlaid with.
package com.huawei.agconnect.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private static final AGConnectServicesConfig instance = new AGConnectServicesConfig();

    private JSONObject json = new JSONObject();

    public static AGConnectServicesConfig fromContext(Context context) {
        return instance;
    }

    /**
     * Reads the JSON from the stream; a null stream leaves the config as it was.
     */
    public void overlayWith(LazyInputStream lazyInputStream) throws IOException {
        try (InputStream in = lazyInputStream.get(lazyInputStream.context)) {
            if (in != null) {
                json = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The value at a path such as "client/app_id", or null.
     */
    public String getString(String path) {
        JSONObject node = json;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1 && node != null; i++) {
            node = node.getJSONObject(keys[i]);
        }
        return node == null ? null : node.getString(keys[keys.length - 1]);
    }
}
