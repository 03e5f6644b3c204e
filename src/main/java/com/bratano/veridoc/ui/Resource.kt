/*
 * data defaults to null, so a loading or error state needs no payload.
 */
package com.bratano.veridoc.ui

/**
 * State of a request the screens observe: loading, its data, or an error.
 */
data class Resource<out T>(val status: ResourceState, val data: T? = null) {
    enum class ResourceState { LOADING, NEXT, ERROR }
}
