/*
 * Fetches the timetable origin–destination list from the web service and stores it as
 * departure/arrival code pairs in a local ORMLite table. Station lookups then join that table with
 * the station table. getFromWS sends the last-update stamp kept in CIModelInfo. If the response
 * reports an update, the success decoder flattens it into pairs and, under a static lock, replaces
 * the table contents in one transaction; only after the commit does it move the stamp to the
 * current device time. Both query methods reset the stamp to a fixed early date when the database
 * throws, so the next fetch asks for the full list.
 */
package ci.ws.Models;

import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ui.object.CIModelInfo;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Models.entities.CIFlightStationTimeTableODEntity;
import ci.ws.Models.entities.CIFlightStationTimeTableODList;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.define.WSConfig;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ingroup WebServiceModels
 * @class CIInquiryFlightTimeTableODListModel
 * @brief WebService 查詢時刻表航站列表 InquiryODList<p><p>
 */
public class CIInquiryFlightTimeTableODListModel extends CIWSBaseModel {

    // WEB SERVICE API :
    private static final String API_NAME = "/CIAPP/api/InquiryODList";
    /**
     * Sent as the request's source field.
     */
    final private String SOURCE = "TIMETABLE";
    /**
     * Pattern for the stamp saved after a successful replace; the fixed value in
     * initLastUpdateDate has the same shape.
     */
    final private String DEF_WS_FORMAT_DATE = "yyyy-MM-dd HH:mm:ss";
    // class Local :
    private enum eParaTag {
        /**
         * Keys are taken from name(), so renaming a constant changes the JSON key sent to the
         * server.
         */
        source, last_update_date, version
    }

    /**
     * Also read through name(): is_update and station sit at the top level, departure_iata and
     * arrival on each station item, and IATA on each arrival item.
     */
    private enum eRespParaTag {
        is_update, station, arrival, departure_iata, IATA
    }

    /**
     * Static, so every instance serializes the clear-and-insert and the stamp update on one lock.
     */
    private static Object s_lock = new Object();   //同步db操作
    private CIModelInfo modelInfo = null;

    /**
     * Both success calls in this class pass a null list; callers read the stations through the
     * query methods instead.
     */
    public interface StationCallBack { // This is Call Back Define
        void onStationSuccess(String rt_code, String rt_msg, ArrayList<CIFlightStationEntity> uimodels);

        void onStationError(String rt_code, String rt_msg);
    }

    /**
     * May stay null; every call site checks it first.
     */
    private StationCallBack m_callback = null;
    /**
     * Holds the departure/arrival pairs written by insert and filtered in the queries.
     */
    private RuntimeExceptionDao<CIFlightStationTimeTableODEntity, Integer>
            m_dao = CIApplication.getDbManager().getRuntimeExceptionDao(CIFlightStationTimeTableODEntity.class);
    /**
     * Station table that the queries join against the pairs table.
     */
    private RuntimeExceptionDao<CIFlightStationEntity, Integer>
            m_daoStation = CIApplication.getDbManager().getRuntimeExceptionDao(CIFlightStationEntity.class);
    /**
     * Static connection shared by the transaction and by TableUtils when it clears or creates the
     * table.
     */
    private static ConnectionSource m_connectionSource = CIApplication.getDbManager().getConnectionSource();


    //------------------------------------------------------------------------
    public CIInquiryFlightTimeTableODListModel(StationCallBack c) {
        m_callback = c;
        // modelInfo keeps the last-update stamp across requests and app runs.
        modelInfo = new CIModelInfo(CIApplication.getContext());
    }

    //------------------------------------------------------------------------
    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    //------------------------------------------------------------------------
    public void getFromWS() {
        // A fresh body on every call, so no keys carry over from an earlier request.
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put(eParaTag.version.name(), "1.0.0.0");
            m_jsBody.put(eParaTag.source.name(), SOURCE);
            // The stored stamp is sent as last_update_date; the response's is_update flag below
            // decides whether a new list follows.
            m_jsBody.put(eParaTag.last_update_date.name(), modelInfo.GetTimeTableODLastUpdateDate());//把取得的 上次更新時間 代入
        } catch (JSONException e1) {
            // On a JSON error the body may be partly filled, and the request is still sent.
            e1.printStackTrace();
        }
        DoConnection();
    }


    //------------------------------------------------------------------------
    @Override
    protected void DecodeResponse_Success(CIWSResult rt, String strData) {
        CIFlightStationTimeTableODList odList = new CIFlightStationTimeTableODList();
        JSONArray station = null;

        try {
            // Parses rt.strData, not the strData parameter.
            JSONObject object = new JSONObject(rt.strData);
            // When is_update is false, the table and the stamp are left alone and success is
            // reported. getBoolean throws if the key is missing, which ends in the parse error
            // below.
            if (!object.getBoolean(eRespParaTag.is_update.name())) {

                if (m_callback != null) {
                    m_callback.onStationSuccess(rt.rt_code, rt.rt_msg, null);
                }
                return;
            }

            station = object.getJSONArray(eRespParaTag.station.name());


            // An empty station array counts as unparsable, so an update can never leave the table
            // with zero rows.
            if (station == null || station.length() <= 0) {
                SendError_Response_can_not_parse();
                return;
            } else {
                odList = paserJsonData(station);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any parse failure, including one inside paserJsonData, reports an error and leaves
            // the database untouched.
            SendError_Response_can_not_parse();
            return;
        }

        //--------------------------------------------------------------------
        synchronized (s_lock) {
            // Final copy, so the anonymous Callable can capture it.
            final CIFlightStationTimeTableODList ods = odList;
            try {
                // Clearing or creating the table and then inserting happen as one unit; any
                // exception thrown from call rolls all of it back.
                TransactionManager.callInTransaction(m_connectionSource, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Clear and CreateTable both swallow their own SQLException, so only a
                        // failed insert aborts the transaction.
                        if (isTableExists()) {
                            Clear();
                        } else {
                            CreateTable();
                        }
                        // insert reports failure as false; throwing here turns that into a
                        // rollback.
                        if (false == insert(ods)) {
                            throw new SQLException();
                        }
                        return null;
                    }
                });
            } catch (SQLException e) {
                // The cleared rows are restored by the rollback. The stamp is not advanced, so the
                // next request asks from the old date again.
                DecodeResponse_Error("", SQLException.class.getSimpleName(), null);
                return;
            }
            //將最近更新日期(依照參數version的途更新日期時間，一律設定系統當時的時間)同應回應的清單一併存入底層
            String str = convertDateFormat(DEF_WS_FORMAT_DATE, Calendar.getInstance());
            // Written only after the commit succeeds, using the device clock rather than any time
            // from the server.
            modelInfo.SetTimeTableODLastUpdateDate(str);

            /*Success Process Callback*/
            if (m_callback != null) {
                // Reached only after a successful replace and stamp update.
                m_callback.onStationSuccess(rt.rt_code, rt.rt_msg, null);
            }
        }
    }


    /**
     * Builds one pair per arrival entry. For example, a station item with departure_iata X and
     * arrival [{IATA:Y},{IATA:Z}] gives the pairs X→Y and X→Z. Duplicate pairs are kept, and a
     * missing key throws out to the caller.
     */
    private CIFlightStationTimeTableODList paserJsonData(JSONArray array) throws Exception
    {
    CIFlightStationTimeTableODList list = new CIFlightStationTimeTableODList();
        JSONObject item = null;
        for (int i = 0, length = array.length(); i < length; i++) {
            item = array.getJSONObject(i);
            if(item != null)
            {
                String departure_iata=item.getString(eRespParaTag.departure_iata.name());
                {
                    JSONArray arrival = item.getJSONArray(eRespParaTag.arrival.name());
                    for (int j = 0, len = arrival.length(); j < len; j++)
                    {
                        String arrival_iata =arrival.getJSONObject(j).getString(eRespParaTag.IATA.name());
                        CIFlightStationTimeTableODEntity od = new CIFlightStationTimeTableODEntity();
                        od.departure_iata = departure_iata;
                        od.arrival_iata =arrival_iata;
                        list.add(od);
                    }
                }
            }
        }
      return list;
    }


    //------------------------------------------------------------------------
    @Override
    protected void DecodeResponse_Error(String rt_code, String rt_msg, Exception ex) {

        // In test mode an error is not reported; instead a response built from getJsonFile("")
        // goes through the success path.
        if (WSConfig.WS_TESTMODE) {
            CIWSResult rt = ResultCodeCheck(getJsonFile(""));
            DecodeResponse_Success(rt, "");
        } else {
            /*Failed Prcess Callback*/
            if (m_callback != null) {
                // ex is not forwarded; the callback gets only the code and the message.
                m_callback.onStationError(rt_code, rt_msg);
            }
        }

    }

    //------------------------------------------------------------------------
    private Boolean isTableExists() {
        return m_dao.isTableExists();
    }
    //------------------------------------------------------------------------

    /**
     * @fn void Clear(void)
     * @brief Clear Table by db
     */
    public void Clear() {
        // A failure is only printed, so callers, including the transaction above, cannot tell that
        // the clear did not happen.
        try {
            TableUtils.clearTable(m_connectionSource, CIFlightStationTimeTableODEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * @fn void initLastUpdateDate(void)
     * @brief 初始化CIModelInfo 的最近更新時間為 "2016-01-01 00:00:00"，為使由WEB SERVICE取得指定版次的歷史清單
     */
    public void initLastUpdateDate() {
        // Any stamp works as long as it is older than the stored data; this early date makes the
        // next getFromWS ask for the full list again. The query methods call it after a database
        // error.
        modelInfo.SetTimeTableODLastUpdateDate("2016-01-01 00:00:00");
    }

    //------------------------------------------------------------------------
    private void CreateTable() {
        try {
            TableUtils.createTable(m_connectionSource, CIFlightStationTimeTableODEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //------------------------------------------------------------------------
    private boolean insert(ArrayList<CIFlightStationTimeTableODEntity> models) {
        boolean bRet = false;
        try {
            // Inserts every pair in the collection; ods is passed here, so
            // CIFlightStationTimeTableODList must be an ArrayList of these entities.
            m_dao.create(models);
            bRet = true;
        } catch (Exception e1) {
            // Every exception becomes false, and the caller turns that into a rollback.
            SLog.e("Exception", e1.toString());
            bRet = false;
        }
        return bRet;
    }

    /**
     * Arrival stations for one departure code, with no keyword filter.
     */
    public List<CIFlightStationEntity> getArrivalSrtationByDeparture(String departure_iata) {
        return getArrivalSrtationByDepartureAndKeyWord(departure_iata, null, false);

    }

    /**
     * Returns the stations whose IATA matches arrival_iata in pairs with the given departure.
     * keyword filters by partial match on IATA, city or localization_name, or by exact IATA when
     * is_IATAKey is true. No match and a database error both give null.
     */
    public List<CIFlightStationEntity> getArrivalSrtationByDepartureAndKeyWord(String departure_iata, String keyword, boolean is_IATAKey) {
        List<CIFlightStationEntity> models = null;
        try {
            QueryBuilder<CIFlightStationTimeTableODEntity, Integer> queryBuilder = m_dao.queryBuilder();
            queryBuilder.where().eq("departure_iata", departure_iata);


            // 先取得所有航站
            QueryBuilder<CIFlightStationEntity, Integer> queryBuilderAirport = m_daoStation.queryBuilder();
            // With a null or empty keyword the station side has no where clause, so only the
            // departure filter limits the result.
            if (!TextUtils.isEmpty(keyword)) {
                if (!is_IATAKey) {
                    // keyword goes straight into the LIKE pattern, so any % or _ it contains also
                    // act as wildcards.
                    queryBuilderAirport.where().like("IATA", "%" + keyword + "%").or()
                            .like("city", "%" + keyword + "%").or()
                            .like("localization_name", "%" + keyword + "%");
                } else {
                    queryBuilderAirport.where().eq("IATA", keyword);
                }
            }

            // Inner join of station IATA to arrival_iata in the pairs filtered by departure_iata.
            models = queryBuilderAirport.join("IATA", "arrival_iata", queryBuilder).query();

        } catch (SQLException e) {
            e.printStackTrace();

            //如果發生db相關exception,則這重新取得OD清單.(android ormlite有時候會剛開始時因db尚未開起,會run到null而產生ormlite exception, 這要補齊)
            initLastUpdateDate();
            return null;
        }
        // An empty result becomes null, the same as the error case.
        if (models != null && models.size() > 0)
            return models;
        else
            return null;
    }

    /**
     * Every station that appears as a departure in the pairs table.
     */
    public List<CIFlightStationEntity> getDepartureStation() {
        return getDepartureStationByKeyword(null, false);
    }

    /**
     * Same filters and null-on-empty rule as the arrival query, but joined on departure_iata
     * across all pairs.
     */
    public List<CIFlightStationEntity> getDepartureStationByKeyword(String keyword, boolean is_IATAKey) {
        List<CIFlightStationEntity> models = null;
        try {
          QueryBuilder<CIFlightStationTimeTableODEntity, Integer> queryBuilder = m_dao.queryBuilder();

            // 先取得所有出發航站
            QueryBuilder<CIFlightStationEntity, Integer> queryBuilderAirport = m_daoStation.queryBuilder();


            // Groups the pairs by departure code, so a departure with many arrivals joins as one
            // row.
            queryBuilder.groupBy("departure_iata");

            if (!TextUtils.isEmpty(keyword)) {
                if (!is_IATAKey) {
                    queryBuilderAirport.where().like("IATA", "%" + keyword + "%").or()
                            .like("city", "%" + keyword + "%").or()
                            .like("localization_name", "%" + keyword + "%");
                } else {
                    queryBuilderAirport.where().eq("IATA", keyword);
                }
            }

            // Inner join of station IATA to the grouped departure codes.
            models = queryBuilderAirport.join("IATA", "departure_iata", queryBuilder).query();

        } catch (SQLException e) {
            e.printStackTrace();

            //如果發生db相關exception,則這重新取得OD清單.(android ormlite有時候會剛開始時因db尚未開起,會run到null而產生ormlite exception, 這要補齊)
            initLastUpdateDate();
            return null;
        }
        // An empty list is returned as null, so callers must check for null.
        if (models != null && models.size() > 0)
            return models;
        else
            return null;
    }

}
