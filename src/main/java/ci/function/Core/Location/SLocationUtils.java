/*
 * Static helpers that pick a best last-known fix: getLastBestLocation walks every provider of a
 * LocationManager and keeps whichever cached Location compareBetterLocation ranks above the one
 * held so far, weighing time first, then accuracy radius, then provider.
 */
package ci.function.Core.Location;

import android.location.Location;
import android.location.LocationManager;

public class SLocationUtils
{
    // ----------------------------------
    // Constructor
    // ----------------------------------

    private SLocationUtils()
    {
    }

    public static Location getLastBestLocation(final LocationManager manager)
    {
        Location to_location = null;
        // Providers with no cached fix give null and are skipped; if none has one, null is
        // returned.
        for (String ls_provider : manager.getAllProviders())
        {
            Location to_currentLocation = manager.getLastKnownLocation(ls_provider);
            if ( (to_location == null && to_currentLocation != null) || (to_currentLocation != null && SLocationUtils.compareBetterLocation(to_currentLocation, to_location)) )
            {
                to_location = to_currentLocation;
            }
        }

        return to_location;
    }

    public static boolean compareBetterLocation(final Location fto_currentLocation, final Location fto_bestLocation)
    {
        // A missing best always loses, so the first non-null fix is taken.
        if (fto_bestLocation == null)
        {
            return true;
        }

        // Times are in milliseconds: current 10000 against best 3000 gives 7000, over 5000, so
        // current wins outright, and 3000 against 10000 gives -7000 so it loses; inside that
        // window the accuracy checks decide, and lb_morePreciseThanBest is true whenever current
        // is newer by any amount.
        boolean lb_moreTimeThanBest = fto_currentLocation.getTime() - fto_bestLocation.getTime() > 5000L;
        boolean lb_lessTimeThanBest = fto_currentLocation.getTime() - fto_bestLocation.getTime() < -5000L;
        boolean lb_morePreciseThanBest = fto_currentLocation.getTime() - fto_bestLocation.getTime() > 0;

        if (lb_moreTimeThanBest)
        {
            return true;
        }
        else if (lb_lessTimeThanBest)
        {
            return false;
        }

        // Accuracy is a radius in meters, so a negative change is a tighter fix: 20 against 50
        // gives -30 and current wins; a newer fix with equal radius wins, and a newer fix from the
        // same provider wins if its radius grows by at most 200 (the int cast truncates).
        int li_accuracyChangeMeter = (int) (fto_currentLocation.getAccuracy() - fto_bestLocation.getAccuracy());
        boolean lb_lessAccuracy = li_accuracyChangeMeter < 0;
        boolean lb_moreAccuracy = li_accuracyChangeMeter > 0;
        boolean lb_significantlyLessAccuracy = li_accuracyChangeMeter > 200;
        boolean lb_isFromSameProvider = isSameProvider(fto_currentLocation.getProvider(), fto_bestLocation.getProvider());

        if (lb_lessAccuracy)
        {
            return true;
        }
        else if (lb_morePreciseThanBest && !lb_moreAccuracy)
        {
            return true;
        }
        else if (lb_morePreciseThanBest && !lb_significantlyLessAccuracy && lb_isFromSameProvider)
        {
            return true;
        }

        return false;
    }

    private static boolean isSameProvider(final String fls_provider1, final String fls_provider2)
    {
        if (fls_provider1 == null)
        {
            return fls_provider2 == null;
        }

        return fls_provider1.equals(fls_provider2);
    }
}
