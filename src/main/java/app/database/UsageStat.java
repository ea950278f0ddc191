/*
 * Holds four attempt counters and compares them by value. Instances come either from explicit
 * counts or from the masked constructor, which the no-argument constructor uses to start every
 * counter at zero. The fields are public and non-final, so callers can change them in place after
 * construction.
 */
package app.database;

import app.ads.StringUtils;

public final class UsageStat implements UsageStats {
    public int initializeAttempt;

    public int loadAttempt;

    public int showAttempt;

    public int claimRewardAttempt;

    public UsageStat(int initializeAttempt, int loadAttempt, int showAttempt, int claimRewardAttempt) {
        this.initializeAttempt = initializeAttempt;
        this.loadAttempt = loadAttempt;
        this.showAttempt = showAttempt;
        this.claimRewardAttempt = claimRewardAttempt;
    }

    // Each set bit of mask resets the matching counter to 0.
    public UsageStat(int initializeAttempt, int loadAttempt, int showAttempt, int claimRewardAttempt, int mask) {
        // Bits 1, 2, 4 and 8 select initialize, load, show and claimReward; for example mask 6
        // keeps initializeAttempt and claimRewardAttempt but zeroes loadAttempt and showAttempt.
        this((mask & 1) != 0 ? 0 : initializeAttempt,
                (mask & 2) != 0 ? 0 : loadAttempt,
                (mask & 4) != 0 ? 0 : showAttempt,
                (mask & 8) != 0 ? 0 : claimRewardAttempt);
    }

    public UsageStat() {
        // Mask 15 sets all four bits, so every counter starts at 0 whatever values are passed.
        this(0, 0, 0, 0, 15);
    }

    @Override
    public String toString() {
        StringBuilder sb = StringUtils.newBuilder("UsageStat(initializeAttempt=");
        sb.append(initializeAttempt).append(", loadAttempt=").append(loadAttempt).append(", showAttempt=").append(showAttempt).append(", claimRewardAttempt=").append(claimRewardAttempt).append(')');
        return sb.toString();
    }

    public int hashCode() {
        // Combines the four counters in declaration order with multiplier 31; because the fields
        // are mutable, changing one after the object is placed in a hash-based collection changes
        // its hash.
        int i = (Integer.hashCode(initializeAttempt) * 31) + Integer.hashCode(loadAttempt);
        return (((i * 31) + Integer.hashCode(showAttempt)) * 31) + Integer.hashCode(claimRewardAttempt);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsageStat)) {
            return false;
        }
        UsageStat usageStat = (UsageStat) obj;
        if (this.initializeAttempt != usageStat.initializeAttempt) {
            return false;
        }
        if (this.loadAttempt != usageStat.loadAttempt) {
            return false;
        }
        if (this.showAttempt != usageStat.showAttempt) {
            return false;
        }
        return this.claimRewardAttempt == usageStat.claimRewardAttempt;
    }
}
