/*
 * Keeps one shared instance that holds the state of the location-sharing screens: the device's own
 * coordinates, the current group's details and the group list. It reads positions through a Google
 * Play fused location client, either once or as periodic updates, and passes each fix to the
 * single registered GetLocationListener. Callers must call setLocationClient before
 * getCurrentPosition or stopLocationUpdates, and createLocationRequest before
 * requestLocationUpdates. It also turns distances into display text, converts "yyyy-MM-dd HH:mm"
 * times between the default zone and GMT+0, and records in CommonDataManager whether foreground
 * and background location were turned on.
 */
package ci.function.ShareLocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import ci.function.Base.CommonDataManager;
import ci.function.Core.SLog;
import ci.function.ShareLocation.LoactionMap.LocationMapFragment;
import ci.ws.Models.entities.CIInqueryGPSGroupInfoResp;
import ci.ws.Models.entities.CIInquiryGPSGroupListResp;

import com.miletra.mobile30.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class CILocationManager {
    public static final int iTimeSendAPINormalGetMemberLocation = 60; //1分鐘
    public static final int iTimeSendAPISOSGetMemberLocation = 30; //30秒
    public static final int iLocationNearby = 10; //小於10公尺為附近
    public static final int iTimesUpdateLocation = 5;

    /**
     * Day margin the close-time screen applies: the close date may start this many days before
     * departure and end this many days after arrival.
     */
    public static final int iTimeLastCloseTimeDate = 2; //前後兩天(今天和前後兩天)

    /**
     * Created by the first getInstance call and never reset by this class, so every caller shares
     * the same group data, listener and coordinates.
     */
    public static CILocationManager m_Instance = null;
    /**
     * Replaced on every getInstance call, so getDistanceWording and updateLocalOpenLocationSetting
     * use the Context of the most recent caller.
     */
    private static Context m_Context = null;
    /**
     * Distances are measured from this point, which stays 0.0, 0.0 until setSelfLocation is
     * called.
     */
    private double m_nowLat = 0.0;
    private double m_nowLng = 0.0;

    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationClient;
    private GetLocationListener m_locationListener;
    private CIInqueryGPSGroupInfoResp.Group m_groupInfo = null;
    private ArrayList<CIInquiryGPSGroupListResp.Groups> m_groupList = new ArrayList<>();

    public interface GetLocationListener {
        public void getCurrentLocation(Location location);
    }

    public static CILocationManager getInstance(Context mContext) {

        if (m_Instance == null) {
            m_Instance = new CILocationManager();
        }

        m_Context = mContext;

        return m_Instance;
    }

    public void setSelfLocation(double lat, double lng) {
        m_nowLat = lat;
        m_nowLng = lng;

    }

    /**
     * Measures the straight-line distance from the given point to the stored self position, rounds
     * it to whole metres and picks one of three strings. For example, 8 m gives the nearby text
     * and 523 m fills the metres string with "523". At 1000 m or more the value is divided by 1000
     * and keeps one decimal, so 1500 m gives "1.5" and 12,345 m gives "12.3".
     */
    public String getDistanceWording(double lat, double lng) {
        float[] results = new float[1];
        Location.distanceBetween(lat, lng, m_nowLat, m_nowLng, results);
        int iDistance = Math.round(results[0]);

        //10公尺以內
        if(iDistance <= iLocationNearby)
            return m_Context.getString(R.string.share_location_around_you);

        //未達1000公尺 (1km)
        if(iDistance <1000) {
            return String.format(m_Context.getString(R.string.share_location_meters), String.valueOf(iDistance));

        } else { //大於1公里
            DecimalFormat decimalFormat = new DecimalFormat("###,###.#");
            return String.format(m_Context.getString(R.string.share_location_kilometers), decimalFormat.format(iDistance / 1000.0));
        }
    }



    /**
     * Builds a new list of new MapMemberMarker wrappers that still point to the source's
     * memberInfo and marker objects. bIsBigType is copied after construction. Changing a wrapper
     * field on a copy leaves the source alone, but changing the shared marker affects both.
     */
    public ArrayList<LocationMapFragment.MapMemberMarker> CopyList(ArrayList<LocationMapFragment.MapMemberMarker> mList) {

        ArrayList<LocationMapFragment.MapMemberMarker> result = new ArrayList<>();

        for (LocationMapFragment.MapMemberMarker memberMarker : mList) {
            LocationMapFragment.MapMemberMarker Marker = new LocationMapFragment.MapMemberMarker(memberMarker.memberInfo, memberMarker.marker, memberMarker.iconType);
            Marker.bIsBigType = memberMarker.bIsBigType;

            result.add(Marker);
        }

        return result;
    }

    /**
     * Stores the client that getCurrentPosition and stopLocationUpdates use. The listener replaces
     * any earlier one and gets fixes from both one-shot and periodic requests.
     */
    public void setLocationClient(Context mContext, GetLocationListener listener) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        m_locationListener = listener;
    }

    @SuppressLint("MissingPermission")
    public void getCurrentPosition(Context mContext) {
        // Returns silently when neither fine nor coarse permission is granted, so the listener is
        // never called.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Asks once for a fresh fix with no cancellation token. A null result or a failure is
        // dropped without notifying the listener.
        fusedLocationClient.getCurrentLocation(102, null)
                .addOnSuccessListener(location -> {
                    if (location != null) {
                        if (m_locationListener != null)
                            m_locationListener.getCurrentLocation(location);
                    }
                }).addOnFailureListener(e -> {
                });
    }

    /**
     * Sets a high-accuracy request with a 60-second interval that doesn't wait for an accurate
     * first fix. requestLocationUpdates reads this field, so this must run first.
     */
    public void createLocationRequest() {
        locationRequest = new LocationRequest.Builder (Priority.PRIORITY_HIGH_ACCURACY, 60 * 1000)
                .setWaitForAccurateLocation(false)
                .setMaxUpdateDelayMillis(1000)
                .build();
    }


    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(Context mContext) {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Each call replaces the stored callback, so stopLocationUpdates removes only the latest
        // registration.
        locationCallback = new LocationCallback (){
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location lastLocation = locationResult.getLastLocation();
                SLog.d("onLocationResult lat= "+lastLocation.getLatitude() + " , lng= " + lastLocation.getLongitude());

                if (m_locationListener != null)
                    m_locationListener.getCurrentLocation(locationResult.getLastLocation());

            }
        };

        // Registers through a client obtained from mContext rather than fusedLocationClient.
        // Results are delivered on the Looper of the thread that calls this.
        LocationServices.getFusedLocationProviderClient(mContext)
                .requestLocationUpdates(locationRequest,
                        locationCallback,
                        Looper.myLooper());

    }

    /**
     * Does nothing until both setLocationClient and requestLocationUpdates have run.
     */
    public void stopLocationUpdates() {
        if (locationCallback != null && fusedLocationClient != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes the caller makes show up here.
     */
    public void setGroupData(ArrayList<CIInquiryGPSGroupListResp.Groups> list) {
        m_groupList = list;
    }

    /**
     * Returns a new list of the groups whose IsLeader equals bLeader, in stored order.
     */
    public ArrayList<CIInquiryGPSGroupListResp.Groups> getGroupList(boolean bLeader) {
        ArrayList<CIInquiryGPSGroupListResp.Groups> retResult = new ArrayList<>();

        for (CIInquiryGPSGroupListResp.Groups group: m_groupList) {
            if (group.IsLeader == bLeader)
                retResult.add(group);
        }

        return retResult;
    }

    /**
     * Both save methods only ever write true, so nothing in this class clears these flags.
     */
    public void saveOpenForegroundLocation() {
        CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_OPEN_FOREGROUND_LOCATION", true);
    }

    public void saveOpenBackgroundLocation() {
        CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_OPEN_BACKGROUND_LOCATION", true);
    }

    public void setGroupInfo(CIInqueryGPSGroupInfoResp.Group info) {
        m_groupInfo = info;
    }

    public CIInqueryGPSGroupInfoResp.Group getGroupInfo() {
        return m_groupInfo;
    }

    /**
     * Joins the date and time with a space, reads them as local time, and writes the same instant
     * in GMT+0 with the same pattern. For example, 08:30 in a UTC+8 default zone becomes 00:30 on
     * the same date. On a ParseException the joined input is returned unchanged.
     */
    public String changeTimeToGMT0(String strDate, String strTime) {
        String strFormateDateTime = "";

        strFormateDateTime = strDate + " " + strTime;

        try {
            //local
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setTimeZone(TimeZone.getDefault());
            long timestramp = format.parse(strFormateDateTime).getTime();

            //GMT+0
            SimpleDateFormat dateInstance = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
            dateInstance.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            dateInstance.applyPattern("yyyy-MM-dd HH:mm");
            strFormateDateTime = dateInstance.format(timestramp);

        } catch (ParseException e) {
            e.printStackTrace();

        }

        return strFormateDateTime;
    }

    /**
     * Reverses changeTimeToGMT0 for stored GMT+0 values. A time with seconds such as 16:30:00 is
     * first cut at its last colon to 16:30. It is then read as GMT+0 and written in the default
     * zone, so in a UTC+8 zone it becomes 00:30 of the next day. On a ParseException the joined
     * date and trimmed time are returned.
     */
    public String changeTimeToLocalGMT(String strDate, String strTime) {
        String strFormateDateTime = "";
        String strTemp = "";

        //去掉秒
        if(strTime.split(":").length > 2)
            strTemp = strTime.substring(0, strTime.lastIndexOf(":"));
        else
            strTemp = strTime;

        strFormateDateTime = strDate + " " + strTemp;

        try {
            //GMT+0
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            long timestramp = format.parse(strFormateDateTime).getTime();

            //轉換回local 時間
            SimpleDateFormat dateInstance = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
            dateInstance.setTimeZone(TimeZone.getDefault());
            dateInstance.applyPattern("yyyy-MM-dd HH:mm");
            strFormateDateTime = dateInstance.format(timestramp);

        } catch (ParseException e) {
            e.printStackTrace();

        }

        return strFormateDateTime;

    }

    /**
     * The foreground flag requires both fine and coarse permission, not just one of them as the
     * request methods accept.
     */
    public void updateLocalOpenLocationSetting(boolean bForeground) {

        boolean bGPSSystemSetting = false;

        if( ActivityCompat.checkSelfPermission(m_Context, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(m_Context, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {

            bGPSSystemSetting = true;
        }

        // A false argument stays false, so only a true argument can lead to the background flag.
        // From Android 10 (Q) it also requires background permission; below that it takes the same
        // fine-and-coarse result.
        if(bForeground) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                bForeground = (ActivityCompat.checkSelfPermission(m_Context, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(m_Context, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(m_Context, Manifest.permission.ACCESS_BACKGROUND_LOCATION ) == PackageManager.PERMISSION_GRANTED);

            }
            else {
                bForeground = bGPSSystemSetting;

            }
        }

        //GPS 打開並且授權
        LocationManager status = (LocationManager) (m_Context.getSystemService(Context.LOCATION_SERVICE));
        boolean isGPSProviderOn = status.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Neither flag is written unless the GPS or network provider is enabled, even when
        // permissions are granted.
        if (isGPSProviderOn || status.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (bGPSSystemSetting)
                saveOpenForegroundLocation();

            if(bForeground)
                saveOpenBackgroundLocation();

        }
    }
}
