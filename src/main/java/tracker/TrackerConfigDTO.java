/*
 * Immutable settings read from and written to JSON by Gson, holding a long timeout and an int
 * limit, with value equality and a readable toString.
 */
package tracker;

import app.ads.StringUtils;

import com.google.gson.annotations.SerializedName;

public final class TrackerConfigDTO {

    /**
     * SerializedName fixes the JSON key, so renaming a Java field does not change the wire format.
     */
    @SerializedName("timeout")
    private final long timeout;

    @SerializedName("limit")
    private final int limit;

    public TrackerConfigDTO(long timeout, int limit) {
        this.timeout = timeout;
        this.limit = limit;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final int getLimit() {
        return this.limit;
    }

    @Override
    public String toString() {
        StringBuilder sb = StringUtils.newBuilder("TrackerConfigDTO(timeout=");
        sb.append(timeout).append(", limit=").append(limit).append(')');
        return sb.toString();
    }

    public int hashCode() {
        // Long.hashCode XORs the high and low 32 bits, so timeout 1000 with limit 5 hashes to
        // 1000*31+5 = 31005.
        return (Long.hashCode(timeout) * 31) + Integer.hashCode(limit);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackerConfigDTO)) {
            return false;
        }
        TrackerConfigDTO trackerConfigDTO = (TrackerConfigDTO) obj;
        if (timeout != trackerConfigDTO.timeout) {
            return false;
        }
        if (limit != trackerConfigDTO.limit) {
            return false;
        }
        return true;
    }
}
