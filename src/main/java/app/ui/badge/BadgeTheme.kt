/*
 * Compose pieces for a count badge: theme values for text size and letter spacing, a container
 * that shifts its content by a fixed offset, and a rounded pill that shows the number. The pill's
 * minimum width grows with the digit count that is passed in, while the text itself stays at 12sp
 * bold.
 */
package app.ui.badge

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.sp

object BadgeTheme {
    // Button text keeps the given size, with a floor of 12sp so it stays readable.
    fun textSize(fontSize: TextUnit): TextUnit = if (fontSize.isSpecified && fontSize.value >= 12f) fontSize else 12.sp

    fun letterSpacing(): TextUnit = 0.5.sp
}

// Places the badge at the top end, over the button's corner.
@Composable
fun BadgeContainer(content: @Composable () -> Unit) {
    // offset moves only where the content is drawn, not its layout, so the badge can overlap its
    // neighbours without pushing them aside.
    Box(Modifier.offset(x = 40.dp, y = (-12).dp)) {
        content()
    }
}

// A pill with the count; it grows with the count's length.
@Composable
fun BadgeCountContent(totalBadge: Int, fromButton: Boolean, backgroundColor: Color, totalBadgeLength: Int) {
    // The button variant is 4dp shorter than the standalone one.
    val height = if (fromButton) 20.dp else 24.dp
    Box(
        modifier = Modifier
            .defaultMinSize(minWidth = height + 6.dp * (totalBadgeLength - 3), minHeight = height)
            .border(1.dp, MaterialTheme.colors.primary, RoundedCornerShape(50))
            .background(backgroundColor, RoundedCornerShape(50))
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = totalBadge.toString(),
            color = MaterialTheme.colors.onBackground,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
