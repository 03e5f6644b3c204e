/*
 * Koin definitions for the verification feature, from the API interface up to the view model. The
 * API, remote and repository are single shared instances, the three use cases are created anew for
 * each injection, and the view model is scoped to its owner.
 */
package com.bratano.veridoc.di

import com.bratano.veridoc.data.repository.ValidationDataRepository
import com.bratano.veridoc.data.repository.ValidationRemote
import com.bratano.veridoc.domain.validation.OccupationDataUseCase
import com.bratano.veridoc.domain.validation.SendPicturesUseCase
import com.bratano.veridoc.domain.validation.StatusVerificationUseCase
import com.bratano.veridoc.domain.validation.repository.ValidationRepository
import com.bratano.veridoc.remote.ApiCaliente
import com.bratano.veridoc.remote.validation.ValidationRemoteImpl
import com.bratano.veridoc.ui.verification.viewmodel.VerificationViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each call carries the caller's absolute baseUrl, which replaces Retrofit's placeholder base.
 */
val veridocModule = module {
    single<ApiCaliente> {
        // Retrofit needs some base URL ending in a slash before it can build the service.
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiCaliente::class.java)
    }
    single<ValidationRemote> { ValidationRemoteImpl(get()) }
    single<ValidationRepository> { ValidationDataRepository(get()) }
    factory { SendPicturesUseCase(get()) }
    factory { OccupationDataUseCase(get()) }
    factory { StatusVerificationUseCase(get()) }
    // Each get() is resolved by its parameter's type, so each use case lands in its own slot.
    viewModel { VerificationViewModel(get(), get(), get()) }
}
