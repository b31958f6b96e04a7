package com.tornemex.paxsdk

import app.repository.RepositoryPool
import java.util.concurrent.Callable

internal class ReaderSetupCallable(
    private val setupParameter: APXSetupParameter
) : Callable<Boolean> {

    /**
     * Initializes the repository pool with the application context and the SDK configuration
     */
    override fun call(): Boolean {
        // The config is read from APXManager.instance when call runs, so APXManager must be ready
        // by then.
        return RepositoryPool.initialize(
            setupParameter.application.applicationContext,
            APXManager.instance.apxContext.executors
        )
    }
}
