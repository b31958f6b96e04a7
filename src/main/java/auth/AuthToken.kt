/*
 * Holds a non-blank login token and formats it as a JWT authorization header.
 */
package auth

class AuthToken(val token: String) {
    fun authorizationHeader(): String {
        return "JWT $token"
    }

    init {
        require(token.isNotBlank() && token.isNotEmpty()) { "The token must no be empty or blank" }
    }
}
