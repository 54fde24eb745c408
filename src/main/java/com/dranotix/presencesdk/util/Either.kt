package com.dranotix.presencesdk.util

/**
 * A result that holds either an error (Error) or data (Data).
 */
sealed class Either<out L, out R> {
    class Error<out L>(val e: L) : Either<L, Nothing>()
    class Data<out R>(val d: R) : Either<Nothing, R>()

    /**
     * Returns what onError or onData returns, whichever side this holds.
     */
    fun <T> wrap(onError: (L) -> T, onData: (R) -> T): T = when (this) {
        is Error -> onError(e)
        is Data -> onData(d)
    }
}
