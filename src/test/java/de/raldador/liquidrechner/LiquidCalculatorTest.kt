/*
 * Checks LiquidCalculator.calculate: the worked default mix, where each input is rejected at its
 * bounds, the rule that aroma plus nicotine volume must fit in the total, and rounding of volumes.
 * Errors come back as errorMessage on the result, not as exceptions.
 */
package de.raldador.liquidrechner

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LiquidCalculatorTest {
    /**
     * Defaults form a valid mix, so each call changes exactly one input and reads only its error
     * text, which is null when the input passes.
     */
    private fun error(vTotal: Double = 100.0, aroma: Double = 10.0, nTarget: Double = 3.0, nBase: Double = 20.0, pg: Int = 50) =
        LiquidCalculator.calculate(vTotal, aroma, nTarget, nBase, pg).errorMessage

    @Test
    fun docExample() {
        // With 100 ml, 10 % aroma and 3 mg/ml from the default 20 mg/ml shot, aroma is 10 ml and
        // nicotine is 3·100/20 = 15 ml. That leaves 75 ml of base, split at 50 % into 37.5 ml
        // each.
        assertEquals(
            CalculationResult(100.0, 10.0, 15.0, 75.0, 37.5, 37.5, 50, 50),
            LiquidCalculator.calculate(100.0, 10.0, 3.0)
        )
    }

    @Test
    fun eachInputIsCheckedAtItsBounds() {
        // Total and shot strength exclude 0 and include their maximum. Aroma, target and PG
        // include both ends, as the null results show.
        val total = "Gesamtmenge muss zwischen 0 und 500 ml liegen."
        assertEquals(total, error(vTotal = 0.0))
        assertEquals(total, error(vTotal = 500.1))
        assertNull(error(vTotal = 500.0))
        val aroma = "Aromadosierung muss zwischen 0 und 25% liegen."
        assertEquals(aroma, error(aroma = -0.1))
        assertEquals(aroma, error(aroma = 25.1))
        assertNull(error(aroma = 0.0))
        assertNull(error(aroma = 25.0))
        val target = "Ziel-Nikotinstärke muss zwischen 0 und 25 mg/ml liegen."
        assertEquals(target, error(nTarget = -0.1))
        assertEquals(target, error(nTarget = 25.1))
        assertNull(error(nTarget = 0.0))
        // 25 mg/ml liegt im Bereich, braucht aber aus höchstens 20 mg/ml mehr als die Gesamtmenge.
        assertNotEquals(target, error(nTarget = 25.0))
        val base = "Nikotinshot-Konzentration muss zwischen 0 und 20 mg/ml liegen."
        assertEquals(base, error(nBase = 0.0))
        assertEquals(base, error(nBase = 20.1))
        assertNull(error(nBase = 20.0))
        val pg = "PG-Anteil muss zwischen 0 und 100% liegen."
        assertEquals(pg, error(pg = -1))
        assertEquals(pg, error(pg = 101))
        assertNull(error(pg = 0))
        assertNull(error(pg = 100))
    }

    @Test
    fun aromaAndNicotineMayFillButNotExceedTheTotal() {
        // 15 mg/ml from 20 needs 75 ml, which exactly fills the 75 ml left beside 25 ml aroma.
        // 15.1 needs 75.5 ml and is refused.
        val result = LiquidCalculator.calculate(100.0, 25.0, 15.0)
        assertEquals(listOf(25.0, 75.0, 0.0), listOf(result.vAroma, result.vNic, result.vBase))
        val exceeded = LiquidCalculator.calculate(100.0, 25.0, 15.1)
        // On this error only errorMessage is set; every other field keeps its default.
        assertEquals(CalculationResult(errorMessage = "Die Kombination aus Aromamenge und benötigter Nikotinmenge überschreitet die Gesamtmenge. Bitte anpassen."), exceeded)
    }

    @Test
    fun volumesAreRoundedToTwoDecimals() {
        // 1 mg/ml from a 3 mg/ml shot in 10 ml needs 3.333… ml.
        assertEquals(3.33, LiquidCalculator.calculate(10.0, 0.0, 1.0, 3.0).vNic!!, 0.0)
        // Math.rint: 0,125 ml wird zu 0,12.
        assertEquals(0.12, LiquidCalculator.calculate(1.0, 12.5, 0.0).vAroma!!, 0.0)
    }
}
