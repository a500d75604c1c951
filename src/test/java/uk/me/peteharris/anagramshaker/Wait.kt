package uk.me.peteharris.anagramshaker

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the check holds, giving Schedulers.io() time to deliver. */
fun waitUntil(check: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (check()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met in time")
}
