/*
 * Callback contract: one method takes an IATA code, one takes nothing.
 */
package ci.function.BookTicket;

public interface CISelectRecentListener {

	void addRecentAndCheck(String iata);
	void recentSequence();
}
