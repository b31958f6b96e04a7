/*
 * Social network identifiers; GOOGLE's value ends in a plus sign.
 */
package ci.ws.define;

public class SocialNetworkKind {

	public static final String FACEBOOK = "FACEBOOK";

	public static final String GOOGLE = "GOOGLE+";
}
