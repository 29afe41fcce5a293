/*
 * Builds the app's Material 3 theme from two fixed colour schemes that share MainAppColor as
 * primary. darkTheme picks between them and defaults to the system dark-mode setting. Content
 * wrapped in LiquidrechnerTheme reads these colours and the Typography through MaterialTheme, for
 * example the error colour used for calculator messages.
 */
package de.raldador.liquidrechner.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

private val DarkColorScheme = darkColorScheme(
    // Hauptfarbe der App als Primärfarbe setzen
    primary = MainAppColor,
    secondary = PurpleGrey80,
    tertiary = Pink80
)

private val LightColorScheme = lightColorScheme(
    // Hauptfarbe der App als Primärfarbe setzen
    primary = MainAppColor,
    secondary = PurpleGrey40,
    tertiary = Pink40

)

@Composable
fun LiquidrechnerTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Wird nicht ausgewertet
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {

    val colorScheme = when {

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
