package com.bratano.veridoc.domain.validation

import com.bratano.veridoc.domain.BaseUseCase
import com.bratano.veridoc.domain.Either
import com.bratano.veridoc.domain.Failure
import com.bratano.veridoc.domain.validation.repository.ValidationRepository

class OccupationDataUseCase(
    private val validationRepository: ValidationRepository,
) : BaseUseCase<String, OccupationDataUseCase.Params>() {
    /**
     * Exceptions from the repository are caught here and returned as SignUpFailure, so callers
     * only ever see an Either.
     */
    override suspend fun run(params: Params): Either<Failure, String> = try {
        val response = validationRepository.sendOccupationData(
            baseUrl = params.baseUrl,
            username = params.username,
            token = params.token,
            curp = params.curp,
            occupation = params.occupation
        )
        // This is a case-sensitive substring match on the raw text, so any response containing
        // "error" becomes a failure whose Exception has no message.
        if (response.contains("error")) {
            Either.Left(SignUpFailure(Exception()))
        } else {
            Either.Right(response)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(SignUpFailure(e))
    }

    data class Params(
        val baseUrl: String,
        val username: String,
        val token: String,
        val occupation: String,
        val curp: String? = null
    )

    data class SignUpFailure(val error: Exception) : Failure.FeatureFailure(error)
}
