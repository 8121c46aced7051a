// Stand-in for the Huawei AGConnect SDK's lazily opened config stream.
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {
    final Context context;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    /**
     * Opens the stream when the config reads it; null when there is none.
     */
    public abstract InputStream get(Context context);
}
