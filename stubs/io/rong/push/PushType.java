// Stand-in for the push SDK's push channel type.
package io.rong.push;

/**
 * Only two channels here; the push SDK's PushType has more, such as XIAOMI and OPPO.
 */
public enum PushType {
    RONG("RONG"),
    HUAWEI("HW");

    private final String os;

    PushType(String os) {
        this.os = os;
    }

    public String getOs() {
        return os;
    }
}
