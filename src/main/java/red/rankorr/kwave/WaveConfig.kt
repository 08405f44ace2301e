/*
 * Holds the plain data that drawWaves reads: an ordered list of layers, each with a color and
 * sizes relative to the canvas, plus a ready-made three-layer default.
 */
package red.rankorr.kwave

import androidx.compose.ui.graphics.Color

/**
 * One wave of a [WaveConfig]. [baseline] and [amplitude] are fractions of the canvas height,
 * [wavelength] a fraction of its width; [speed] multiplies the time handed to [drawWaves].
 */
data class WaveLayer(
    val color: Color,
    val amplitude: Float,
    val wavelength: Float,
    val speed: Float,
    val baseline: Float,
)

/** The data-driven wave definition: [layers] are drawn in list order, the first at the back. */
data class WaveConfig(val layers: List<WaveLayer>) {
    /**
     * Baselines 0.5, 0.6 and 0.7 put each later layer lower on screen. With amplitudes 0.08, 0.06
     * and 0.05, the layers span 0.42–0.58, 0.54–0.66 and 0.65–0.75 of the height. The back layers'
     * crests therefore stay visible above the front ones.
     */
    companion object {
        /** Three blue layers of different wavelength and speed, so that they drift apart. */
        val default = WaveConfig(
            listOf(
                WaveLayer(Color(0xFF90CAF9), amplitude = 0.08f, wavelength = 1.2f, speed = 0.6f, baseline = 0.5f),
                WaveLayer(Color(0xFF42A5F5), amplitude = 0.06f, wavelength = 0.8f, speed = 1.0f, baseline = 0.6f),
                WaveLayer(Color(0xFF1565C0), amplitude = 0.05f, wavelength = 0.5f, speed = 1.5f, baseline = 0.7f),
            ),
        )
    }
}
