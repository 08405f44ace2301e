/*
 * Builds and fills one closed polygon per wave layer. The caller remembers one Path per layer with
 * rememberWavePaths and passes that list to drawWaves on every draw, which resets and refills each
 * Path. The list must hold at least as many Paths as there are layers, or indexing throws.
 */
package red.rankorr.kwave

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.sin

/** [count] reusable Paths, one per layer, remembered per count. */
@Composable
internal fun rememberWavePaths(count: Int): List<Path> = remember(count) { List(count) { Path() } }

/**
 * Fills each layer of [config] in list order, rebuilding wavePaths[i] as the curve
 * y(x) = height * (baseline + amplitude * sin(2π * x / (width * wavelength) + phase + time * speed))
 * across the whole width, closed along the bottom edge.
 */
internal fun drawWaves(drawer: DrawScope, config: WaveConfig, phase: Float, time: Float, wavePaths: List<Path>) {
    val width = drawer.size.width
    val height = drawer.size.height
    config.layers.forEachIndexed { i, layer ->
        val path = wavePaths[i]
        // Clears the previous frame's curve so the same Path object can be refilled.
        path.reset()
        // Starts at the bottom-left corner, so the filled area lies below the curve.
        path.moveTo(0f, height)
        // Wavelength 1 fits one full period across the width. For example, width 200 and
        // wavelength 0.5 give 2π/100 radians per pixel, which is two periods.
        val radiansPerPixel = 2 * PI.toFloat() / (width * layer.wavelength)
        val shift = phase + time * layer.speed
        // One sample per pixel column; the last one lands on the right edge.
        for (column in 0..ceil(width).toInt()) {
            val x = minOf(column.toFloat(), width)
            path.lineTo(x, height * (layer.baseline + layer.amplitude * sin(radiansPerPixel * x + shift)))
        }
        // Drops to the bottom-right corner so close() runs back along the bottom edge to the
        // start.
        path.lineTo(width, height)
        path.close()
        drawer.drawPath(path, layer.color)
    }
}
