package de.raldador.liquidrechner

// Datenklasse zur Speicherung des Berechnungsergebnisses
data class CalculationResult(
    val vTotal: Double? = null, // Gesamtmenge
    val vAroma: Double? = null, // Aromamenge
    val vNic: Double? = null, // Nikotinmenge
    val vBase: Double? = null, // Liquidbasis
    val vPg: Double? = null, // PG-Anteil in der Basis
    val vVg: Double? = null, // VG-Anteil in der Basis
    val pgRatio: Int? = null, // PG-Verhältnis
    val vgRatio: Int? = null, // VG-Verhältnis
    val errorMessage: String? = null // Fehlermeldung, falls vorhanden
)
