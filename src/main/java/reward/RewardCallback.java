/*
 * Listener told when rewards or ad requests finish loading and when a reward is claimed from an
 * activity.
 */
package reward;

import android.app.Activity;

import app.events.AdRequest;

import io.playgap.sdk.Reward;

import java.util.List;

public interface RewardCallback {
    public void onRewardsLoaded(List<Reward> rewards);

    public void onAdvertisingLoaded(List<AdRequest> ads);

    public void onRewardClaimed(Reward reward, Activity activity, ClaimCallback callback);

}
