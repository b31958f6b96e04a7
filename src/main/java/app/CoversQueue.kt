package app

import java.util.concurrent.LinkedBlockingDeque

/**
 * Work queue of the covers pool. The most recently requested cover is taken first, so the covers
 * just asked for (the ones on screen) are fetched before older requests still waiting.
 */
class CoversQueue : LinkedBlockingDeque<Runnable>() {
    override fun offer(e: Runnable): Boolean = offerFirst(e)
}
