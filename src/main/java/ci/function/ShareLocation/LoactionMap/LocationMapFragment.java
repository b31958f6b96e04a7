/*
 * Shows a group's members as markers on a Google map, enlarges the tapped marker and reports the
 * marker list to a listener. The member list arrives as a serialized argument in onCreate;
 * onCreateView builds the scaled icons and the initial bounds, and requests the map
 * asynchronously. When onMapReady fires, one MapMemberMarker is created per member, with a null
 * marker for those not joined or not sharing, the listener receives the list and the camera is
 * moved. Later, updateInfo merges fresh member data into that shared list, onMarkerClick changes
 * which entry is enlarged, and updateMarker can replace the list object.
 */
package ci.function.ShareLocation.LoactionMap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ci.function.Core.SLog;
import ci.ws.Models.entities.CIInqueryGPSGroupInfoResp;

import com.miletra.mobile30.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class LocationMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener{

    /**
     * Both callbacks receive the fragment's own memberMarkerList object, so the receiver and this
     * fragment see each other's changes to its entries.
     */
    public interface onLocationMapListener {
        void onMarkerClick(ArrayList<MapMemberMarker> markerList);
        void onMapMarkerSetReady(ArrayList<MapMemberMarker> markerList);
    }

    public static final String MEMBER_LIST = "MEMBER_LIST";
    /**
     * The list is stored as a Serializable argument and read back in onCreate; if it is absent,
     * the fragment keeps its empty member list.
     */
    public static LocationMapFragment newInstance(ArrayList<CIInqueryGPSGroupInfoResp.Members> memberList){
        Bundle bundle = new Bundle();
        bundle.putSerializable(MEMBER_LIST, memberList);
        LocationMapFragment fragment = new LocationMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pairs one member with its map marker; marker stays null while the member is not joined or
     * not sharing, and bIsBigType flags the entry currently drawn with the enlarged icon.
     */
    public static class MapMemberMarker {
        public CIInqueryGPSGroupInfoResp.Members memberInfo;
        public Marker marker;
        public boolean bIsBigType = false;
        public IconType iconType;

        public MapMemberMarker(CIInqueryGPSGroupInfoResp.Members member, Marker mark, IconType type) {
            memberInfo = member;
            marker = mark;
            iconType = type;
        }
    }

    private GoogleMap mMap;

    // 地圖的座標範圍
    private LatLngBounds bounds = null;

    // 群組成員列表
    private ArrayList<CIInqueryGPSGroupInfoResp.Members> m_memberList = new ArrayList<>();

    // 群組成員表
    private ArrayList<MapMemberMarker> memberMarkerList = new ArrayList<>();

    public enum IconType {
        SOS,
        My,
        Other
    }

    // Icon Bitmap
    private BitmapDescriptor m_bSOS;
    private BitmapDescriptor m_bMe;
    private BitmapDescriptor m_bOther;
    private BitmapDescriptor m_bBigSOS;
    private BitmapDescriptor m_bBigMe;
    private BitmapDescriptor m_bBigOther;

    // 外部傳入事件
    private onLocationMapListener m_listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null &&  getArguments().getSerializable(MEMBER_LIST) != null)
            m_memberList = (ArrayList<CIInqueryGPSGroupInfoResp.Members>)getArguments().getSerializable(MEMBER_LIST);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cal_map, container, false);
        // The map arrives later through onMapReady; the bounds computed just below from the
        // argument list are what moveMap reads once the markers are placed.
        getSupportMap();

        // 群組成員圖示
        initLocationIcon();
        // 取得地圖限制範圍
        checkMapRange(m_memberList);

        return view;
    }

    private void getSupportMap(){
        // Expects a SupportMapFragment with id map inside fragment_cal_map; getMapAsync registers
        // this fragment as the OnMapReadyCallback.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    public void setListener(onLocationMapListener listener) {
        m_listener = listener;
    }

    /**
     * Merges fresh data into entries already in memberMarkerList, matched by Member_id; members
     * with no entry are ignored, and entries whose member is missing from dataLis keep their old
     * state.
     */
    public void updateInfo(ArrayList<CIInqueryGPSGroupInfoResp.Members> dataLis) {
        try {
            boolean bBigFocus = false;// 是否有存在大圖示
            LatLng latlngFocus = null;  //焦點位置
            // 更新 online 資料
            for (CIInqueryGPSGroupInfoResp.Members member : dataLis) {
                for (MapMemberMarker item : memberMarkerList) {
                    if (TextUtils.equals(item.memberInfo.Member_id, member.Member_id)) {
                        item.memberInfo = member;
                        // SOS takes priority over self, so a member who raised SOS gets the SOS
                        // icon even when it is the current user.
                        item.iconType = (member.isOpenSOS) ? IconType.SOS : (member.isSelf) ? IconType.My : IconType.Other;
                        // An entry stays enlarged only while its member is still sharing; once
                        // IsOpen turns false the selection is dropped.
                        item.bIsBigType = (member.IsOpen && item.bIsBigType);

                        if (item.marker == null) {  // 沒有marker, 則新增marker
                            // A new marker is created only for a joined, sharing member, and
                            // always with the small icon whatever bIsBigType says.
                            if (!member.IsJoin || !member.IsOpen)
                                break;
                            // 更新地圖mark
                            MarkerOptions marker = new MarkerOptions();
                            marker.position(new LatLng(member.lat, member.longitude))
                                    .icon((member.isOpenSOS) ? m_bSOS : (member.isSelf) ? m_bMe : m_bOther);
                            // mMap is null before onMapReady and after onDestroyView; the
                            // resulting exception is caught below and only logged, leaving the
                            // remaining members unprocessed.
                            item.marker = mMap.addMarker(marker);

                            break;
                        }

                        // 就地圖mark
                        if (member.IsOpen) { // 如果是open, set marker
                            // Moving the existing marker and resetting its icon shows both a new
                            // position and any change of SOS state or enlargement.
                            item.marker.setPosition(new LatLng(member.lat, member.longitude));
                            item.marker.setIcon(getIconTypeBitmap(item.bIsBigType, item.iconType));

                            bBigFocus = (item.bIsBigType) ? true : bBigFocus;
                            latlngFocus = (item.bIsBigType) ? new LatLng(item.memberInfo.lat, item.memberInfo.longitude) : latlngFocus;

                            break;
                        }
                        // The member stopped sharing, so the marker leaves the map and the entry
                        // goes back to null; if sharing resumes, the branch above creates a new
                        // marker.
                        item.marker.remove();
                        item.marker = null;
                        break;
                    }
                }
            }

            // 取得地圖限制範圍
            checkMapRange(dataLis);

            // Bounds were just recomputed from the new data, but the camera is not moved here; the
            // listener gets the list through onMarkerClick so its tab view can refresh.
            if(m_listener!=null)
                m_listener.onMarkerClick(memberMarkerList); // 更新 tab
        } catch (Exception ex) {
            SLog.e(ex.getMessage());
        }
    }

    public void updateMarker(ArrayList<MapMemberMarker> markerList) {
        // Replaces the list object, so later updateInfo and onMarkerClick calls work on the
        // caller's list rather than the one handed out by the callbacks.
        memberMarkerList = markerList;
    }

    private void initLocationIcon() {
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Icon sizes follow screen width in pixels with integer division: a 1080-pixel-wide
        // display gives 108 for normal icons and 135 for enlarged ones.
        final int ICON_SIZE = size.x / 10;
        final int ICON_SIZE_BIG = size.x / 8;

        Resources res = getResources();
        // SOS Icon
        Bitmap icon = BitmapFactory.decodeResource(res, R.drawable.icon_48_map_mark_sos);
        // Each drawable is decoded once and scaled twice, without filtering, into a normal and an
        // enlarged descriptor.
        m_bSOS = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(icon, ICON_SIZE, ICON_SIZE, false));
        m_bBigSOS = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(icon, ICON_SIZE_BIG, ICON_SIZE_BIG, false));
        // Me Icon
        icon = BitmapFactory.decodeResource(res, R.drawable.icon_48_map_mark_me);
        m_bMe = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(icon, ICON_SIZE, ICON_SIZE, false));
        m_bBigMe = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(icon, ICON_SIZE_BIG, ICON_SIZE_BIG, false));
        // Others Icon
        icon = BitmapFactory.decodeResource(res, R.drawable.icon_48_map_mark_the_others);
        m_bOther = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(icon, ICON_SIZE, ICON_SIZE, false));
        m_bBigOther = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(icon, ICON_SIZE_BIG, ICON_SIZE_BIG, false));
    }

    //取得成員的地圖範圍, 只有一位成員開啟定位時回傳該成員, 否則回傳null
    private CIInqueryGPSGroupInfoResp.Members checkMapRange(ArrayList<CIInqueryGPSGroupInfoResp.Members> memberList) {
        // Members not joined or not sharing are skipped; the first qualifying member seeds min and
        // max and becomes the candidate result, and any second one clears it. Example: (25.0,
        // 121.5) and (24.9, 121.6) give southwest (24.9, 121.5), northeast (25.0, 121.6) and
        // return null.
        double MAX_LAT = 0, MAX_LONG = 0, MIN_LAT = 0, MIN_LONG = 0;
        boolean first  = true;
        CIInqueryGPSGroupInfoResp.Members dataTemp = null;

        for (CIInqueryGPSGroupInfoResp.Members member : memberList) {
            if(!member.IsJoin || !member.IsOpen)
                continue;

            if (first) {
                MAX_LAT 	= member.lat;
                MAX_LONG 	= member.longitude;
                MIN_LAT 	= member.lat;
                MIN_LONG 	= member.longitude;
                first    	= false;

                dataTemp = member;
                continue;
            }

            dataTemp = null;

            MAX_LAT	 = (member.lat > MAX_LAT)  	?   member.lat     : MAX_LAT;
            MIN_LAT	 = (member.lat < MIN_LAT)  	?   member.lat     : MIN_LAT;
            MAX_LONG = (member.longitude > MAX_LONG) ?   member.longitude    : MAX_LONG;
            MIN_LONG = (member.longitude < MIN_LONG) ?   member.longitude    : MIN_LONG   ;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // A zero-size box is padded by 0.1 degree each way, e.g. one member at (25.0, 121.0) gives
        // (24.9, 120.9) to (25.1, 121.1); with no sharing member every value stays 0, giving a box
        // around (0, 0).
        if(MIN_LAT == MAX_LAT && MIN_LONG == MAX_LONG) {
            builder.include(new LatLng(MIN_LAT-0.1,MIN_LONG-0.1));  // LatLng of southwest corner
            builder.include(new LatLng(MAX_LAT+0.1,MAX_LONG+0.1)); // LatLng of northeast corner
        } else {
            builder.include(new LatLng(MIN_LAT,MIN_LONG));  // LatLng of southwest corner
            builder.include(new LatLng(MAX_LAT,MAX_LONG)); // LatLng of northeast corner
        }

        // Stored in the bounds field, which moveMap and moveMapFocusBigTypeMarker use for their
        // fit-to-bounds camera update.
        bounds = builder.build();

        return dataTemp;
    }

    // 新增群組成員圖示
    private void setUpMemberLocation() {
        // Clearing first means a repeated call rebuilds the list instead of appending duplicate
        // entries.
        memberMarkerList.clear();
        // Every member gets an entry, including hidden ones, so the list follows the order of
        // m_memberList.
        for (CIInqueryGPSGroupInfoResp.Members member : m_memberList)
            addLocationMarker(member,
                    new LatLng(member.lat, member.longitude),
                    (member.isOpenSOS) ? m_bSOS : (member.isSelf) ? m_bMe : m_bOther,
                    (member.isOpenSOS) ? IconType.SOS : (member.isSelf) ? IconType.My : IconType.Other);

        if (m_listener != null) // 初始化後, 取得memberMarker
            m_listener.onMapMarkerSetReady(memberMarkerList);

        moveMap();  // 移動到正確位置
    }

    /**
     * Non-joined or non-sharing members get an entry with a null marker, so updateInfo can attach
     * a marker later when they start sharing.
     */
    private void addLocationMarker(CIInqueryGPSGroupInfoResp.Members info, LatLng latlng, BitmapDescriptor icon, IconType type) {
        if(info.IsJoin && info.IsOpen) {
            MarkerOptions marker = new MarkerOptions();
            marker.position(latlng).icon(icon);
            Marker m = mMap.addMarker(marker);
            memberMarkerList.add(new MapMemberMarker(info, m, type));
        } else memberMarkerList.add(new MapMemberMarker(info, null, type));
    }

    private void moveMap() {
        try {
            // Camera choice: a group of exactly one member zooms on that member even if not
            // sharing; otherwise exactly one sharing member is zoomed on; otherwise the view fits
            // bounds with 200 pixels of padding, which is the box around (0, 0) when nobody
            // shares.
            int OpenCount = 0;
            CIInqueryGPSGroupInfoResp.Members info = null;

            // 計算開啟定位的成員數
            for (CIInqueryGPSGroupInfoResp.Members member : m_memberList) {
                if(member.IsOpen && member.IsJoin) {
                    OpenCount++;
                    info = member;
                }
            }

            // 設定移動旗標
            CameraUpdate cu = (m_memberList.size()==1)  ? CameraUpdateFactory.newLatLngZoom(new LatLng(m_memberList.get(0).lat,m_memberList.get(0).longitude), 100) :
                    (OpenCount==1) ? CameraUpdateFactory.newLatLngZoom(new LatLng(info.lat,info.longitude), 100) :
                            CameraUpdateFactory.newLatLngBounds(bounds, 200);

            // 更新地圖
            Handler mainLooper = new Handler();
            // The animation is posted to the calling thread's looper, so it runs after the current
            // call, such as onMapReady, has returned.
            mainLooper.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mMap.animateCamera(cu);
                    } catch (RuntimeException e) {
                        // this gets thrown when rect is too small.
                    }
                }
            });
        } catch (Exception ex) {
            SLog.e("moveMap", ex.toString());
        }
    }

    private void moveMapFocusBigTypeMarker(LatLng focusLatlng) {
        try {
            // Recomputes bounds from the argument member list rather than from data passed to
            // updateInfo, and zooms on a member only when exactly one is joined and sharing.
            CIInqueryGPSGroupInfoResp.Members info = checkMapRange(m_memberList);

            // 設定移動旗標
            CameraUpdate cu= (info != null) ?
                    CameraUpdateFactory.newLatLngZoom(new LatLng(info.lat,info.longitude), 100) :
                    CameraUpdateFactory.newLatLngBounds(bounds, 200);

            // 更新地圖
            Handler mainLooper = new Handler();
            mainLooper.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mMap.animateCamera(cu);
                    } catch (RuntimeException e) {
                        // this gets thrown when rect is too small.
                    }
                }
            });
        } catch (Exception ex) {
            SLog.e("moveMap", ex.toString());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Markers can be added only once the map is stored here, so setUpMemberLocation must
        // follow this assignment.
        mMap = googleMap;

        // focus to taiwan
        LatLng sydney = new LatLng(25.079943, 121.234185);
        // Starts at zoom 1 on this fixed point before moveMap animates to the members.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 1));

        // 新增群組成員圖示
        setUpMemberLocation();
        // The click listener is attached only after every marker has been added.
        mMap.setOnMarkerClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mMap != null) {
            // Removes all markers from the map; the MapMemberMarker entries still hold them, and
            // mMap stays null until onMapReady runs again.
            mMap.clear();
        }
        mMap = null;

        System.gc();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng focusLatlng = null;

        // Entries without a marker are skipped and keep their bIsBigType; the tapped marker gets
        // the enlarged icon and every other shown marker the small one.
        for (MapMemberMarker item : memberMarkerList) {
            if(item.marker == null) continue;

            if (item.marker.equals(marker))  {
                focusLatlng = new LatLng(item.memberInfo.lat, item.memberInfo.longitude);
                // Flagged as enlarged only when the member is sharing, although the enlarged icon
                // is set either way.
                item.bIsBigType = item.memberInfo.IsOpen;

                item.marker.setIcon(getIconTypeBitmap(true, item.iconType));
            } else {
                item.bIsBigType = false;
                item.marker.setIcon(getIconTypeBitmap(false, item.iconType));
            }
        }

        if(m_listener!=null)
            m_listener.onMarkerClick(memberMarkerList);

        if(focusLatlng!=null)
            moveMapFocusBigTypeMarker(focusLatlng);

        // Returning false leaves the event unconsumed, so the Maps SDK still performs its default
        // marker-click behavior afterwards.
        return false;
    }

    /**
     * Maps an icon type and size to the descriptors built in initLocationIcon; the final return is
     * reached only if none of the three cases match.
     */
    private BitmapDescriptor getIconTypeBitmap(boolean bIsBig, IconType type) {
        switch (type) {
            case SOS:
                return (bIsBig) ? m_bBigSOS : m_bSOS;
            case My:
                return (bIsBig) ? m_bBigMe : m_bMe;
            case Other:
                return (bIsBig) ? m_bBigOther : m_bOther;
        }

        return m_bOther;
    }

}
