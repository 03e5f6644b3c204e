/*
 * Checks that observeOnce hands only the first value to its observer and then removes it. A
 * LifecycleOwner built from a LifecycleRegistry is moved to RESUMED by hand, because LiveData
 * delivers only to owners that are at least started. Setting a value on the main thread then
 * delivers it at once, so the two sets need no looper idling.
 */
package com.galridex.extension

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObserveOnceExtensionTest {

    @After
    fun tearDown() {
        org.koin.core.context.stopKoin()
    }

    @Test
    fun observerGetsTheFirstValueOnly() {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        val liveData = MutableLiveData<String>()
        val received = mutableListOf<String>()

        liveData.observeOnce(owner, Observer { received.add(it) })
        liveData.value = "first"
        liveData.value = "second"

        assertEquals(listOf("first"), received)
        // hasObservers being false shows the observer was removed, not just ignored.
        assertEquals(false, liveData.hasObservers())
    }
}
