/*
 * Hosts the liquid mixing calculator as a Compose screen. The activity sets the themed screen as
 * its content, and the screen keeps the five inputs as saveable strings. The button parses those
 * strings, passes them to LiquidCalculator.calculate and stores the returned CalculationResult in
 * state. Each recomposition then shows either the result's error message or its rounded volumes
 * through ResultRow, formatted with a comma as decimal separator. CalculatorInputField cleans the
 * typed text and flags values outside its range, but that flag only shows a hint: the button does
 * not check it, and calculate applies its own limits.
 */
package de.raldador.liquidrechner

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.raldador.liquidrechner.ui.theme.LiquidrechnerTheme
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Entry activity: enableEdgeToEdge lets content draw behind the system bars, so the Scaffold's
 * inner padding is what keeps the calculator clear of them.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            MainAppScreen()
        }
    }
}

// Startbildschirm der App: der Rechner im App-Theme
@Composable
fun MainAppScreen() {
    LiquidrechnerTheme {
        LiquidCalculatorScreen()
    }
}

/**
 * Der Haupt-Composable-Bildschirm für den Liquid-Rechner.
 * Hier wird die gesamte UI der App gerastert und die Benutzerinteraktion verarbeitet.
 *
 * @param modifier Ein Modifier, der auf das hauptsächliche Container-Layout angewendet wird.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LiquidCalculatorScreen(modifier: Modifier = Modifier) {
    // Eingabewerte als Strings zur besseren Handhabung von Leereingaben und Dezimaleingabe
    var vTotal by rememberSaveable { mutableStateOf("100") }
    // The defaults form a ready worked case: 100 ml at 10 % flavour, 3 mg/ml from a 20 mg/ml shot
    // and 50 % PG give 10 ml flavour, 15 ml nicotine and 75 ml base, split into 37,5 ml PG and
    // 37,5 ml VG.
    var aPercentage by rememberSaveable { mutableStateOf("10") }
    var nTarget by rememberSaveable { mutableStateOf("3") }
    var nBase by rememberSaveable { mutableStateOf("20") }
    // PG is kept as a string like the other inputs, so the slider's float value is converted to a
    // whole-number string and parsed back for display and calculation.
    var pgRatio by rememberSaveable { mutableStateOf("50") } // Prozentanteil PG im Basisliquid

    // Zustand für das Berechnungsergebnis
    var calculationResult by remember { mutableStateOf<CalculationResult?>(null) }

    // Formatierer für die Anzeige: Komma als Dezimaltrennzeichen, Punkt als Tausendertrennzeichen
    val symbols = DecimalFormatSymbols(Locale.GERMANY).apply {
        // The separators are set explicitly on the symbols, so the comma decimal output comes from
        // these lines, not from the locale's own data.
        decimalSeparator = ','
        groupingSeparator = '.'
    }
    // The pattern '#.##' drops trailing zeros, so 37.5 prints as 37,5 and 10.0 as 10; the
    // calculator has already rounded to two places, so this formatter rarely needs to round
    // further.
    val decimalFormat = DecimalFormat("#.##", symbols) // Maximal zwei Nachkommastellen

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text("Liquid Mixverhältnis Rechner") }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(16.dp) // Innerer Abstand der App
                .verticalScroll(rememberScrollState())
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp), // Abstand zwischen einzelnen Elementen
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 1. Gesamtliquidmenge (vTotal)
            CalculatorInputField(
                value = vTotal,
                onValueChange = { vTotal = it },
                label = "Gesamtmenge (ml)",
                range = 1.0..500.0
            )

            // 2. Aromadosierung (aPercentage)
            CalculatorInputField(
                value = aPercentage,
                onValueChange = { aPercentage = it },
                label = "Aromadosierung (%)",
                range = 0.0..25.0
            )

            // 3. Ziel-Nikotinstärke (nTarget)
            CalculatorInputField(
                value = nTarget,
                onValueChange = { nTarget = it },
                label = "Ziel-Nikotinstärke (mg/ml)",
                range = 0.0..25.0
            )

            // 4. Nikotinshot-Konzentration (nBase)
            CalculatorInputField(
                value = nBase,
                onValueChange = { nBase = it },
                label = "Nikotinshot-Konzentration (mg/ml)",
                range = 0.1..20.0
            )

            // 5. PG/VG-Verhältnis des Basisliquids (pgRatio)
            val currentPgRatio = pgRatio.toIntOrNull() ?: 50
            // The VG share is shown as 100 minus the parsed PG value, the same way calculate
            // derives vgRatio; if the string does not parse as an integer, 50 is used.
            Text("PG/VG-Verhältnis: ${pgRatio}% / ${100 - currentPgRatio}%")
            // steps = 99 divides 0..100 into 101 positions, one per whole percent, and
            // onValueChange stores the truncated int as text; the thumb position is read back from
            // that string, with 50 if it does not parse.
            Slider(
                value = pgRatio.toFloatOrNull() ?: 50f,
                onValueChange = { pgRatio = it.toInt().toString() },
                valueRange = 0f..100f,
                steps = 99
            )

            // Berechnen-Button
            Button(
                onClick = {
                    val localPgRatio = pgRatio.toIntOrNull()
                    val localVTotal = vTotal.toCalculationDouble()
                    val localAPercentage = aPercentage.toCalculationDouble()
                    val localNTarget = nTarget.toCalculationDouble()
                    val localNBase = nBase.toCalculationDouble()

                    if (localVTotal != null && localAPercentage != null && localNTarget != null && localNBase != null && localPgRatio != null) {
                        // calculate runs only when all five strings parse, and it does its own
                        // range checks, so it may still return an error result. calculationResult
                        // uses remember rather than rememberSaveable, so the shown result is
                        // dropped when the activity is recreated, while the inputs stay.
                        calculationResult = LiquidCalculator.calculate(
                            vTotal = localVTotal,
                            aPercentage = localAPercentage,
                            nTarget = localNTarget,
                            nBase = localNBase,
                            pgRatio = localPgRatio
                        )
                    } else {
                        // Any field that does not parse lands here, including an empty one or a
                        // lone comma. This result holds only the message, with all volumes null.
                        calculationResult = CalculationResult(
                            errorMessage = "Bitte gültige Zahlen eingeben. Verwenden Sie Komma als Dezimaltrennzeichen."
                        )
                    }
                }
            ) {
                Text("Berechnen")
            }

            // Ergebnisanzeige
            calculationResult?.let { result ->
                if (result.errorMessage != null) {
                    // The branch depends only on errorMessage: calculate returns either just an
                    // error or all volumes and ratios without one, and the parse failure above
                    // also sets only the message.
                    Text(
                        text = "Fehler: ${result.errorMessage}",
                        color = MaterialTheme.colorScheme.error
                    )
                } else {
                    Text("Ergebnisse:", style = MaterialTheme.typography.titleMedium)
                    // ResultRow prints a dash for a null volume; on this success path calculate
                    // fills all six volumes.
                    ResultRow("Gesamtmenge:", result.vTotal, "ml", decimalFormat)
                    ResultRow("Aromamenge:", result.vAroma, "ml", decimalFormat)
                    ResultRow("Nikotinshots:", result.vNic, "ml", decimalFormat)
                    ResultRow("Basisliquid:", result.vBase, "ml", decimalFormat)
                    ResultRow("PG-Anteil Basis:", result.vPg, "ml", decimalFormat)
                    ResultRow("VG-Anteil Basis:", result.vVg, "ml", decimalFormat)
                    // These ratios are the PG input and its complement as echoed by calculate, not
                    // values measured from the volumes above.
                    Text("PG/VG Verhältnis Basis: ${result.pgRatio}% / ${result.vgRatio}%")
                }
            }
        }
    }
}

/**
 * Hilfsfunktion, um String-Eingaben (mit Komma) in Double für die Berechnung umzuwandeln.
 * Es wird zunächst das Komma durch einen Punkt ersetzt, dann die Konvertierung versucht.
 */
private fun String.toCalculationDouble(): Double? {
    // The comma is turned into a point before parsing, so '2,5' gives 2.5, while an empty string
    // or a lone ',' gives null.
    return this.replace(',', '.').toDoubleOrNull()
}

/**
 * Ein wiederverwendbares Eingabefeld für Gleitkommazahlen mit Validierung.
 */
@Composable
fun CalculatorInputField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    range: ClosedFloatingPointRange<Double>? = null
) {
    // This parses the text the same way as toCalculationDouble. Text that does not parse, such as
    // an empty field, is not flagged, so the hint appears only for a readable number outside the
    // range.
    val doubleValue = value.replace(',', '.').toDoubleOrNull()
    val isError = range != null && doubleValue != null && doubleValue !in range

    // Each edit is rewritten before it reaches the state. Characters other than digits, ',' and
    // '.' are removed, then the text is split on separators and rejoined with one comma and at
    // most two following digits. For example, '12.345.6' splits into '12', '345' and '6' and
    // becomes '12,34', while '5.' becomes '5,'. A minus sign typed or pasted in is stripped, so
    // negative input cannot be entered here.
    OutlinedTextField(
        value = value,
        onValueChange = { newValue: String ->
            // Sicherstellen, dass nur Ziffern, Komma und Punkt erlaubt sind, und nur ein Trennzeichen
            var filteredValue = newValue.replace(Regex("[^0-9,.]"), "")
            // Erlaube nur ein einzelnes Dezimaltrennzeichen (Komma oder Punkt)
            val parts = filteredValue.split(Regex("[,.]"))
            if (parts.size > 1) {
                // Entferne alle weiteren Trennzeichen
                filteredValue = parts[0] + "," + parts.subList(1, parts.size).joinToString("").take(2) // Max. 2 Dezimalstellen
            }
            // Stelle sicher, dass das Trennzeichen nur einmal erlaubt ist
            val countComma = filteredValue.count { it == ',' }
            if (countComma > 1) {
                filteredValue = filteredValue.substring(0, filteredValue.indexOf(',') + 1) + filteredValue.substring(filteredValue.indexOf(',') + 1).replace(",", "")
            }


            onValueChange(filteredValue)
        },
        label = { Text(label) },
        isError = isError,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
    // isError already implies that range is non-null, but the compiler cannot carry that over from
    // the boolean, so the repeated check lets range be used without a null assertion.
    if (isError && range != null) {
        // The bounds are printed with Double.toString and a comma swap, so 0.1..20.0 reads '0,1
        // und 20,0' and 1.0..500.0 reads '1,0 und 500,0'.
        Text(
            text = "Wert muss zwischen ${range.start.toString().replace('.', ',')} und ${range.endInclusive.toString().replace('.', ',')} liegen.",
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * Ein wiederverwendbares Composable, um Ergebnisse in Zeilen anzuzeigen.
 */
@Composable
fun ResultRow(label: String, value: Double?, unit: String, formatter: DecimalFormat) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(label)
        // A null value prints '-' followed by the unit, as in '- ml'; otherwise the shared
        // formatter gives up to two comma decimals, so 37.5 becomes '37,5 ml'.
        Text("${value?.let { formatter.format(it) } ?: "-"} $unit")
    }
}


/**
 * Renders the full themed screen in the IDE preview with the default input strings; no result
 * section appears, because calculationResult starts as null until the button is pressed.
 */
@Preview(showBackground = true)
@Composable
fun LiquidCalculatorScreenPreview() {
    LiquidrechnerTheme {
        LiquidCalculatorScreen()
    }
}
