/*
 * Renders KWave offscreen with ImageComposeScene and compares the resulting pixels. It checks a
 * static wave with fixed phase and time, the default animated wave across frames, and three setups
 * whose frames must stay identical.
 */
package red.rankorr.kwave

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PixelMap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class KWaveTest {
    private val full = Modifier.fillMaxSize()

    /** Renders [content] on a 64×64 scene at each of [seconds] and returns each frame's pixels. */
    private fun frames(vararg seconds: Long, content: @Composable () -> Unit): List<PixelMap> {
        val scene = ImageComposeScene(64, 64, content = content)
        try {
            // render takes nanoseconds, so each second count is scaled by 1e9. The finally block
            // closes the scene even if rendering throws.
            return seconds.map { scene.render(it * 1_000_000_000L).toComposeImageBitmap().toPixelMap() }
        } finally {
            scene.close()
        }
    }

    @Test
    fun staticKWaveFillsBelowTheBaselineAndMovesWithTime() {
        // Amplitude 0 makes the edge a straight line at half height. Pixel (32, 16) lies above it
        // and stays transparent, while (32, 48) lies below it and is red.
        val flat = WaveConfig(listOf(WaveLayer(Color.Red, 0f, 1f, 1f, 0.5f)))
        val pixels = frames(1) { KWave(flat, phase = 0f, time = 0f, modifier = full) }.single()
        assertEquals(Color.Transparent, pixels[32, 16])
        assertEquals(Color.Red, pixels[32, 48])

        val wavy = WaveConfig(listOf(WaveLayer(Color.Blue, 0.2f, 1f, 1f, 0.5f)))
        // With speed 1, moving time from 0 to 1 shifts the sine by one radian, so the two frames
        // must differ.
        val (early, late) = listOf(0f, 1f).map { time ->
            frames(1) { KWave(wavy, phase = 0f, time = time, modifier = full) }.single().buffer
        }
        assertFalse(early.contentEquals(late))
    }

    @Test
    fun animatedKWaveAdvancesItsClock() {
        // Renders the same default scene at 1 s and 2 s; the pixels must change between them.
        val (first, second) = frames(1, 2) { KWave(modifier = full) }
        assertFalse(first.buffer.contentEquals(second.buffer))
    }

    @Test
    fun clockHoldsWhenPausedStoppedOrBelowStarted() {
        val created = object : LifecycleOwner {
            // createUnsafe skips the main-thread checks, so the test can set the state to CREATED
            // directly.
            override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.CREATED }
        }
        val held = listOf<@Composable () -> Unit>(
            { KWave(modifier = full, isPlaying = false) },
            { KWave(modifier = full, speed = 0f) },
            { CompositionLocalProvider(LocalLifecycleOwner provides created) { KWave(modifier = full) } },
        )
        for (content in held) {
            // Frames one second apart must match exactly for each setup.
            val (first, second, third) = frames(1, 2, 3, content = content)
            assertTrue(first.buffer.contentEquals(second.buffer) && second.buffer.contentEquals(third.buffer))
        }
    }
}
