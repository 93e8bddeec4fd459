// Stands in for the chat library's internal offline prompt event (cn.jpush.im.android.c.b.g.ae):
// plain holder written from its caller here, h.
package cn.jpush.im.android.c.b.g;

public class ae {
    private final long id;
    private final long fromUid;
    private final long groupId;
    private final long time;

    public ae(long id, long fromUid, long groupId, long time) {
        this.id = id;
        this.fromUid = fromUid;
        this.groupId = groupId;
        this.time = time;
    }

    /** The event id. */
    public long c() {
        return id;
    }

    /** The sender's uid. */
    public long g() {
        return fromUid;
    }

    /** The group id, 0 for a single chat. */
    public long v() {
        return groupId;
    }

    /** The time in ms. */
    public long x() {
        return time;
    }
}
