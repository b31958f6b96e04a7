/*
 * Two-way result callback for web service calls, tagged with a caller-supplied position.
 */
package ci.ws.cores;

import ci.ws.cores.object.CIResponse;

public interface CIResponseCallback {
	public void onError(CIResponse errorResponse, int position, Exception e);
	public void onSuccess(String rs, int position);
}
