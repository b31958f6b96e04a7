package com.tornemex.paxsdk

/**
 * The locations a server can have, each with its string name.
 */
enum class APXServerLocation(private val locationName : String) {

    CLOUD("cloud"),
    ON_BOARD("onBoard");

    /**
     * Returns the string name, e.g. ON_BOARD gives onBoard, not the enum constant name.
     */
    fun getLocation() : String  {
        return locationName
    }
}
