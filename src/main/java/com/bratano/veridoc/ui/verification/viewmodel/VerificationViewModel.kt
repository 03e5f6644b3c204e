/*
 * Holds the state of one verification flow and sends its parts through three use cases. Each use
 * case is launched in viewModelScope, so it is cancelled when the ViewModel is cleared. getStatus
 * posts LOADING at once, then ERROR or NEXT with the status on statusLiveData. The front and back
 * photo files and the files list are filled first, and token must be assigned before sendPictures
 * or sendOccupationData; both report only success or failure, through answer.
 */
package com.bratano.veridoc.ui.verification.viewmodel

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratano.veridoc.domain.Either
import com.bratano.veridoc.domain.validation.OccupationDataUseCase
import com.bratano.veridoc.domain.validation.SendPicturesUseCase
import com.bratano.veridoc.domain.validation.StatusVerificationUseCase
import com.bratano.veridoc.domain.validation.model.ResponseStatusModel
import com.bratano.veridoc.ui.Resource
import java.io.File

/**
 * Shared by an activity's fragments: the verification status, the photos and files chosen, and
 * the answer to each send on messageLiveData.
 */
class VerificationViewModel(
    private val sendPicturesUseCase: SendPicturesUseCase,
    private val occupationDataUseCase: OccupationDataUseCase,
    private val statusVerificationUseCase: StatusVerificationUseCase
) : ViewModel() {

    val statusLiveData = MutableLiveData<Resource<ResponseStatusModel>>()
    /**
     * Written only by answer: true after a Right, false after any Left, with nothing telling which
     * send it came from.
     */
    val messageLiveData = MutableLiveData<Boolean>()
    val imageFront = MutableLiveData<Bitmap>()
    val imageBack = MutableLiveData<Bitmap>()
    val placeholder = MutableLiveData<Drawable>()
    /** The CURP typed in the occupation form (bound both ways). */
    val curp = MutableLiveData<String>()
    val files = mutableListOf<File>()
    /**
     * Starts empty and nothing here sets it; both send methods read it when called, while
     * getStatus takes its own token instead.
     */
    var token: String = ""
    private var imageFrontFile: File? = null
    private var imageBackFile: File? = null

    fun setImageFrontFile(file: File) {
        imageFrontFile = file
    }

    fun setImageBackFile(file: File) {
        imageBackFile = file
    }

    fun getStatus(baseUrl: String, user: String, token: String) {
        statusLiveData.value = Resource(Resource.ResourceState.LOADING)
        statusVerificationUseCase(viewModelScope, StatusVerificationUseCase.Params(baseUrl, user, token)) {
            it.fold(
                { statusLiveData.value = Resource(Resource.ResourceState.ERROR) },
                { status -> statusLiveData.value = Resource(Resource.ResourceState.NEXT, status) })
        }
    }

    /** method "ine" sends the front and back photos, "passport" the front one, "other" the files. */
    fun sendPictures(baseUrl: String, user: String, method: String) {
        // Any method other than "ine" or "passport", such as "other", takes the files branch and
        // leaves both photos out. files.toList() sends a copy, so later changes to files don't
        // reach this send.
        val params = when (method) {
            "ine" -> SendPicturesUseCase.Params(baseUrl, user, method, token, imageFrontFile, imageBackFile, null)
            "passport" -> SendPicturesUseCase.Params(baseUrl, user, method, token, imageFrontFile, null, null)
            else -> SendPicturesUseCase.Params(baseUrl, user, method, token, null, null, files.toList())
        }
        sendPicturesUseCase(viewModelScope, params) { answer(it) }
    }

    /** Sends the occupation, with the CURP from the form unless the document was an INE. */
    fun sendOccupationData(baseUrl: String, username: String, isIne: Boolean, occupation: String) {
        // curp.value is null until the form sets it, so a non-INE send can still carry no CURP.
        val params = OccupationDataUseCase.Params(
            baseUrl, username, token, occupation, if (isIne) null else curp.value
        )
        occupationDataUseCase(viewModelScope, params) { answer(it) }
    }

    private fun answer(result: Either<*, *>) {
        messageLiveData.value = result is Either.Right
    }
}
