/*
 * Immutable pair of boolean flags with value semantics: equals and hashCode both use the two
 * flags, and toString prints them in a fixed readable form.
 */
package ad;

import app.ads.StringUtils;

public final class StorableAdPrompt {

    public final boolean playback;

    public final boolean dismiss;

    public StorableAdPrompt(boolean playback, boolean dismiss) {
        this.playback = playback;
        this.dismiss = dismiss;
    }

    public String toString() {
        StringBuilder sb = StringUtils.newBuilder("StorableAdPrompt(playback=");
        sb.append(playback).append(", dismiss=").append(dismiss).append(')');
        return sb.toString();
    }

    public int hashCode() {
        // The hash is playback*31 + dismiss, so the four flag combinations map to 0, 1, 31 and 32
        // and never collide.
        return (playback ? 1 : 0) * 31 + (dismiss ? 1 : 0);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StorableAdPrompt)) {
            return false;
        }
        StorableAdPrompt storableAdPrompt = (StorableAdPrompt) obj;
        if (this.playback != storableAdPrompt.playback) {
            return false;
        }
        return this.dismiss == storableAdPrompt.dismiss;
    }
}
