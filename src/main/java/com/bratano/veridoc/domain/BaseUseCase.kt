/*
 * invoke starts run on the IO dispatcher and hands its Either to onResult on the main thread. An
 * exception from run isn't caught here, and a cancelled scope never calls onResult.
 */
package com.bratano.veridoc.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A use case runs its work off the main thread and hands the Either back on the main thread.
 */
abstract class BaseUseCase<Type, Params> {

    abstract suspend fun run(params: Params): Either<Failure, Type>

    operator fun invoke(scope: CoroutineScope, params: Params, onResult: (Either<Failure, Type>) -> Unit = {}) {
        scope.launch(Dispatchers.Main) {
            onResult(withContext(Dispatchers.IO) { run(params) })
        }
    }
}
