/*
 * Fetches travel alert notifications for the current language and device, then keeps them in a
 * local database table so each alert's read flag survives later fetches.
 * InquiryTravleAlertNotifications fills the request body and starts the connection, and the
 * inherited response handling then calls DecodeResponse_Success or DecodeResponse_Error. On
 * success, the parsed list goes one of two ways before the callback receives it. If the table does
 * not exist yet, it is created and the list is stored with every alert unread; otherwise the list
 * is merged with the stored rows. The table, its connection source and a static lock are shared by
 * every instance. Callers can also use updateIsRead and getAllTravelAlertList to mark and read
 * alerts outside a fetch.
 */
package ci.ws.Models;

import android.util.Log;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryCMSTravelAlertResp;
import ci.ws.Models.entities.CIInquiryCMSTravelAlertResp.RtDataBean;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.CIWSResultCode;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CIInquiryCMSTravelAlertModel extends CIWSBaseModel
{
    /**
     * Used only as the log tag for updateIsRead failures.
     */
    private final String TAG = "CMSTravelAlert";
    private static final String API_NAME         = "/CIAPP/api/InquiryCMSTravelAlert";
    /**
     * Static, so responses handled by different instances cannot interleave the table check,
     * creation and merge.
     */
    private static Object s_lock = new Object();
    /**
     * Taken once when the class is loaded, so the application's database manager must be ready
     * before this class is first used.
     */
    private static ConnectionSource m_connectionSource= CIApplication.getDbManager().getConnectionSource();
    private RuntimeExceptionDao<CIInquiryCMSTravelAlertResp.RtDataBean, Integer> m_dao = CIApplication.getDbManager().getRuntimeExceptionDao(CIInquiryCMSTravelAlertResp.RtDataBean.class);

    public interface CallBack
    {
        void onSuccess(String strCode, String strMsg, CIInquiryCMSTravelAlertResp resp);
        void onError(String strCode, String strMessage);
    }

    /**
     * The constant names themselves become the JSON keys of the request body.
     */
    private enum eParaTag
    {
        language,
        device_id,
    }

    private CallBack m_Callback = null;

    public CIInquiryCMSTravelAlertModel(CallBack callback)
    {
        m_Callback = callback;
    }

    @Override
    public String getAPINAME()
    {
        return API_NAME;
    }

    public void InquiryTravleAlertNotifications()
    {
        try
        {
            m_jsBody.put(eParaTag.language.name(), CIApplication.getLanguageInfo().getWSLanguage());
            m_jsBody.put(eParaTag.device_id.name(), CIApplication.getDeviceInfo().getAndroidId());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Runs even if adding a key failed, since the JSONException above is only printed.
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult objR, String strJSON)
    {
        try
        {
            if( objR.rt_code.equals(CIWSResultCode.SUCCESS) )
            {
                // The service data is a bare list, so it is wrapped as the value of rt_data to let
                // Gson fill the response class's list field.
                CIInquiryCMSTravelAlertResp resp = GsonTool.toObject("{\"rt_data\": " + objR.strData + "}", CIInquiryCMSTravelAlertResp.class);
                // The callback also runs while the lock is held, so it sees the merged list before
                // another response can rewrite the table.
                synchronized (s_lock)
                {
                    if (isTableExists())
                    {
                        resp.rt_data = CheckIsNeedUpdateAndGetFinalResult(resp.rt_data);
                    }
                    else
                    {
                        // First fetch: CreateTable marks every alert with Is_Read "N" before
                        // storing it.
                        CreateTable(resp.rt_data);
                    }

                    // resp.rt_data now carries read flags from the table, not only what the
                    // service sent.
                    m_Callback.onSuccess(objR.rt_code, objR.rt_msg, resp);
                }
            }
            else
                SendError_Response_can_not_parse();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any exception in parsing, the table work or the callback is reported as an
            // unparsable response.
            SendError_Response_can_not_parse();
            return;
        }
    }

    @Override
    protected void DecodeResponse_Error(String strCode, String strMessage, Exception ex)
    {
        if( m_Callback != null )
            m_Callback.onError(strCode, strMessage);
    }

    private Boolean isTableExists()
    {
        return m_dao.isTableExists();
    }

    /**
     * Deletes every row but keeps the table; a SQLException is only printed.
     */
    public void Clear()
    {
        try
        {
            TableUtils.clearTable(m_connectionSource, CIInquiryCMSTravelAlertResp.RtDataBean.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * If the first server item has the same Id as the first stored row, the stored rows are
     * returned and nothing is written. Otherwise the server list gets read flags carried over from
     * the table and then replaces the table. Example: stored [A:Y, B:N], server [C, A]. C differs
     * from A, so A gets Y, C keeps its parsed flag, B is dropped, and the table becomes [C, A].
     */
    private ArrayList<CIInquiryCMSTravelAlertResp.RtDataBean> CheckIsNeedUpdateAndGetFinalResult(ArrayList<CIInquiryCMSTravelAlertResp.RtDataBean> cmsList)
    {
        ArrayList<RtDataBean> finalList;
        ArrayList<RtDataBean> dbList = getAllTravelAlertList();

        // an empty table yields null; then the server list simply replaces it
        if(dbList != null && !cmsList.isEmpty() && cmsList.get(0).Id.equals(dbList.get(0).Id))
            finalList = dbList;
        else
        {
            // The loop is skipped when dbList is null; each server item takes the flag of the
            // first stored row with the same Id.
            for(int i = 0; dbList != null && i< cmsList.size(); i++)
            {
                RtDataBean cmsItem = cmsList.get(i);
                for(RtDataBean dbItem : dbList)
                {
                    if(dbItem.Id.equals(cmsItem.Id))
                    {
                        cmsItem.Is_Read = dbItem.Is_Read;
                        break;
                    }
                }
            }
            finalList = cmsList;
            // Clearing before inserting makes the server list replace the stored rows, so an empty
            // server list leaves the table empty.
            Clear();
            insert(cmsList);
        }
        return finalList;
    }


    private void CreateTable(ArrayList<CIInquiryCMSTravelAlertResp.RtDataBean> dataList)
    {
        try
        {
            for(RtDataBean item : dataList)
            {
                item.Is_Read = "N"; // set init value
            }
            // If createTable throws, nothing is inserted, but the caller still passes the list to
            // the callback.
            TableUtils.createTable(m_connectionSource, CIInquiryCMSTravelAlertResp.RtDataBean.class);
            insert(dataList);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    private void insert(ArrayList<CIInquiryCMSTravelAlertResp.RtDataBean> dataList)
    {
        try
        {
            // Inserts each item of the collection; failures are only logged, so callers cannot
            // tell whether rows were written.
            m_dao.create(dataList);
        }
        catch(Exception ex)
        {
            SLog.e("Exception", ex.toString());
        }
    }

    /**
     * Sets Is_Read to "Y" on every row with this Id. It returns false only when the update throws,
     * so an Id with no row still gives true.
     */
    public Boolean updateIsRead(String Id)
    {
        Boolean result = true;
        try
        {
            UpdateBuilder<CIInquiryCMSTravelAlertResp.RtDataBean, Integer> updateBuilder = m_dao.updateBuilder();
            updateBuilder.where().eq("Id", Id);
            updateBuilder.updateColumnValue("Is_Read", "Y");
            updateBuilder.update();
        }
        catch(Exception ex)
        {
            Log.d(TAG, "updateIsRead error: " + ex.toString());
            result = false;
        }

        return result;
    }

    /**
     * Returns a new ArrayList holding all rows, or null when the table is empty or the query
     * fails, so callers must test for null rather than emptiness.
     */
    public ArrayList<CIInquiryCMSTravelAlertResp.RtDataBean> getAllTravelAlertList()
    {
        ArrayList<RtDataBean> itemList = null;
        List<RtDataBean> dbList = null;
        try
        {
            dbList = m_dao.queryForAll();
            itemList = new ArrayList<RtDataBean>(dbList.size());
            itemList.addAll(dbList);

            if(itemList.size() <= 0)
                itemList = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            itemList = null;
        }
        return itemList;
    }
}
