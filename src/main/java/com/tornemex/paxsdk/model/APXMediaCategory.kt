package com.tornemex.paxsdk.model

/**
 * Represent the category types of the [APXMedia]
 *
 * @property category The string representation of the category type
 */
enum class APXMediaCategory(val category: String) {

    /**
     * Represent the main category for the media
     */
    MAIN("principal"),

    /**
     * Represent the excerpt category for the media
     */
    EXCERPT("extrait"),

    /**
     * Represent the preview category for the media
     */
    PREVIEW("preview"),

    /**
     * Represent the trailer category for the media
     */
    TRAILER("trailer")
}
