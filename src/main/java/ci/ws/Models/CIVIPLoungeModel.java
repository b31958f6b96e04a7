/*
 * Downloads the VIP lounge list and the lounge facility list from the InquiryVIPLounge service,
 * stores both in two local ORMLite tables, and answers lounge searches from those tables.
 * getFromWS sends the language and a fixed version. DecodeResponse_Success parses infoList and
 * facilitiesInfoList into entity lists, then in one transaction clears or creates the tables and
 * inserts the new rows before calling onSuccess. The find methods read only what the last
 * successful download stored. findDataBySelectInfo picks one of eight query helpers from which of
 * the country, region and owner filters are set, and each helper also narrows by station name.
 */
package ci.ws.Models;

import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.function.VIPRoomInfo.CIVIPRoomInfoActivity;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIVIPLoungeEntity;
import ci.ws.Models.entities.CIVIPLoungeFacilitiesEntity;
import ci.ws.Models.entities.CIVIPLoungeFacilitiesList;
import ci.ws.Models.entities.CIVIPLoungeList;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.define.WSConfig;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CIVIPLoungeModel extends CIWSBaseModel {

    private static final String API_NAME = "/CIAPP/api/InquiryVIPLounge";

    /**
     * The connection source is static, taken once when the class is initialised and shared by
     * every instance; the two DAOs are created per instance.
     */
    private static ConnectionSource s_connectionSource = CIApplication.getDbManager().getConnectionSource();
    private RuntimeExceptionDao<CIVIPLoungeEntity, Integer> m_dao = CIApplication.getDbManager().getRuntimeExceptionDao(CIVIPLoungeEntity.class);
    private RuntimeExceptionDao<CIVIPLoungeFacilitiesEntity, Integer> m_facilitiesDao = CIApplication.getDbManager().getRuntimeExceptionDao(CIVIPLoungeFacilitiesEntity.class);

    private enum eParaTag {
        language,
        version,
    }

    /**
     * Names used as JSON keys when reading the response; code and name are read from facility
     * items, and the rest from lounge items.
     */
    private enum eRespParaTag {
        region_code,
        region_name,
        stn,
        stn_name,
        vip_name,
        is_own,
        facility_numbers,
        vip_country,
        vip_location,
        vip_seat,
        vip_servicetime,
        vip_img_url,
        other_info,
        code,
        name
    }

    public interface CallBack {
        void onSuccess(String rtCode, String rtMsg);
        void onError(String code, String msg);
    }

    private CallBack m_callback;

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    public CIVIPLoungeModel(CallBack callback) {
        m_callback = callback;
    }

    public void getFromWS() {
        String language = CIApplication.getLanguageInfo().getWSLanguage();
        // A fresh body object is made on each call, so only language and version are sent.
        m_jsBody = new JSONObject();

        try {
            m_jsBody.put(eParaTag.language.name(), language);
            m_jsBody.put(eParaTag.version.name(), "1.0.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult wsResult, String response) {

        CIVIPLoungeList vipLoungeList = new CIVIPLoungeList();
        CIVIPLoungeFacilitiesList facilitiesList = new CIVIPLoungeFacilitiesList();

        try {
            JSONObject respObject = new JSONObject(wsResult.strData);
            // A missing or non-array infoList throws and lands in the catch below; an empty list
            // is also reported as unparseable, and the stored tables are then left untouched.
            JSONArray vipLounges = respObject.getJSONArray("infoList");

            if(vipLounges == null || vipLounges.length() <= 0){
                SendError_Response_can_not_parse();
                return;
            }

            for (int i = 0; i < vipLounges.length(); i++) {
                JSONObject object = vipLounges.getJSONObject(i);
                CIVIPLoungeEntity entity = new CIVIPLoungeEntity();

                // A field absent from the item becomes an empty string.
                entity.region_code = object.optString(eRespParaTag.region_code.name(), "");
                entity.region_name = object.optString(eRespParaTag.region_name.name(), "");
                entity.stn = object.optString(eRespParaTag.stn.name(), "");
                entity.stn_name = object.optString(eRespParaTag.stn_name.name(), "");
                entity.vip_name = object.optString(eRespParaTag.vip_name.name(), "");
                entity.is_own = object.optString(eRespParaTag.is_own.name(), "");
                entity.facility_numbers = object.optString(eRespParaTag.facility_numbers.name(), "");
                entity.vip_country = object.optString(eRespParaTag.vip_country.name(), "");
                entity.vip_location = object.optString(eRespParaTag.vip_location.name(), "");
                entity.vip_seat = object.optString(eRespParaTag.vip_seat.name(), "");
                entity.vip_servicetime = object.optString(eRespParaTag.vip_servicetime.name(), "");
                entity.vip_img_url = object.optString(eRespParaTag.vip_img_url.name(), "");
                entity.other_info = object.optString(eRespParaTag.other_info.name(), "");

                vipLoungeList.add(entity);
            }

            // The facilities list is also required to be non-empty; if it is empty, the whole
            // response is rejected, including the lounges already parsed.
            JSONArray facilitiesInfoList = respObject.getJSONArray("facilitiesInfoList");

            if(facilitiesInfoList == null || facilitiesInfoList.length() <= 0){
                SendError_Response_can_not_parse();
                return;
            }

            for(int i = 0; i < facilitiesInfoList.length(); i++){
                JSONObject object = facilitiesInfoList.getJSONObject(i);
                CIVIPLoungeFacilitiesEntity entity = new CIVIPLoungeFacilitiesEntity();

                entity.code = object.optString(eRespParaTag.code.name(), "");
                entity.name = object.optString(eRespParaTag.name.name(), "");

                facilitiesList.add(entity);
            }

        } catch (Exception e) {
            e.printStackTrace();
            SendError_Response_can_not_parse();
            return;
        }
        try {
            // Clearing before inserting makes each download a full replacement of both tables
            // rather than an append.
            TransactionManager.callInTransaction(s_connectionSource, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Only the lounge table's existence is checked, and both tables are cleared or
                    // created together on that result.
                    if(isTableExists()){
                        Clear();
                    }else{
                        CreateTable();
                    }
                    if (insert(vipLoungeList, facilitiesList) == false) {
                        // insert swallows its own exceptions and returns false, so this throw is
                        // what makes the transaction manager roll back.
                        throw new SQLException();
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            // An insert failure restores the cleared rows by the rollback. The failure is reported
            // through the error path with "SQLException" as the message.
            DecodeResponse_Error("",SQLException.class.getSimpleName(), null);
            return;
        }

        if (m_callback != null) {
            // onSuccess carries no data; callers read the stored results back through the find
            // methods.
            m_callback.onSuccess(wsResult.rt_code, wsResult.rt_msg);
        }
    }

    @Override
    protected void DecodeResponse_Error(String code , String msg, Exception e) {
        // In test mode errors are dropped without any callback; this includes the SQLException
        // reported after a failed store.
        if (!WSConfig.WS_TESTMODE) {
            if (m_callback != null) {
                m_callback.onError(code, msg);
            }
        }
    }

    /**
     * Returns every stored lounge row, copied into a CIVIPLoungeList.
     */
    public CIVIPLoungeList findData() {
        List<CIVIPLoungeEntity> vipLoungeList = m_dao.queryForAll();
        CIVIPLoungeList entityList = new CIVIPLoungeList();
        for (CIVIPLoungeEntity entity : vipLoungeList)
            entityList.add(entity);
        return entityList;
    }

    /**
     * Builds a region code to name map from distinct code and name pairs, kept in query order by
     * the LinkedHashMap; if one code has two names, the later row's name wins. On SQLException the
     * map comes back empty.
     */
    public HashMap<String,String> findAllRegionData(){
        HashMap<String,String> regionMap = new LinkedHashMap<>();

        List<CIVIPLoungeEntity> vipLoungeList = new ArrayList<>();

        try {
            QueryBuilder<CIVIPLoungeEntity, Integer> qb = m_dao.queryBuilder();
            // Only these two columns are selected, so the returned entities have just region_code
            // and region_name filled.
            qb.selectColumns("region_code").selectColumns("region_name").distinct();
            vipLoungeList = qb.query();

            for(CIVIPLoungeEntity entity : vipLoungeList){
                regionMap.put(entity.region_code,entity.region_name);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return regionMap;
    }

    /**
     * Maps each country to the region names it appears under, joined with no separator; rows
     * (Asia, Japan) and (Europe, Japan) give Japan mapped to "AsiaEurope". On SQLException the map
     * comes back empty.
     */
    public LinkedHashMap<String,String> findAllCountryData(){
        LinkedHashMap<String,String> countryMap = new LinkedHashMap<>();

        List<CIVIPLoungeEntity> vipLoungeList = new ArrayList<>();

        try {
            QueryBuilder<CIVIPLoungeEntity, Integer> qb = m_dao.queryBuilder();
            qb.selectColumns("region_name").selectColumns("vip_country").distinct();
            vipLoungeList = qb.query();

            for(CIVIPLoungeEntity entity : vipLoungeList){

                if(countryMap.keySet().contains(entity.vip_country)){
                    String vipRegions = countryMap.get(entity.vip_country);
                    countryMap.put(entity.vip_country,vipRegions + entity.region_name);
                }else{
                    countryMap.put(entity.vip_country,entity.region_name);
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return countryMap;
    }

    /**
     * Returns every stored facility row, copied into a CIVIPLoungeFacilitiesList.
     */
    public CIVIPLoungeFacilitiesList findFacilitiesInfo() {
        List<CIVIPLoungeFacilitiesEntity> facilitiesEntityList = m_facilitiesDao.queryForAll();
        CIVIPLoungeFacilitiesList entityList = new CIVIPLoungeFacilitiesList();
        for (CIVIPLoungeFacilitiesEntity entity : facilitiesEntityList)
            entityList.add(entity);
        return entityList;
    }

    /**
     * A null or empty keyword returns all lounges; otherwise stn_name must contain the keyword
     * anywhere. On SQLException this returns null, not an empty list.
     */
    public CIVIPLoungeList findDataByAirportName(String keyword){
        if(TextUtils.isEmpty(keyword) || keyword.length() == 0){
            return findData();
        }

        List<CIVIPLoungeEntity> loungeEntityList;
        Where<CIVIPLoungeEntity,Integer> where = m_dao.queryBuilder().where();
        try {
            loungeEntityList = where.like("stn_name", "%"+keyword+"%").query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        CIVIPLoungeList entityList = new CIVIPLoungeList();
        for (CIVIPLoungeEntity entity : loungeEntityList)
            entityList.add(entity);
        return entityList;
    }

    /**
     * Runs one query per region code and appends the results in the order of regionList, so a code
     * listed twice yields its lounges twice. A null or empty list returns all lounges, and a
     * SQLException returns null.
     */
    public CIVIPLoungeList findDataByRegion(ArrayList<String> regionList){
        if(regionList == null || regionList.size() == 0){
            return findData();
        }

        Where<CIVIPLoungeEntity,Integer> where = m_dao.queryBuilder().where();
        CIVIPLoungeList loungeEntityList = new CIVIPLoungeList();
        List<CIVIPLoungeEntity> tempList;
        try {

            for(String region : regionList){
                tempList = m_dao.queryBuilder().where().eq("region_code",region).query();
                for (CIVIPLoungeEntity entity : tempList){
                    loungeEntityList.add(entity);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return loungeEntityList;
    }

    public CIVIPLoungeList findDataBySelectInfo(String country ,
                                                 ArrayList<String> region, CIVIPRoomInfoActivity.OwnerSelect select ,
                                                 String keyword){
        return getSelectList(country,region,select,keyword);
    }

    /**
     * Picks a helper from three tests, C for a non-empty country, R for a non-empty region list
     * and O for an owner other than ALL: no filter goes to 15/16, O to 13/14, C to 11/12, R to
     * 9/10, C+O to 7/8, R+O to 5/6 and C+R to 3/4. For example, country "Japan" with no regions
     * and owner ALL goes to getInfoStyle11And12.
     */
    private CIVIPLoungeList getSelectList(String selectCountry, ArrayList<String> selectRegion,
                                           CIVIPRoomInfoActivity.OwnerSelect selectOwner,String stnName){

        if(TextUtils.isEmpty(selectCountry) && (selectRegion == null || selectRegion.size() == 0)
                && selectOwner == CIVIPRoomInfoActivity.OwnerSelect.ALL){

            return getInfoStyle15And16(stnName);

        }else if(TextUtils.isEmpty(selectCountry) && (selectRegion == null || selectRegion.size() == 0)
                && selectOwner != CIVIPRoomInfoActivity.OwnerSelect.ALL){

            return getInfoStyle13And14(selectOwner,stnName);

        }else if(!TextUtils.isEmpty(selectCountry) && (selectRegion == null || selectRegion.size() == 0)
                && selectOwner == CIVIPRoomInfoActivity.OwnerSelect.ALL){

            return getInfoStyle11And12(selectCountry,stnName);

        }else if(TextUtils.isEmpty(selectCountry) && selectRegion != null && selectRegion.size() != 0
                && selectOwner == CIVIPRoomInfoActivity.OwnerSelect.ALL){

            return getInfoStyle9And10(selectRegion,stnName);

        }else if(!TextUtils.isEmpty(selectCountry) && (selectRegion == null || selectRegion.size() == 0)
                && selectOwner != CIVIPRoomInfoActivity.OwnerSelect.ALL) {

            return getInfoStyle7And8(selectCountry,selectOwner,stnName);

        }else if(TextUtils.isEmpty(selectCountry) && selectRegion != null && selectRegion.size() != 0
                && selectOwner != CIVIPRoomInfoActivity.OwnerSelect.ALL){

            return getInfoStyle5And6(selectRegion,selectOwner,stnName);

        }else if(!TextUtils.isEmpty(selectCountry) && selectRegion != null && selectRegion.size() != 0
                && selectOwner == CIVIPRoomInfoActivity.OwnerSelect.ALL){

            return getInfoStyle3And4(selectRegion, selectCountry,stnName);

        }else {

            // Only the case with country, regions and a non-ALL owner all set reaches here.
            return getInfoStyle1And2(selectRegion, selectCountry, selectOwner,stnName);

        }
    }

    /**
     * Loads the selected regions' lounges from the database, then keeps in memory those with an
     * exact country and owner tag match whose stn_name contains stnName regardless of letter case;
     * an empty stnName keeps all that match.
     */
    private CIVIPLoungeList getInfoStyle1And2(ArrayList<String> selectRegion, String selectCountry,
                                               CIVIPRoomInfoActivity.OwnerSelect selectOwner, String stnName){
        CIVIPLoungeList allVipLoungeList = findDataByRegion(selectRegion);
        CIVIPLoungeList vipLounge = new CIVIPLoungeList();
        for(CIVIPLoungeEntity entity : allVipLoungeList){

            if(TextUtils.equals(entity.vip_country,selectCountry)
                    && TextUtils.equals(entity.is_own,selectOwner.getTagString())){

                if(TextUtils.isEmpty(stnName)){
                    vipLounge.add(entity);
                }else if(entity.stn_name.toUpperCase().contains(stnName.toUpperCase())){
                    vipLounge.add(entity);
                }

            }
        }
        return vipLounge;
    }

    /**
     * Same region load and in-memory station filter as the country-and-owner case, but tests the
     * country only.
     */
    private CIVIPLoungeList getInfoStyle3And4(ArrayList<String> selectRegion, String selectCountry, String stnName){
        CIVIPLoungeList allVipLoungeList = findDataByRegion(selectRegion);
        CIVIPLoungeList vipLounge = new CIVIPLoungeList();
        for(CIVIPLoungeEntity entity : allVipLoungeList){
            if(TextUtils.equals(entity.vip_country,selectCountry)){

                if(TextUtils.isEmpty(stnName)){
                    vipLounge.add(entity);
                }else if(entity.stn_name.toUpperCase().contains(stnName.toUpperCase())){
                    vipLounge.add(entity);
                }

            }
        }
        return vipLounge;
    }

    /**
     * Same region load and in-memory station filter, but tests only the owner tag against
     * selectOwner.getTagString().
     */
    private CIVIPLoungeList getInfoStyle5And6(ArrayList<String> selectRegion, CIVIPRoomInfoActivity.OwnerSelect selectOwner, String stnName){
        CIVIPLoungeList allVipLoungeList = findDataByRegion(selectRegion);
        CIVIPLoungeList vipLounge = new CIVIPLoungeList();
        for(CIVIPLoungeEntity entity : allVipLoungeList){

            if(TextUtils.equals(entity.is_own,selectOwner.getTagString())){

                if(TextUtils.isEmpty(stnName)){
                    vipLounge.add(entity);
                }else if(entity.stn_name.toUpperCase().contains(stnName.toUpperCase())){
                    vipLounge.add(entity);
                }
            }
        }

        return vipLounge;
    }

    /**
     * Runs a single query; the station pattern is always added, so an empty stnName gives "%%",
     * which matches every non-null stn_name.
     */
    private CIVIPLoungeList getInfoStyle7And8(String selectCountry, CIVIPRoomInfoActivity.OwnerSelect selectOwner, String stnName){
        Where<CIVIPLoungeEntity,Integer> where = m_dao.queryBuilder().where();
        List<CIVIPLoungeEntity> loungeEntityList;
        try {
            loungeEntityList = where.eq("vip_country",selectCountry).and().eq("is_own",selectOwner.getTagString()).and().like("stn_name", "%"+stnName+"%").query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        CIVIPLoungeList entityList = new CIVIPLoungeList();
        for (CIVIPLoungeEntity entity : loungeEntityList)
            entityList.add(entity);
        return entityList;
    }

    /**
     * Returns the region result as is when no name is given; otherwise keeps stations containing
     * the name regardless of letter case.
     */
    private CIVIPLoungeList getInfoStyle9And10(ArrayList<String> selectRegion, String stnName){
        CIVIPLoungeList entityList = findDataByRegion(selectRegion);
        if(TextUtils.isEmpty(stnName)){
          return entityList;
        }else{

            CIVIPLoungeList resultList = new CIVIPLoungeList();
            for(CIVIPLoungeEntity entity : entityList){
                if(entity.stn_name.toUpperCase().contains(stnName.toUpperCase())){
                    resultList.add(entity);
                }
            }

            return resultList;
        }
    }

    /**
     * Filters by country in the query and adds the stn_name LIKE test only when a name is given; a
     * SQLException returns null.
     */
    private CIVIPLoungeList getInfoStyle11And12(String selectCountry, String stnName){
        Where<CIVIPLoungeEntity,Integer> where = m_dao.queryBuilder().where();
        List<CIVIPLoungeEntity> loungeEntityList;
        try {
            if(TextUtils.isEmpty(stnName)){
                loungeEntityList = where.eq("vip_country",selectCountry).query();
            }else{
                loungeEntityList = where.eq("vip_country",selectCountry).and().like("stn_name", "%"+stnName+"%").query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        CIVIPLoungeList entityList = new CIVIPLoungeList();
        for (CIVIPLoungeEntity entity : loungeEntityList)
            entityList.add(entity);
        return entityList;
    }

    /**
     * Filters by owner tag in the query and adds the stn_name LIKE test only when a name is given;
     * a SQLException returns null.
     */
    private CIVIPLoungeList getInfoStyle13And14(CIVIPRoomInfoActivity.OwnerSelect selectOwner,String stnName){
        Where<CIVIPLoungeEntity,Integer> where = m_dao.queryBuilder().where();
        List<CIVIPLoungeEntity> loungeEntityList;
        try {
            if(TextUtils.isEmpty(stnName)){
                loungeEntityList = where.eq("is_own",selectOwner.getTagString()).query();
            }else{
                loungeEntityList = where.eq("is_own",selectOwner.getTagString()).and().like("stn_name", "%"+stnName+"%").query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        CIVIPLoungeList entityList = new CIVIPLoungeList();
        for (CIVIPLoungeEntity entity : loungeEntityList)
            entityList.add(entity);
        return entityList;
    }

    /**
     * With no filters set, returns all lounges, or the station-name search when a name is given.
     */
    private CIVIPLoungeList getInfoStyle15And16(String stnName){
        if(TextUtils.isEmpty(stnName)){
            return findData();
        }else{
            return findDataByAirportName(stnName);
        }
    }

    /**
     * Writes one changed lounge row back, matched by its id.
     */
    public void update(CIVIPLoungeEntity entity) {
        m_dao.update(entity);
    }

    public void update(CIVIPLoungeFacilitiesEntity entity) {
        m_facilitiesDao.update(entity);
    }

    /**
     * Checks only the lounge table; the facility table is assumed to exist or be missing along
     * with it.
     */
    private Boolean isTableExists(){
        return m_dao.isTableExists();
    }

    /**
     * Batch-creates both lists. Any exception is logged and turned into false, so if facilities
     * fail after the lounges are written, the caller's transaction has to undo the lounge rows.
     */
    private boolean insert(CIVIPLoungeList vipLoungeList, CIVIPLoungeFacilitiesList facilitiesList) {
        try {
            m_dao.create(vipLoungeList);
            m_facilitiesDao.create(facilitiesList);
            return true;
        } catch (Exception e1) {
            SLog.e("Exception", e1.toString());
            return false;
        }
    }

    /**
     * Errors are only printed, so a failed clear still lets the following insert add rows on top
     * of the old ones.
     */
    public void Clear() {
        try {
            TableUtils.clearTable(s_connectionSource, CIVIPLoungeEntity.class);
            TableUtils.clearTable(s_connectionSource, CIVIPLoungeFacilitiesEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are only printed; if a table is not created, the insert that follows fails and the
     * transaction rolls back.
     */
    private void CreateTable(){
        try {
            TableUtils.createTable(s_connectionSource, CIVIPLoungeEntity.class);
            TableUtils.createTable(s_connectionSource, CIVIPLoungeFacilitiesEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
