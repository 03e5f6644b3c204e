/*
 * Runs the veridoc use cases, resolved from Koin through get(), against a BackendServer bound to a
 * free local port, and checks each Either they return. Each helper wraps one use case in
 * runBlocking and always sends the token "t", which is non-blank and so passes the server's token
 * check. The server keeps uploads per user, so a later status call within one test sees what
 * earlier calls sent. JUnit builds a new instance for every test, so each test gets a new server,
 * and tearDown stops it and the global Koin context.
 */
package com.bratano.veridoc.domain.validation

import com.bratano.veridoc.domain.Either
import com.bratano.veridoc.domain.validation.model.ResponseSendImageModel
import com.bratano.veridoc.domain.validation.model.ResponseStatusModel
import com.galridex.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The use cases as the app's Koin module builds them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ValidationUseCasesTest : KoinComponent {

    @get:Rule
    val folder = TemporaryFolder()
    private val backend = BackendServer(0).apply { start() }
    private val base = backend.baseUrl()

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    private fun image(name: String): File = folder.newFile(name).apply { writeBytes(byteArrayOf(1, 2, 3)) }

    private fun send(method: String, front: File?, back: File? = null, files: List<File>? = null, user: String = "ana") =
        runBlocking { get<SendPicturesUseCase>().run(SendPicturesUseCase.Params(base, user, method, "t", front, back, files)) }

    private fun occupation(curp: String?) =
        runBlocking { get<OccupationDataUseCase>().run(OccupationDataUseCase.Params(base, "ana", "t", "Doctor", curp)) }

    private fun status(token: String = "t") =
        runBlocking { get<StatusVerificationUseCase>().run(StatusVerificationUseCase.Params(base, "ana", token)) }

    @Test
    fun picturesAreSentInEachShape() {
        // A complete upload takes the next value of the server's upload counter, so on a fresh
        // server the ids run "1", "2", "3" in this order. Passport needs only a front image, ine
        // needs a front and a back, and other needs a files[n] part.
        assertEquals(Either.Right(ResponseSendImageModel(true, "1")), send("passport", image("front.jpg")))
        assertEquals(Either.Right(ResponseSendImageModel(true, "2")), send("ine", image("a.jpg"), image("b.jpg")))
        assertEquals(Either.Right(ResponseSendImageModel(true, "3")),
            send("other", null, files = listOf(image("c.pdf"), image("d.jpg"))))
    }

    @Test
    fun aRefusedUploadIsLeft() {
        // An ine upload without a back image fails the server's completeness rule, which answers
        // success false, and the use case must turn that into Left.
        assertTrue(send("ine", image("front.jpg")) is Either.Left)
        // Occupation data is uploaded under the method "extra", as the status test shows, and the
        // server refuses a blank occupation the same way.
        val noOccupation = runBlocking { get<OccupationDataUseCase>().run(OccupationDataUseCase.Params(base, "ana", "t", "")) }
        assertTrue(noOccupation is Either.Left)
    }

    @Test
    fun occupationIsSentWithAndWithoutCurp() {
        // The server records a CURP only when it is non-blank, so null and a given one both
        // succeed.
        assertEquals(Either.Right("true"), occupation(null))
        assertEquals(Either.Right("true"), occupation("ABCD800101HDFXXX01"))
    }

    @Test
    fun statusFollowsWhatTheUserSent() {
        // With nothing uploaded the status is "pending". An ine alone proves identity but has no
        // "extra", so the status is "incomplete". The occupation adds "extra", and the status
        // becomes "verified".
        assertEquals(Either.Right(ResponseStatusModel("pending")), status())
        send("ine", image("a.jpg"), image("b.jpg"))
        assertEquals(Either.Right(ResponseStatusModel("incomplete")), status())
        occupation(null)
        assertEquals(Either.Right(ResponseStatusModel("verified")), status())
    }

    @Test
    fun aRefusedTokenIsLeft() {
        // A blank token gets HTTP 401 from the server before any route is handled.
        assertTrue(status(token = "") is Either.Left)
    }
}
