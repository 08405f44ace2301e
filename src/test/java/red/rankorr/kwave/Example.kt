/*
 * Opens a desktop window that shows KWave with its default arguments, filling the whole window.
 */
package red.rankorr.kwave

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

/** The example window: the animated KWave with the default config; closing it ends the program. */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "KWave") {
        KWave(modifier = Modifier.fillMaxSize())
    }
}
