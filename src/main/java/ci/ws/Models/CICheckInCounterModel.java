/*
 * Downloads the check-in counter list and keeps it in a local ORMLite table for searching.
 * getFromWS posts the language and a fixed version string. DecodeResponse_Success turns the
 * returned JSON array into CICheckInCounterResp rows and, in one transaction, empties or creates
 * the table and inserts them, and only then calls CallBack.onSuccess. The find methods read that
 * table in several ways: all rows, distinct regions, rows by region codes, rows by an airport-name
 * substring, or both filters combined.
 */
package ci.ws.Models;

import android.text.TextUtils;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CICheckInCounterList;
import ci.ws.Models.entities.CICheckInCounterResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.define.WSConfig;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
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

public class CICheckInCounterModel extends CIWSBaseModel
{
    //<editor-fold desc="Field">
    private static final String API_NAME = "/CIAPP/api/InquiryCheckinCounter";

    /**
     * May be null, in which case both success and error results are dropped.
     */
    private CallBack m_callback;

    /**
     * The DAO is fetched when each model is built, and the static connection source when the class
     * loads, so the application's database manager must be ready before the class is first used.
     */
    private RuntimeExceptionDao<CICheckInCounterResp, Integer> m_dao = CIApplication.getDbManager().getRuntimeExceptionDao(CICheckInCounterResp.class);
    private static ConnectionSource s_connectionSource = CIApplication.getDbManager().getConnectionSource();

    /**
     * Constant names become the request keys through name(), so renaming a constant changes the
     * JSON that is sent.
     */
    private enum eParaTag
    {
        language,
        version,
    }

    /**
     * Constant names are read as the response field names, so they must match the keys in each
     * array element.
     */
    private enum eRespParaTag
    {
        region_code,
        region_name,
        stn,
        airport_name,
        airport_url,
        close_time,
        checkin_counter,
    }
    //</editor-fold>

    //<editor-fold desc="Public">

    public CICheckInCounterModel(CallBack callBack)
    {
        this.m_callback = callBack;
    }

    public void getFromWS()
    {
        String strLang = CIApplication.getLanguageInfo().getWSLanguage();

        m_jsBody = new JSONObject();

        try
        {
            m_jsBody.put(eParaTag.language.name(), strLang);
            m_jsBody.put(eParaTag.version.name(), "1.0.0.0");

        }catch (JSONException e){
            e.printStackTrace();
        }

        DoConnection();
    }

    @Override
    public String getAPINAME()
    {
        return API_NAME;
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult pWSResult, String responseString) {
        final CICheckInCounterList listResp = new CICheckInCounterList();
        JSONArray jsArray;

        try
        {
            jsArray = new JSONArray(pWSResult.strData);

            // An empty array stops here, before any database work, so the stored rows stay as they
            // were and onSuccess is not called.
            if(jsArray.length()<=0)
            {
                SendError_Response_can_not_parse();
                return;
            }

            for(int i = 0; i<jsArray.length(); i++)
            {
                JSONObject jsObj = jsArray.getJSONObject(i);
                CICheckInCounterResp searchResp = new CICheckInCounterResp();
                // optString with an empty default turns absent fields into empty strings rather
                // than failing the element.
                searchResp.region_code = jsObj.optString(eRespParaTag.region_code.name(),"");             //地區代號
                searchResp.region_name = jsObj.optString(eRespParaTag.region_name.name(),"");             //地區名稱
                searchResp.stn  = jsObj.optString(eRespParaTag.stn.name(),"");                            //主要機場代號
                searchResp.airport_name = jsObj.optString(eRespParaTag.airport_name.name(),"");           //機場名稱
                searchResp.airport_url = jsObj.optString(eRespParaTag.airport_url.name(),"");             //機場 Web link
                searchResp.close_time = jsObj.optString(eRespParaTag.close_time.name(),"");               //航班關閉時間
                searchResp.checkin_counter = jsObj.optString(eRespParaTag.checkin_counter.name(),"");     //櫃位編號
                listResp.add(searchResp);
            }
        }catch (Exception e)
            {
            // Any exception during parsing aborts the whole batch, including a null or malformed
            // strData or a non-object element, and no partial list is stored.
            e.printStackTrace();
            SendError_Response_can_not_parse();
            return;
        }

        //insert DB
        boolean bInserted;
        try
        {
            // The callable runs inside one transaction; an exception thrown from it rolls the work
            // back and surfaces here as an SQLException.
            bInserted = TransactionManager.callInTransaction(s_connectionSource, new Callable<Boolean>()
            {
                @Override
                public Boolean call() throws Exception
                {
                    // An existing table is emptied and a missing one is created, so each download
                    // fully replaces the previous list instead of adding to it.
                    if(isTableExists())
                    {
                        Clear();
                    }
                    else
                    {
                        CreateTable();
                    }
                    if(!insert(listResp))
                    {
                        // Turning insert's false result into an exception is what triggers the
                        // rollback; returning normally would commit the cleared table.
                        throw new SQLException();
                    }
                    return true;
                }
            });
        }
        catch (SQLException e)
        {
            bInserted = false;
        }
        // If insert fails, the error message is the SQLException class name, and the rows cleared
        // above are restored by the transaction rollback.
        if(!bInserted)
        {
            DecodeResponse_Error("", SQLException.class.getSimpleName(), null);
            return;
        }
        if(m_callback != null)
        {
            m_callback.onSuccess(pWSResult.rt_code, pWSResult.rt_msg);
        }
    }

    @Override
    protected void DecodeResponse_Error(String rt_code, String rt_msg, Exception ex) {
        // In test mode errors are swallowed and the callback never hears of them.
        if (WSConfig.WS_TESTMODE) { return; }
        if (m_callback != null) { m_callback.onError(rt_code, rt_msg); };
    }


    /**
     * 從資料庫取得所有資訊
     * @return
     */
    public CICheckInCounterList findData()
    {
        // Copies every stored row into a new list in the order the DAO returns them; an empty
        // table gives an empty list.
        List<CICheckInCounterResp> searchList = m_dao.queryForAll();
        CICheckInCounterList jsArrayObj = new CICheckInCounterList();
        for(CICheckInCounterResp data : searchList)
        {
            jsArrayObj.add(data);
        }
        return jsArrayObj;
    }

    /**
     * 從資料庫取得 區域資訊
     * @return
     */
    public HashMap<String, String> findAllRegionData()
    {
        List<CICheckInCounterResp> regionList = null;
        LinkedHashMap<String, String> hmRegionList = new LinkedHashMap<>();
        try {
            // Only the two region columns are selected, with DISTINCT, so each code and name pair
            // appears once. The LinkedHashMap keeps query order, and a code with two names keeps
            // the last name read. On SQLException an empty or partly filled map is returned.
            regionList = m_dao.queryBuilder().selectColumns("region_code").selectColumns("region_name").distinct().query();
            for (CICheckInCounterResp resp : regionList)
            {
                hmRegionList.put(resp.region_code, resp.region_name);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return hmRegionList;
    }

    /**
     * 從資料庫取得 地區資訊(多個地區)
     * @param regionList
     * @return
     */
    public CICheckInCounterList findDataByRegion(ArrayList<String> regionList)
    {
        // A null or empty region list means no filter is applied.
        if (regionList == null || regionList.size() == 0) {
            return this.findData();
        }
        else
        {
            //<editor-fold desc="Select">
            m_dao.queryBuilder().where();
            //</editor-fold>
            CICheckInCounterList jsArrayObj = new CICheckInCounterList();
            try {
                for(String region : regionList)
                {
                    // Runs one query per region code and appends the results in list order, so a
                    // code listed twice, e.g. ["A", "A"], returns its rows twice. Any SQLException
                    // returns null instead of a partial list.
                    List<CICheckInCounterResp> searchList = m_dao.queryBuilder().where().eq("region_code", region).query();
                    for (CICheckInCounterResp data : searchList)
                    {
                        jsArrayObj.add(data);
                    }
                }
            }
            catch (SQLException e) {
                e.printStackTrace();
                return null;
            }
            return jsArrayObj;
        }
    }



    /**
     * 從資料庫取得 機場資訊(模糊搜尋)
     * @param name
     * @return
     */
    public CICheckInCounterList findDataByAirportName(String name)
    {
        if(TextUtils.isEmpty(name) || name.length()==0)
        {
            return this.findData();
        }
        else
        {
            //<editor-fold desc="Select">
            Where<CICheckInCounterResp, Integer> where = m_dao.queryBuilder().where();
            List<CICheckInCounterResp> searchList;
            //</editor-fold>

            CICheckInCounterList jsArrayObj = new CICheckInCounterList();
            try
            {
                // LIKE with % on both sides matches name anywhere in airport_name; on SQLException
                // the method returns null, not an empty list.
                searchList = where.like("airport_name","%"+name+"%").query();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
                return null;
            }
            for (CICheckInCounterResp data : searchList)
            {
                jsArrayObj.add(data);
            }
            return jsArrayObj;
        }
    }


    /**
     * 從資料庫取得 地區 機場資訊(模糊搜尋)
     * @param name
     * @return
     */
    public CICheckInCounterList findDataByAirportNameAndRegion(String name, ArrayList<String> regionList)
    {
        if(TextUtils.isEmpty(name) || name.length()==0)
        {
            return this.findDataByRegion(regionList);
        }
        else if ((regionList == null || regionList.size() == 0))
        {
            return this.findDataByAirportName(name);
        }
        else
        {
            // With both filters, rows are first fetched by region and then kept when airport_name
            // contains name ignoring case, done in Java through toUpperCase; e.g. name "tai" keeps
            // an airport named "Taipei".
            CICheckInCounterList jsArrayObj = new CICheckInCounterList();
            CICheckInCounterList jsRegionList = this.findDataByRegion(regionList);
            for (CICheckInCounterResp data : jsRegionList)
            {
                if (data.airport_name.toUpperCase().contains(name.toUpperCase()))
                {
                    jsArrayObj.add(data);
                }
            }
            return jsArrayObj;
        }
    }

    /**
     * 更新單筆資料
     * @param resp
     */
    public void update(CICheckInCounterResp resp)
    {
        // Writes one row back through the runtime DAO, so SQL errors arrive as unchecked
        // exceptions.
        m_dao.update(resp);
    }
    //</editor-fold>

    //<editor-fold desc="Private Method">

    private Boolean isTableExists()
    {
        return m_dao.isTableExists();
    }

    /**
     *  插入資料
     * @param jsArray
     * @return
     */
    private boolean insert(CICheckInCounterList jsArray)
    {
        try
        {
            // The whole list goes to the DAO in a single create call; any exception is logged and
            // turned into false, which the transaction callable turns into a rollback.
            m_dao.create(jsArray);
            return true;
        }
        catch (Exception ex)
        {
            SLog.e("Exception", ex.toString());
            return false;
        }
    }

    /**
     * 清除Table內所有資料
     */
    public void Clear()
    {
        try{
            // Failures are only printed, so inside the download transaction a failed clear does
            // not stop the insert.
            TableUtils.clearTable(s_connectionSource, CICheckInCounterResp.class);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * 建立一張Table
     */
    private void CreateTable()
    {
        try{
            // Failures are only printed, which leaves the insert that follows to decide whether
            // the transaction commits.
            TableUtils.createTable(s_connectionSource, CICheckInCounterResp.class);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    //</editor-fold>
    public interface CallBack
    {
        /**
         * Called only after the new rows have been stored and the transaction has finished.
         */
        public void onSuccess(String rt_code, String rt_message);
        public void onError(String rt_code, String rt_message);

    }
}
