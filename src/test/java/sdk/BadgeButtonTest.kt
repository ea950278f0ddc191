/*
 * Drives the badge button through null, zero, one and several counts from a single mutable state.
 * After each recomposition it checks that the label remains and that a second text node showing
 * the count appears only for counts of two or more.
 */
package sdk

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.ui.badge.BadgeButton
import org.junit.Rule
import org.junit.Test

class BadgeButtonTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun badgeShowsCountsOfTwoOrMore() {
        var count by mutableStateOf<Int?>(null)
        compose.setContent { MaterialTheme { BadgeButton("Claim", count, {}) } }
        val texts = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
        listOf(null, 0, 1, 2, 12).forEach {
            count = it
            compose.onNodeWithText("Claim", useUnmergedTree = true).assertExists()
            // The unmerged tree counts the badge text apart from the label: the expected total is
            // 1 text node for null, 0 and 1, and 2 for 2 and 12.
            compose.onAllNodes(texts, useUnmergedTree = true).assertCountEquals(if (it != null && it > 1) 2 else 1)
            if (it != null && it > 1) compose.onNodeWithText("$it", useUnmergedTree = true).assertExists()
        }
    }
}
