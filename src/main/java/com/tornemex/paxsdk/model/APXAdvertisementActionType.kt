package com.tornemex.paxsdk.model

/**
 * Enum that represents the action type to be processed.
 *
 * @property value The string representation for the action type.
 */
enum class APXAdvertisementActionType(val value: String) {

    /**
     * Action that when executed will open the given URI
     */
    OPEN_URI("OpenUri"),

    /**
     * No action for the advertisement item.
     */
    NONE("None")
}
