/*
 * Sends a user's occupation to the validation repository and turns its text reply into an Either.
 * run makes one repository call with the Params fields, then checks the reply string. A normal
 * reply is returned unchanged as Right. A failure reply, or an Exception thrown during the call,
 * becomes a Left SignUpFailure.
 */
package com.bratano.veridoc.domain.validation

import com.bratano.veridoc.domain.BaseUseCase
import com.bratano.veridoc.domain.Either
import com.bratano.veridoc.domain.Failure
import com.bratano.veridoc.domain.validation.repository.ValidationRepository

class OccupationDataUseCase(
    private val validationRepository: ValidationRepository,
) : BaseUseCase<String, OccupationDataUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, String> = try {
        val response = validationRepository.sendOccupationData(
            baseUrl = params.baseUrl,
            username = params.username,
            token = params.token,
            curp = params.curp,
            occupation = params.occupation
        )
        // The repository answers the success flag as text, so "false" is a failure; so is any
        // response containing "error" (case-sensitive). The failure's Exception has no message.
        if (response.contains("error") || response == "false") {
            Either.Left(SignUpFailure(Exception()))
        } else {
            Either.Right(response)
        }
    } catch (e: Exception) {
        // The stack trace is printed before wrapping, so failures still show in the log even when
        // the caller only checks for a Left.
        e.printStackTrace()
        Either.Left(SignUpFailure(e))
    }

    /**
     * curp defaults to null, so callers may leave it out; it is handed to the repository without
     * any check.
     */
    data class Params(
        val baseUrl: String,
        val username: String,
        val token: String,
        val occupation: String,
        val curp: String? = null
    )

    /**
     * The Exception is kept as the cause of a FeatureFailure, so callers can tell this Left apart
     * from other Failure kinds.
     */
    data class SignUpFailure(val error: Exception) : Failure.FeatureFailure(error)
}
