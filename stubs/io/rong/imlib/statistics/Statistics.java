// Stand-in for the IM SDK's statistics module; the SDK marks it initialized when it starts.
package io.rong.imlib.statistics;

public class Statistics {
    private static final Statistics instance = new Statistics();

    private volatile boolean initialized;

    public static Statistics sharedInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
