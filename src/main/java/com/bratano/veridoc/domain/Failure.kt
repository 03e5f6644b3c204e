/*
 * Base of the failures a use case returns on the Left of an Either.
 */
package com.bratano.veridoc.domain

/**
 * Each feature extends FeatureFailure with its own failures.
 */
sealed class Failure {
    open class FeatureFailure(error: Exception) : Failure()
}
