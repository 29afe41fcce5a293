package de.raldador.liquidrechner

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the composed content draw behind the system bars.
        enableEdgeToEdge()
        setContent {
            MainAppScreen()
        }
    }
}
