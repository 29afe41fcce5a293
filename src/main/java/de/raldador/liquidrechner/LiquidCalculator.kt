package de.raldador.liquidrechner

// Logik-Objekt für die Liquid-Berechnung
object LiquidCalculator {

    // Rundet einen Double auf zwei Nachkommastellen
    private fun roundToTwoDecimals(value: Double): Double {
        // Math.rint sends ties to the even neighbour, so a product of exactly 12.5 yields 0.12,
        // not 0.13.
        return Math.rint(value * 100.0) / 100.0
    }

    /**
     * Any failed check returns only errorMessage, with all volumes null. Example: 100 ml, 10 %, 3
     * mg/ml, base 20, PG 50 gives aroma 10, nicotine 15, base 75, PG 37.5, VG 37.5.
     */
    fun calculate(
        vTotal: Double,
        aPercentage: Double,
        nTarget: Double,
        nBase: Double = 20.0,
        pgRatio: Int = 50
    ): CalculationResult {

        // --- 1. Input-Validierung ---

        if (vTotal <= 0 || vTotal > 500) {
            return CalculationResult(errorMessage = "Gesamtmenge muss zwischen 0 und 500 ml liegen.")
        }
        if (aPercentage < 0 || aPercentage > 25) {
            return CalculationResult(errorMessage = "Aromadosierung muss zwischen 0 und 25% liegen.")
        }
        if (nTarget < 0 || nTarget > 25) {
            return CalculationResult(errorMessage = "Ziel-Nikotinstärke muss zwischen 0 und 25 mg/ml liegen.")
        }
        if (nBase <= 0 || nBase > 20) {
             return CalculationResult(errorMessage = "Nikotinshot-Konzentration muss zwischen 0 und 20 mg/ml liegen.")
        }
        if (pgRatio < 0 || pgRatio > 100) { // Validierung für PG-Anteil
            return CalculationResult(errorMessage = "PG-Anteil muss zwischen 0 und 100% liegen.")
        }

        val vgRatio = 100 - pgRatio // VG-Anteil wird automatisch berechnet

        // --- 2. Werte für die Formeln ---
        // Both fractions sum to 1, so vPg plus vVg equals vBase before rounding.
        val pgFraction = pgRatio / 100.0
        val vgFraction = vgRatio / 100.0

        // --- 3. Berechnung der Volumen ---
        val v_aroma = aPercentage * vTotal / 100.0

        // Prüfung auf nBase gleich Null, um Division durch Null zu verhindern
        if (nBase == 0.0 && nTarget > 0) {
            return CalculationResult(errorMessage = "Nikotinshot-Konzentration darf nicht 0 sein, wenn eine Ziel-Nikotinstärke gewünscht ist.")
        }

        // Berechnung nur durchführen, wenn nBase > 0, ansonsten v_nic gleich 0 setzen
        // Nicotine is conserved: 3 mg/ml in 100 ml needs 300 mg, which a 20 mg/ml shot supplies in
        // 15 ml.
        val v_nic = if (nBase > 0) (nTarget * vTotal) / nBase else 0.0

        // --- 4. Überprüfung auf Überschreitung ---
        if (v_aroma + v_nic > vTotal) {
             // Equality passes with a base of zero; 100 ml at 25 % aroma and a 20 mg/ml target
             // from 20 mg/ml needs 125 ml.
             return CalculationResult(errorMessage = "Die Kombination aus Aromamenge und benötigter Nikotinmenge überschreitet die Gesamtmenge. Bitte anpassen.")
        }

        // --- 5. Berechnung der Basis ---
        val v_base = vTotal - v_aroma - v_nic

        // --- 6. Berechnung der PG- und VG-Mengen in der Basis ---
        val v_pg_base = v_base * pgFraction
        val v_vg_base = v_base * vgFraction

        // --- 7. Rückgabe der Ergebnisse ---
        return CalculationResult(
            vTotal = roundToTwoDecimals(vTotal),
            vAroma = roundToTwoDecimals(v_aroma),
            vNic = roundToTwoDecimals(v_nic),
            vBase = roundToTwoDecimals(v_base),
            vPg = roundToTwoDecimals(v_pg_base),
            vVg = roundToTwoDecimals(v_vg_base),
            pgRatio = pgRatio, // Zurückgeben der Eingabewerte zur Anzeige im UI
            vgRatio = vgRatio
            // errorMessage bleibt null
        )
    }
}
