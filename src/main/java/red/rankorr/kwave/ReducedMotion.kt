/*
 * Reads a desktop property through AWT and reports whether animations are turned off, remembering
 * the answer so the lookup runs only once per composition.
 */
package red.rankorr.kwave

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.awt.Toolkit

/**
 * Samples the desktop's reduced-motion setting once: true when the XSETTINGS key
 * Gtk/EnableAnimations (published by GNOME or xsettingsd, exposed by AWT on X11) is 0.
 * Headless or elsewhere the property is null, and motion stays on.
 */
@Composable
internal fun rememberReducedMotion(): Boolean = remember {
    // The property comes back as an untyped object, so this is an equals check against Int 0. A
    // null or non-Int value gives false.
    Toolkit.getDefaultToolkit().getDesktopProperty("gnome.Gtk/EnableAnimations") == 0
}
