package de.raldador.liquidrechner

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Startet die App unter Robolectric, dem Android-Host hier (kein Test der Suite):
 * `mvn -q test -Dtest=AppStart` zeigt MainActivity, schreibt ein Bild des Bildschirms nach
 * target/liquidrechner.png und gibt die Texte auf dem Bildschirm aus.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        composeRule.waitForIdle()
        val view = composeRule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/liquidrechner.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Bild: target/liquidrechner.png")
        printTexts(composeRule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it) }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println(it) }
        node.children.forEach { printTexts(it) }
    }
}
