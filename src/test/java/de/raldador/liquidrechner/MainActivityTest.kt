/*
 * Drives MainActivity through Compose test semantics: fields are found by their label, filled, and
 * the calculate button pressed. The tests then check the German-formatted results and error texts,
 * input normalisation, the PG/VG slider, state after activity recreation, and the light and dark
 * colour schemes. Each test starts from a fresh activity with the default inputs.
 */
package de.raldador.liquidrechner

import androidx.activity.compose.setContent
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.raldador.liquidrechner.ui.theme.LiquidrechnerTheme
import de.raldador.liquidrechner.ui.theme.MainAppColor
import de.raldador.liquidrechner.ui.theme.Pink40
import de.raldador.liquidrechner.ui.theme.Pink80
import de.raldador.liquidrechner.ui.theme.PurpleGrey40
import de.raldador.liquidrechner.ui.theme.PurpleGrey80
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * The label text alone also matches plain Text nodes. Requiring a SetText action narrows it to
     * the editable field that carries that label.
     */
    private fun field(label: String) = composeRule.onNode(hasText(label) and hasSetTextAction())

    /**
     * Replaces the whole content rather than appending, so the field's default value never mixes
     * with the typed text.
     */
    private fun type(label: String, text: String) = field(label).performTextReplacement(text)

    /**
     * The button may lie below the visible area once results or errors are shown, so it is
     * scrolled into view before clicking.
     */
    private fun calculate() = composeRule.onNodeWithText("Berechnen").performScrollTo().performClick()

    /**
     * Fails if the text matches no node or several, which is why repeated values are counted with
     * onAllNodes instead.
     */
    private fun shows(text: String) = composeRule.onNodeWithText(text).assertExists()

    @Test
    fun startShowsTheCalculatorWithItsDefaults() {
        shows("Liquid Mixverhältnis Rechner")
        field("Gesamtmenge (ml)").assert(hasText("100"))
        field("Aromadosierung (%)").assert(hasText("10"))
        field("Ziel-Nikotinstärke (mg/ml)").assert(hasText("3"))
        field("Nikotinshot-Konzentration (mg/ml)").assert(hasText("20"))
        shows("PG/VG-Verhältnis: 50% / 50%")
        shows("Berechnen")
    }

    @Test
    fun calculatesAMixInGermanNumberFormat() {
        // Expected values: 12.5 % of 60 is 7.5 ml aroma and 6·60/18 is 20 ml nicotine. That leaves
        // 32.5 ml base, split 50/50 into 16.25 ml twice.
        type("Gesamtmenge (ml)", "60")
        type("Aromadosierung (%)", "12,5")
        type("Ziel-Nikotinstärke (mg/ml)", "6")
        type("Nikotinshot-Konzentration (mg/ml)", "18")
        calculate()
        shows("Ergebnisse:")
        shows("60 ml")
        shows("7,5 ml")
        shows("20 ml")
        shows("32,5 ml")
        composeRule.onAllNodes(hasText("16,25 ml")).assertCountEquals(2)
        shows("PG/VG Verhältnis Basis: 50% / 50%")
    }

    @Test
    fun badInputShowsAnError() {
        // An empty field cannot be parsed and yields the generic number error. A parseable but
        // out-of-range total yields the calculator's own range message.
        type("Aromadosierung (%)", "")
        calculate()
        shows("Fehler: Bitte gültige Zahlen eingeben. Verwenden Sie Komma als Dezimaltrennzeichen.")
        type("Aromadosierung (%)", "10")
        type("Gesamtmenge (ml)", "600")
        calculate()
        shows("Fehler: Gesamtmenge muss zwischen 0 und 500 ml liegen.")
    }

    @Test
    fun typingIsNormalisedAndCheckedAgainstTheRange() {
        // Dots are shown as the decimal comma and letters are dropped. Inputs of 1,23 and 12 lie
        // inside their ranges, so no range warning appears until 25 exceeds the 20 mg/ml shot
        // limit.
        type("Gesamtmenge (ml)", "1.2.345")
        field("Gesamtmenge (ml)").assert(hasText("1,23"))
        type("Aromadosierung (%)", "1a2b")
        field("Aromadosierung (%)").assert(hasText("12"))
        composeRule.onAllNodes(hasText("Wert muss", substring = true)).assertCountEquals(0)
        type("Nikotinshot-Konzentration (mg/ml)", "25")
        shows("Wert muss zwischen 0,1 und 20,0 liegen.")
    }

    @Test
    fun sliderChangesTheRatio() {
        // Sets the slider directly through its SetProgress action. With the default mix's 75 ml
        // base, 70 % gives 52.5 ml and 30 % gives 22.5 ml.
        composeRule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(70f) }
        shows("PG/VG-Verhältnis: 70% / 30%")
        calculate()
        shows("52,5 ml")
        shows("22,5 ml")
        shows("PG/VG Verhältnis Basis: 70% / 30%")
    }

    @Test
    fun recreationKeepsInputsAndClearsTheResult() {
        type("Aromadosierung (%)", "15")
        calculate()
        shows("Ergebnisse:")
        // After recreation the typed value survives, while the computed result is gone and needs a
        // new calculation.
        composeRule.activityRule.scenario.recreate()
        field("Aromadosierung (%)").assert(hasText("15"))
        composeRule.onNodeWithText("Ergebnisse:").assertDoesNotExist()
    }

    @Test
    fun themePicksTheLightSchemeByDefaultAndTheDarkOneOnRequest() {
        lateinit var light: ColorScheme
        lateinit var dark: ColorScheme
        // Replaces the screen so both theme variants compose side by side and expose their colour
        // schemes for comparison.
        composeRule.activity.setContent {
            LiquidrechnerTheme { light = MaterialTheme.colorScheme }
            LiquidrechnerTheme(darkTheme = true) { dark = MaterialTheme.colorScheme }
        }
        composeRule.waitForIdle()
        assertEquals(listOf(MainAppColor, PurpleGrey40, Pink40), listOf(light.primary, light.secondary, light.tertiary))
        assertEquals(listOf(MainAppColor, PurpleGrey80, Pink80), listOf(dark.primary, dark.secondary, dark.tertiary))
    }

    @Test
    fun previewComposesTheScreen() {
        // Composing the preview must render the same title and button as the live screen.
        composeRule.activity.setContent { LiquidCalculatorScreenPreview() }
        shows("Liquid Mixverhältnis Rechner")
        shows("Berechnen")
    }
}
