/*
 * Checks the equality, hash and string forms of small value types, pinning exact hash values so
 * that a change in field order or in the formula shows up.
 */
package sdk

import ad.StorableAdPrompt
import ad.StorableAdSkip
import app.database.UsageStat
import breath.BreathState
import breath.ConnectionType
import io.playgap.sdk.internal.monitor.AppStateMonitor.AppState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import tracker.TrackerConfigDTO

class ValueClassesTest {
    @Test
    fun usageStatMaskResetsTheMatchingCounters() {
        // The fifth argument, mask 6, is binary 110, so the second and third counters (load, show)
        // reset: 1,2,3,4 becomes 1,0,0,4. toString leaves the mask out.
        assertEquals(UsageStat(1, 0, 0, 4), UsageStat(1, 2, 3, 4, 6))
        assertEquals(UsageStat(0, 0, 0, 0), UsageStat())
        assertEquals("UsageStat(initializeAttempt=1, loadAttempt=0, showAttempt=0, claimRewardAttempt=4)", UsageStat(1, 2, 3, 4, 6).toString())
    }

    @Test
    fun equalityAgreesWithTheHash() {
        val pairs = listOf(
            StorableAdPrompt(true, false) to StorableAdPrompt(true, false),
            StorableAdSkip(5, 2) to StorableAdSkip(5, 2),
            TrackerConfigDTO(10, 3) to TrackerConfigDTO(10, 3),
            BreathState(ConnectionType.WIFI, AppState.FOREGROUND) to BreathState(ConnectionType.WIFI, AppState.FOREGROUND),
            UsageStat(1, 2, 3, 4) to UsageStat(1, 2, 3, 4),
        )
        pairs.forEach { (a, b) ->
            assertEquals(a, b)
            assertEquals(a.hashCode(), b.hashCode())
        }
        // The hash is 31 × first + second, with booleans as 0 or 1; true and true give 31 + 1 =
        // 32.
        assertEquals(listOf(0, 1, 31, 32), listOf(false to false, false to true, true to false, true to true).map { StorableAdPrompt(it.first, it.second).hashCode() })
        // 5 × 31 + 2 = 157 and 10 × 31 + 3 = 313. Swapping the fields changes equality.
        assertEquals(157, StorableAdSkip(5, 2).hashCode())
        assertEquals(313, TrackerConfigDTO(10, 3).hashCode())
        assertNotEquals(StorableAdSkip(5, 2), StorableAdSkip(2, 5))
        assertNotEquals(BreathState(ConnectionType.WIFI, null), BreathState(ConnectionType.NONE, null))
    }
}
