package red.rankorr.kwave

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import kotlin.math.PI
import kotlin.random.Random

/**
 * Frame-driven composable that animates wave layers described by [config].
 *
 * Maintains an animation clock internally (driven by Compose's frame callback) and
 * forwards it to [drawWaves] each frame. Reduced-motion is respected by default:
 * when the reduced-motion setting is on, the waves render a static frame at
 * time 0 instead of animating.
 *
 * Defaults:
 *  - [config] = [WaveConfig.default]
 *  - [speed] = 1f (multiplier on the elapsed time fed to waves)
 *  - [phaseShift] = 0f (added onto a randomly-chosen starting phase)
 *  - [isPlaying] = true
 *  - [respectReducedMotion] = true
 *
 * @param config The data-driven wave definition.
 * @param modifier [Modifier] forwarded to the underlying [Canvas].
 * @param speed Time-scale multiplier applied to the elapsed clock.
 * @param phaseShift Constant offset added to the random starting phase.
 * @param isPlaying When false, the elapsed clock freezes (waves stay where they
 *   are); when true again it resumes from the held value rather than skipping.
 *   The clock also stops while the lifecycle is below STARTED.
 * @param respectReducedMotion When true, samples the reduced-motion flag and
 *   renders a static, no-animation frame if it is on.
 */
@Composable
fun KWave(
    config: WaveConfig = WaveConfig.default,
    modifier: Modifier = Modifier,
    speed: Float = 1f,
    phaseShift: Float = 0f,
    isPlaying: Boolean = true,
    respectReducedMotion: Boolean = true,
) {
    // Per-instance randomised starting phase (0 until 2π) — each live KWave on
    // the screen begins its drift at a different point so multiple instances
    // don't lock together.
    val initialPhase = remember { Random.nextFloat() * 2 * PI.toFloat() }
    val reducedMotion = rememberReducedMotion()

    // Short-circuit the entire clock branch: when reduced motion is on, we do
    // not allocate the mutableFloatStateOf, do not subscribe to lifecycle, and
    // do not launch a frame loop — painting a static frame is all we need.
    if (respectReducedMotion && reducedMotion) {
        KWave(
            config = config,
            phase = initialPhase + phaseShift,
            time = 0f,
            modifier = modifier,
        )
        return
    }

    // Wave clock in accumulated seconds. Drives the time passed to drawWaves.
    val elapsed = remember { mutableFloatStateOf(0f) }

    // Snapshot semantics: read the latest speed/phaseShift/isPlaying each frame
    // without restarting the effect on every value change.
    val currentSpeed = rememberUpdatedState(speed)
    val currentPhaseShift = rememberUpdatedState(phaseShift)
    val currentIsPlaying = rememberUpdatedState(isPlaying)

    // Mirror the standard pause-on-background pattern: collect the lifecycle's
    // current state as Compose state and gate the accumulator on STARTED.
    val lifecycleState by LocalLifecycleOwner.current.lifecycle.currentStateAsState()
    val isStarted = lifecycleState.isAtLeast(Lifecycle.State.STARTED)

    LaunchedFrameLoop(running = isStarted, elapsed = elapsed, isPlaying = { currentIsPlaying.value })

    val phase = initialPhase + currentPhaseShift.value
    // Speed multiplies the whole accumulated clock, not just later frames. For example, 10 s
    // elapsed at speed 2 gives time 20, and changing speed to 1 drops it to 10. Reading floatValue
    // here makes this function recompose on every frame the loop advances.
    val time = elapsed.floatValue * currentSpeed.value

    KWave(
        config = config,
        phase = phase,
        time = time,
        modifier = modifier,
    )
}

/**
 * Draws the wave layers of [config] on a [Canvas] at the given [phase] and [time]
 * via [drawWaves]. Holds no clock of its own; callers drive the animation by
 * passing new values.
 */
@Composable
fun KWave(
    config: WaveConfig,
    phase: Float,
    time: Float,
    modifier: Modifier = Modifier,
) {
    // Remember the layer paths per layer count.
    val paths = rememberWavePaths(config.layers.size)
    Canvas(modifier = modifier) {
        drawWaves(
            drawer = this,
            config = config,
            phase = phase,
            time = time,
            wavePaths = paths,
        )
    }
}

/**
 * A Float divisor makes the Long nanosecond difference come out as Float seconds.
 */
private const val NANOS_PER_SECOND = 1_000_000_000f

/**
 * Inner accumulator. Kept private so the public [KWave] surface stays narrow.
 *
 * The first frame only seeds lastNanos; later frames add the elapsed seconds
 * to [elapsed] while [isPlaying] returns true.
 */
@Composable
private fun LaunchedFrameLoop(
    running: Boolean,
    elapsed: MutableFloatState,
    isPlaying: () -> Boolean,
) {
    if (!running) return
    // Keyed on Unit, so the loop starts once per entry into composition. When running turns false,
    // the early return drops this effect and cancels it. A restart begins with lastNanos at 0, so
    // time spent below STARTED is never added to the clock.
    LaunchedEffect(Unit) {
        var lastNanos = 0L
        while (true) {
            withFrameNanos { now ->
                if (lastNanos != 0L && isPlaying()) {
                    // For example, a 16_666_667 ns gap between frames gives about 0.0167 s.
                    val dt = (now - lastNanos) / NANOS_PER_SECOND
                    elapsed.floatValue += dt
                }
                // This is updated even while paused, so after resuming the next delta spans only
                // one frame and the paused interval is skipped rather than added.
                lastNanos = now
            }
        }
    }
}
