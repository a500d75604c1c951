/*
 * Passes debug messages to Timber, which drops them until a tree is planted.
 */
package logging

import timber.log.Timber

class Logger {
    companion object {
        fun log(message: String) {
            Timber.d(message)
        }
    }
}
