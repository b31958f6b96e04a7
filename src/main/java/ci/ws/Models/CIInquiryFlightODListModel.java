/*
 * Caches one source's route list (departure and arrival IATA pairs) in the OD table of class T and
 * answers station searches by joining that table with the station table. getFromWS posts the
 * request, and the base class then calls DecodeResponse_Success. That method flattens each
 * departure's arrival array into one T row per pair, swaps the table's rows in one transaction and
 * reports through the station callback. The search methods read only the local tables, so they
 * find nothing until a download has succeeded and the station table is filled. Writes of every
 * instance, whatever T is, share one static lock.
 */
package ci.ws.Models;

import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIBaseFlightStationODEntity;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Models.entities.CIWSResult;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * WebService 查詢航站OD列表 InquiryODList for the booking and flight-status route lists (the
 * timetable list has its own model, CIInquiryFlightTimeTableODListModel): the source's
 * departure-arrival pairs, kept in the source's OD table and joined with the station table.
 */
public class CIInquiryFlightODListModel<T extends CIBaseFlightStationODEntity> extends CIWSBaseModel {

    private static final String API_NAME = "/CIAPP/api/InquiryODList";

    /**
     * Static, so one lock serialises the table rewrites of all instances, the booking and
     * flight-status lists included.
     */
    private static Object s_lock = new Object();

    private final String m_strSource;
    /**
     * Used both to build rows by reflection and to name the table, so T needs a no-argument
     * constructor that newInstance can reach.
     */
    private final Class<T> m_class;

    private CIInquiryFlightTimeTableODListModel.StationCallBack m_callback = null;

    private RuntimeExceptionDao<T, Integer> m_dao;
    private RuntimeExceptionDao<CIFlightStationEntity, Integer> m_daoStation =
            CIApplication.getDbManager().getRuntimeExceptionDao(CIFlightStationEntity.class);
    private static ConnectionSource s_connectionSource = CIApplication.getDbManager().getConnectionSource();

    /**
     * @param source the service's name of the list, e.g. "BOOKTICKET" or "FLIGHTSTATUS"
     */
    public CIInquiryFlightODListModel(String source, Class<T> odClass, CIInquiryFlightTimeTableODListModel.StationCallBack callback) {
        m_strSource = source;
        m_class = odClass;
        m_callback = callback;
        m_dao = CIApplication.getDbManager().getRuntimeExceptionDao(odClass);
    }

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    public void getFromWS() {
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put("version", "1.0.0.0");
            m_jsBody.put("source", m_strSource);
            // The whole list is asked for each time.
            m_jsBody.put("last_update_date", "2016-01-01 00:00:00");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult rt, String strData) {
        List<T> list = new ArrayList<T>();
        try {
            JSONObject object = new JSONObject(rt.strData);
            // is_update false means there is no new list: success is reported at once and the
            // stored rows stay as they are.
            if (!object.getBoolean("is_update")) {
                if (null != m_callback) {
                    m_callback.onStationSuccess(rt.rt_code, rt.rt_msg, null);
                }
                return;
            }
            // Flattening example: {departure_iata:"TPE", arrival:[{IATA:"NRT"},{IATA:"HKG"}]}
            // gives two rows, TPE-NRT and TPE-HKG.
            JSONArray station = object.getJSONArray("station");
            for (int i = 0; i < station.length(); i++) {
                JSONObject item = station.getJSONObject(i);
                String departure_iata = item.getString("departure_iata");
                JSONArray arrival = item.getJSONArray("arrival");
                for (int j = 0; j < arrival.length(); j++) {
                    T od = m_class.newInstance();
                    od.departure_iata = departure_iata;
                    od.arrival_iata = arrival.getJSONObject(j).getString("IATA");
                    list.add(od);
                }
            }
        } catch (Exception ex) {
            // Any parse or reflection failure, such as a missing key, reports a parse error and
            // leaves the table untouched.
            ex.printStackTrace();
            SendError_Response_can_not_parse();
            return;
        }
        // An update with no pairs is treated as a bad reply, so the stored list is never cleared
        // to nothing.
        if (list.isEmpty()) {
            SendError_Response_can_not_parse();
            return;
        }
        synchronized (s_lock) {
            try {
                // The table may not exist yet on the first download, and clearTable needs it.
                TableUtils.createTableIfNotExists(s_connectionSource, m_class);
                // Clearing and inserting in one transaction means a failed insert rolls back to
                // the old rows instead of leaving the table empty or half filled.
                TransactionManager.callInTransaction(s_connectionSource, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        TableUtils.clearTable(s_connectionSource, m_class);
                        m_dao.create(list);
                        return null;
                    }
                });
            } catch (SQLException | RuntimeException e) {
                SLog.e("Exception", e.toString());
                // SQL and runtime failures both reach the callback with an empty code and the
                // message "SQLException", and the success callback is then skipped.
                DecodeResponse_Error("", SQLException.class.getSimpleName(), null);
                return;
            }
        }
        if (null != m_callback) {
            m_callback.onStationSuccess(rt.rt_code, rt.rt_msg, null);
        }
    }

    @Override
    protected void DecodeResponse_Error(String rt_code, String rt_msg, Exception ex) {
        if (null != m_callback) {
            m_callback.onStationError(rt_code, rt_msg);
        }
    }

    public boolean hasData() {
        return m_dao.isTableExists() && m_dao.countOf() > 0;
    }

    /**
     * Stations reachable from departure_iata; a keyword narrows them (exact IATA with is_IATAKey,
     * else a part of IATA, city or local name). Null when none.
     */
    public List<CIFlightStationEntity> getArrivalSrtationByDepartureAndKeyWord(String departure_iata, String keyword, boolean is_IATAKey) {
        // Builds a subquery of OD rows whose departure matches and joins the station table's IATA
        // to their arrival_iata, so each result is a full station row. For example, departure
        // "TPE" with an empty keyword returns every stored arrival station of TPE.
        try {
            QueryBuilder<T, Integer> queryBuilder = m_dao.queryBuilder();
            queryBuilder.where().eq("departure_iata", new SelectArg(departure_iata));
            QueryBuilder<CIFlightStationEntity, Integer> queryBuilderAirport = stationQuery(keyword, is_IATAKey);
            List<CIFlightStationEntity> models = queryBuilderAirport.join("IATA", "arrival_iata", queryBuilder).query();
            return (null != models && models.size() > 0) ? models : null;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Stations with a route out of them, narrowed like the arrivals. Null when none. */
    public List<CIFlightStationEntity> getDepartureStationByKeyword(String keyword, boolean is_IATAKey) {
        try {
            QueryBuilder<T, Integer> queryBuilder = m_dao.queryBuilder();
            // Grouping by departure makes each departure code one row of the subquery before the
            // join.
            queryBuilder.groupBy("departure_iata");
            QueryBuilder<CIFlightStationEntity, Integer> queryBuilderAirport = stationQuery(keyword, is_IATAKey);
            List<CIFlightStationEntity> models = queryBuilderAirport.join("IATA", "departure_iata", queryBuilder).query();
            return (null != models && models.size() > 0) ? models : null;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or empty keyword adds no condition, so all stations take part in the join.
     */
    private QueryBuilder<CIFlightStationEntity, Integer> stationQuery(String keyword, boolean is_IATAKey) throws SQLException {
        QueryBuilder<CIFlightStationEntity, Integer> queryBuilderAirport = m_daoStation.queryBuilder();
        if (!TextUtils.isEmpty(keyword)) {
            if (!is_IATAKey) {
                // Partial match: keyword "tok" is bound as "%tok%" and tested against IATA, city
                // and localization_name, and any one matching is enough. SelectArg binds the value
                // instead of pasting it into the SQL.
                queryBuilderAirport.where().like("IATA", new SelectArg("%" + keyword + "%")).or()
                        .like("city", new SelectArg("%" + keyword + "%")).or()
                        .like("localization_name", new SelectArg("%" + keyword + "%"));
            } else {
                // IATA mode needs the exact code, e.g. "NRT".
                queryBuilderAirport.where().eq("IATA", new SelectArg(keyword));
            }
        }
        return queryBuilderAirport;
    }
}
