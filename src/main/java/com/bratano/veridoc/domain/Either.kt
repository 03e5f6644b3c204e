/*
 * fold runs exactly one of its two functions, the one matching the side, and returns Unit.
 */
package com.bratano.veridoc.domain

/**
 * Left holds a failure and Right a result.
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val value: L) : Either<L, Nothing>()
    data class Right<out R>(val value: R) : Either<Nothing, R>()

    fun fold(fnL: (L) -> Unit, fnR: (R) -> Unit) = when (this) {
        is Left -> fnL(value)
        is Right -> fnR(value)
    }
}
