package com.tornemex.paxsdk

/**
 * The types a server can have, each with its string name.
 */
enum class APXServerType(private val typeName : String) {

    CLOUD("cloud"),
    FLEET("fleet");

    /**
     * Returns the string name, e.g. FLEET gives fleet, while name would give FLEET.
     */
    fun getType() : String  {
        return typeName
    }
}
