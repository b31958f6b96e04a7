package com.tornemex.paxsdk.model

/**
 * Represent the protection type to open the [APXMedia]
 *
 * @property protection The string representation of the protection
 */
/**
 * @param protection The string representation of the media protection type
 */
enum class APXMediaProtection(val protection: String) {

    /**
     * APX Media open none protection, free access
     */
    NONE("none"),

    /**
     * APX Media open with password protection
     */
    PASSWORD("password"),

    /**
     * APX Media open with widevine protection
     */
    WIDEVINE("widevine"),

    /**
     * APX Media open with Adaptive Video DRM protection
     */
    ADAPTIVE_VIDEO_ROOM("adaptiveVideoDRM"),

    /**
     * APX Media open with Policy protection
     */
    POLICY("policy")
}
