/*
 * Uploads identity pictures and optional extra files through the validation repository, then maps
 * the reply's success flag onto an Either. run passes every Params field to one sendPictures call.
 * A reply with success true is returned whole as Right. A false flag, or an Exception thrown
 * during the call, becomes a Left SignUpFailure.
 */
package com.bratano.veridoc.domain.validation

import com.bratano.veridoc.domain.BaseUseCase
import com.bratano.veridoc.domain.Either
import com.bratano.veridoc.domain.Failure
import com.bratano.veridoc.domain.validation.model.ResponseSendImageModel
import com.bratano.veridoc.domain.validation.repository.ValidationRepository
import java.io.File

class SendPicturesUseCase(
    private val validationRepository: ValidationRepository,
) : BaseUseCase<ResponseSendImageModel, SendPicturesUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, ResponseSendImageModel> = try {
        val response = validationRepository.sendPictures(
            baseUrl = params.baseUrl,
            token = params.token,
            username = params.username,
            method = params.method,
            frontImg = params.frontImg,
            backImg = params.backImg,
            files = params.files
        )
        if(response.success) {
            Either.Right(response)
        } else {
            // When the reply's success flag is false, only an empty Exception goes back, so any
            // detail in the reply is lost to the caller.
            Either.Left(SignUpFailure(Exception()))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Network or parsing errors reach the caller here with their original exception.
        Either.Left(SignUpFailure(e))
    }

    /**
     * frontImg and files may be null but have no default, so every caller must pass them
     * explicitly; only backImg may be left out.
     */
    data class Params(
        val baseUrl: String,
        val username: String,
        val method: String,
        val token: String,
        val frontImg: File?,
        val backImg: File? = null,
        val files: List<File>?
    )

    data class SignUpFailure(val error: Exception) : Failure.FeatureFailure(error)
}
