// Stand-in for the uni-app runtime's app hook interface (the host program brings the real one).
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
