package ci.function.Core.Location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Location permission gate used before a single location fetch. requestPermission returns true
 * when fine or coarse location is already granted; otherwise, when the context is an Activity, it
 * asks for both with request code 1 (the code the airport pickers check) and returns false.
 */
public class SSingleLocationUpdater
{
    public static final int PERMISSIONS_REQUEST_CODE = 1;

    private SSingleLocationUpdater()
    {
    }

    public static boolean requestPermission(Context context)
    {
        if (null == context)
        {
            return false;
        }

        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            return true;
        }

        if (context instanceof Activity)
        {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSIONS_REQUEST_CODE);
        }
        return false;
    }
}
