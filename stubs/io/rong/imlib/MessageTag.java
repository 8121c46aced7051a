// Stand-in for the IM SDK's message flags.
package io.rong.imlib;

public final class MessageTag {
    /** Not stored, not counted. */
    public static final int NONE = 0;
    /** Stored. */
    public static final int ISPERSISTED = 1;
    /** Stored and counted as unread. */
    public static final int ISCOUNTED = 3;
    /** Not stored; dropped when the receiver is offline. */
    public static final int STATUS = 16;

    private MessageTag() {
    }
}
