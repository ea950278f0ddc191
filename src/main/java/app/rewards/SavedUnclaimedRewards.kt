/*
 * Pairs a newly created reward with the unclaimed rewards read after saving it.
 */
package app.rewards

import io.playgap.sdk.Reward

data class SavedUnclaimedRewards(
    val reward: Reward,
    val unclaimed: List<Reward>,
)
