/*
 * An exception carrying a reason type; its message is the type's name.
 */
package io.playgap.sdk

class ClaimRewardError(val type: Type) : Exception(type.name) {
    enum class Type {
        NO_CONNECTION,
        NO_UNCLAIMED_REWARDS,
    }
}
