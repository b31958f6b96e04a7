package ci.ws.Presenter.Listener;

import android.location.Location;

/**
 * Location results for the airport lists (the nearest station comes from the current location).
 */
public interface CIAirportListener
{
	void showProgress();

	void hideProgress();

	void onLocationBinded(Location location);

	void onfetchLocationFail();

	void onNoAvailableLocationProvider();
}
