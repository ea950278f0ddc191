/*
 * Immutable pair of int settings, countdown and delay, compared by value; equals and hashCode both
 * use the two fields, so equal instances hash alike.
 */
package ad;

import app.ads.StringUtils;

public final class StorableAdSkip {

    public final int countdown;

    public final int delay;

    public StorableAdSkip(int countdown, int delay) {
        this.countdown = countdown;
        this.delay = delay;
    }

    public String toString() {
        StringBuilder sb = StringUtils.newBuilder("StorableAdSkip(countdown=");
        sb.append(countdown).append(", delay=").append(delay).append(')');
        return sb.toString();
    }

    public int hashCode() {
        // Integer.hashCode returns the value itself, so countdown 2 and delay 5 hash to 2*31+5 =
        // 67.
        return (Integer.hashCode(countdown) * 31) + Integer.hashCode(delay);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StorableAdSkip)) {
            return false;
        }
        StorableAdSkip storableAdSkip = (StorableAdSkip) obj;
        if (this.countdown != storableAdSkip.countdown) {
            return false;
        }
        return this.delay == storableAdSkip.delay;
    }
}
