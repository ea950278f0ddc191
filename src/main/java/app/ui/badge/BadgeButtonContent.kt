/*
 * Draws a button label centred in a Box and, for counts of two or more, overlays a count badge
 * through BadgeContainer and BadgeCountContent. BadgeButton places this inside a Material Button
 * with fixed padding, font size and onPrimary colour, and it always passes true for fromButton.
 */
package app.ui.badge

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun RowScope.BadgeButtonContent(
    totalBadge: Int?,
    buttonInnerPadding: Dp,
    fontSize: TextUnit,
    text: String,
    color: Color,
    fromButton: Boolean
) {
    Box(contentAlignment = Alignment.Center) {
        Text(
            text = text,
            modifier = Modifier.padding(buttonInnerPadding),
            color = color,
            fontSize = BadgeTheme.textSize(fontSize),
            fontWeight = FontWeight.Bold,
            letterSpacing = BadgeTheme.letterSpacing()
        )

        // A null, 0 or 1 shows no badge, so a count of 2 is the smallest that draws one.
        if (totalBadge != null && totalBadge > 1) {
            val backgroundColor = MaterialTheme.colors.background
            // Splitting on "" adds an empty string at both ends, so this is the digit count plus
            // two; for example, 12 gives ["", "1", "2", ""] and a length of 4.
            val totalBadgeLength = totalBadge.toString().split("").size

            BadgeContainer {
                BadgeCountContent(
                    totalBadge = totalBadge,
                    fromButton = fromButton,
                    backgroundColor = backgroundColor,
                    totalBadgeLength = totalBadgeLength
                )
            }
        }
    }
}

// A button whose text carries a count badge for counts of two or more.
@Composable
fun BadgeButton(text: String, totalBadge: Int?, onClick: () -> Unit) {
    Button(onClick = onClick) {
        // These positional arguments map to totalBadge, buttonInnerPadding (8.dp), fontSize
        // (14.sp), text, color and fromButton, in that order.
        BadgeButtonContent(totalBadge, 8.dp, 14.sp, text, MaterialTheme.colors.onPrimary, true)
    }
}
