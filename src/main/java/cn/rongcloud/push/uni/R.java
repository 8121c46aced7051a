package cn.rongcloud.push.uni;

public final class R {
    private R() {
    }
}
