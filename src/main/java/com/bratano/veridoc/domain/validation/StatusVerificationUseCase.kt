/*
 * Fetches a user's verification status from the validation repository and returns the model as it
 * comes. run makes one call. It wraps only thrown Exceptions as a Left SignUpFailure.
 */
package com.bratano.veridoc.domain.validation

import com.bratano.veridoc.domain.BaseUseCase
import com.bratano.veridoc.domain.Either
import com.bratano.veridoc.domain.Failure
import com.bratano.veridoc.domain.validation.model.ResponseStatusModel
import com.bratano.veridoc.domain.validation.repository.ValidationRepository

class StatusVerificationUseCase(
    private val validationRepository: ValidationRepository,
) : BaseUseCase<ResponseStatusModel, StatusVerificationUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, ResponseStatusModel> = try {
        val response = validationRepository.statusVerification(
            baseUrl = params.baseUrl,
            token = params.token,
            user = params.user
        )
        // No field of the status model is checked, so a reply that reports a rejected or pending
        // status is still a Right.
        Either.Right(response)
    } catch (e: Exception) {
        e.printStackTrace()
        Either.Left(SignUpFailure(e))
    }

    /**
     * user comes before token here, but the call uses named arguments, so the order does not
     * affect what reaches the repository.
     */
    data class Params(
        val baseUrl: String,
        val user: String,
        val token: String,
    )

    data class SignUpFailure(val error: Exception) : Failure.FeatureFailure(error)
}
