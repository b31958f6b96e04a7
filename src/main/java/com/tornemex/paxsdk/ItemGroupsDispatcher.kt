package com.tornemex.paxsdk

internal class ItemGroupsDispatcher(
    val callback: (List<*>) -> Unit
) : (List<*>) -> Unit {
    /**
     * Queues the list with this dispatcher on the background executor instead of calling back
     * inline.
     */
    override fun invoke(itemGroups: List<*>) {
        APXManager.instance.apxContext.appExecutors.backgroundExecutor.execute(
            ListCallbackRunnable(this, itemGroups)
        )
    }
}
