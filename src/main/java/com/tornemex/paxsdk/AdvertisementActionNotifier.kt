/*
 * Adapts a completion listener into a function, so an advertisement action, or null when there is
 * none, goes unchanged to onSuccess.
 */
package com.tornemex.paxsdk

import com.tornemex.paxsdk.model.items.APXAdvertisementItem

internal class AdvertisementActionNotifier(
    private val listener: APXCompletionListener<APXAdvertisementItem.APXAdvertisementAction?>
) : (APXAdvertisementItem.APXAdvertisementAction?) -> Unit {
    override fun invoke(action: APXAdvertisementItem.APXAdvertisementAction?) {
        listener.onSuccess(action)
    }
}
