/*
 * A single callback that the reward screen passes on so that others can close it.
 */
package app.rewards2

fun interface RewardCloseListener {
    fun onClose()
}
