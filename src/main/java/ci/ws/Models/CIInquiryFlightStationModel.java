/*
 * Downloads the full airport list in the app's web-service language and replaces the stored
 * station table with it; the route models join against this table for their station details.
 * getFromWS posts the request. DecodeResponse_Success parses the rt_data array with Gson, rewrites
 * the table in one transaction under a static lock and then calls onStationSuccess.
 * getStationByIATA and hasData read only the stored table.
 */
package ci.ws.Models;

import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIFlightStationEntity;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * WebService 查詢航站清單 InquiryStationList: every airport (IATA, names, area, position), kept in
 * the station table the OD lists are joined with.
 */
public class CIInquiryFlightStationModel extends CIWSBaseModel {

    private static final String API_NAME = "/CIAPP/api/InquiryStationList";

    /**
     * Shared by the instances of this class only; the route models lock on their own object.
     */
    private static Object s_lock = new Object();

    public interface StationCallBack {
        void onStationSuccess(String rt_code, String rt_msg);

        void onStationError(String rt_code, String rt_msg);
    }

    private StationCallBack m_callback = null;

    private RuntimeExceptionDao<CIFlightStationEntity, Integer> m_dao =
            CIApplication.getDbManager().getRuntimeExceptionDao(CIFlightStationEntity.class);

    private static ConnectionSource s_connectionSource = CIApplication.getDbManager().getConnectionSource();

    public CIInquiryFlightStationModel(StationCallBack callback) {
        m_callback = callback;
    }

    @Override
    public String getAPINAME() {
        return API_NAME;
    }

    public void getFromWS() {
        m_jsBody = new JSONObject();
        try {
            m_jsBody.put("language", CIApplication.getLanguageInfo().getWSLanguage());
            m_jsBody.put("version", "1.0.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strResponse) {
        ArrayList<CIFlightStationEntity> list = null;
        try {
            // A parse exception is only logged; list stays null, and the check below turns it into
            // a parse error.
            list = GsonTool.getGson().fromJson(result.strData, new TypeToken<ArrayList<CIFlightStationEntity>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty list never clears the stored stations.
        if (null == list || list.isEmpty()) {
            SendError_Response_can_not_parse();
            return;
        }
        synchronized (s_lock) {
            try {
                // Created first because clearTable fails on a missing table, as on the first
                // download.
                TableUtils.createTableIfNotExists(s_connectionSource, CIFlightStationEntity.class);
                // A final copy so the transaction callable can use the list.
                final ArrayList<CIFlightStationEntity> stations = list;
                // Clear and insert commit together; on any failure the transaction rolls back and
                // the previous stations remain.
                TransactionManager.callInTransaction(s_connectionSource, new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        TableUtils.clearTable(s_connectionSource, CIFlightStationEntity.class);
                        m_dao.create(stations);
                        return null;
                    }
                });
            } catch (SQLException | RuntimeException e) {
                SLog.e("Exception", e.toString());
                // SQL and runtime failures alike are reported with an empty code and the message
                // "SQLException", and success is not signalled.
                DecodeResponse_Error("", SQLException.class.getSimpleName(), null);
                return;
            }
        }
        if (null != m_callback) {
            m_callback.onStationSuccess(result.rt_code, result.rt_msg);
        }
    }

    @Override
    protected void DecodeResponse_Error(String code, String msg, Exception e) {
        if (null != m_callback) {
            m_callback.onStationError(code, msg);
        }
    }

    public boolean hasData() {
        return m_dao.isTableExists() && m_dao.countOf() > 0;
    }

    /** The station of an IATA code; null when it is not stored. */
    public CIFlightStationEntity getStationByIATA(String iata) {
        // An empty code or a missing table gives null before any query runs.
        if (TextUtils.isEmpty(iata) || !m_dao.isTableExists()) {
            return null;
        }
        // SelectArg binds the code as a parameter; when several rows share the code, the first one
        // returned wins.
        List<CIFlightStationEntity> list = m_dao.queryForEq("IATA", new SelectArg(iata));
        return (null == list || list.isEmpty()) ? null : list.get(0);
    }
}
