package ci.ws.Models.cores;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.CIResponseCallback;
import ci.ws.cores.base.CIWSBaseLanuch;
import ci.ws.cores.object.CIRequest;
import ci.ws.cores.object.CIResponse;
import ci.ws.cores.object.EMethod;
import ci.ws.define.BaseWSConfig;
import ci.ws.define.CIWSResultCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.SSLException;

/**
 * Base of every web-service model: posts m_jsBody as JSON to https://{site}{getAPINAME()},
 * checks the reply's rt_code and hands it to DecodeResponse_Success ("000") or
 * DecodeResponse_Error (any other code, or a transport failure). Callbacks run on the worker
 * thread; presenters post them to the UI thread.
 */
public abstract class CIWSBaseModel
{
	protected final String TAG = this.getClass().getSimpleName();

	/** Reply tags: {"rt_code":"000","rt_msg":"OK","rt_data":...}. */
	private static final String TAG_RT_CODE = "rt_code";
	private static final String TAG_RT_MSG  = "rt_msg";
	private static final String TAG_RT_DATA = "rt_data";

	/** Request body; calls fill it (or build a new one) before DoConnection. */
	protected JSONObject m_jsBody = new JSONObject();

	private CIWSBaseLanuch m_lanuch = null;

	public abstract String getAPINAME();

	protected abstract void DecodeResponse_Success(CIWSResult result, String strResponse);

	protected abstract void DecodeResponse_Error(String code, String msg, Exception e);

	protected int getConnectTimeout()
	{
		return 30000;
	}

	protected int getReadTimeout()
	{
		return 30000;
	}

	protected String getURL()
	{
		return "https://" + BaseWSConfig.DEF_MOBILE30_BASE_WS_SITE + getAPINAME();
	}

	/**
	 * Starts the call in the background. A call still running is cancelled first, so a model
	 * serves one request at a time.
	 */
	public void DoConnection()
	{
		CancelRequest();

		String strBody = (null == m_jsBody) ? new JSONObject().toString() : m_jsBody.toString();
		SLog.d(TAG, "request " + getAPINAME() + " " + strBody);

		m_lanuch = new CIWSBaseLanuch()
		{
			@Override
			protected int getConnectTimeout()
			{
				return CIWSBaseModel.this.getConnectTimeout();
			}

			@Override
			protected int getReadTimeout()
			{
				return CIWSBaseModel.this.getReadTimeout();
			}
		};
		m_lanuch.connection(new CIRequest(getURL(), EMethod.POST, null, strBody), m_responseCallback);
	}

	public void CancelRequest()
	{
		if (null != m_lanuch)
		{
			m_lanuch.cancel(true);
			m_lanuch = null;
		}
	}

	private CIResponseCallback m_responseCallback = new CIResponseCallback()
	{
		@Override
		public void onSuccess(String rs, int position)
		{
			m_lanuch = null;
			SLog.d(TAG, "response " + getAPINAME() + " " + rs);

			CIWSResult result = ResultCodeCheck(rs);
			if (null == result)
			{
				SendError_Response_can_not_parse();
			}
			else if (CIWSResultCode.SUCCESS.equals(result.rt_code))
			{
				DecodeResponse_Success(result, rs);
			}
			else
			{
				DecodeResponse_Error(result.rt_code, result.rt_msg, null);
			}
		}

		@Override
		public void onError(CIResponse errorResponse, int position, Exception e)
		{
			m_lanuch = null;
			String strCode;
			if (null != errorResponse)
			{
				// The server answered with an HTTP error status.
				strCode = CIWSResultCode.HTTP_STATE_ERROR;
			}
			else if (e instanceof SSLException)
			{
				strCode = CIWSResultCode.SSL_ERROR;
			}
			else if (e instanceof IOException)
			{
				strCode = CIWSResultCode.CONNECTION_ERROR;
			}
			else
			{
				strCode = CIWSResultCode.UNKNOWN_ERROR;
			}
			SLog.e(TAG, getAPINAME() + " error " + strCode + " " + e);
			DecodeResponse_Error(strCode, "[" + strCode + "]" + CIWSResultCode.getResultMessage(strCode), e);
		}
	};

	/**
	 * Splits a reply into rt_code, rt_msg and the raw text of rt_data. Returns null when the text
	 * is not such a reply.
	 */
	protected CIWSResult ResultCodeCheck(String strJson)
	{
		if (null == strJson)
		{
			return null;
		}
		try
		{
			JSONObject jsObj = new JSONObject(strJson);
			if (!jsObj.has(TAG_RT_CODE))
			{
				return null;
			}
			CIWSResult result = new CIWSResult();
			result.rt_code = jsObj.optString(TAG_RT_CODE, "");
			result.rt_msg = jsObj.optString(TAG_RT_MSG, "");
			Object data = jsObj.opt(TAG_RT_DATA);
			result.strData = (null == data || JSONObject.NULL.equals(data)) ? null : data.toString();
			return result;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Test mode only: the saved reply of this API from the app's assets,
	 * "wstest{API_NAME}{strName}.json"; "" when there is none.
	 */
	protected String getJsonFile(String strName)
	{
		String strPath = "wstest" + getAPINAME() + (null == strName ? "" : strName) + ".json";
		InputStream is = null;
		try
		{
			is = CIApplication.getContext().getAssets().open(strPath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
			{
				bos.write(buf, 0, n);
			}
			return bos.toString("UTF-8");
		}
		catch (IOException e)
		{
			SLog.e(TAG, "no test file " + strPath);
			return "";
		}
		finally
		{
			if (null != is)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					// ignore
				}
			}
		}
	}

	/** The calendar's time in the given date format, e.g. "yyyy-MM-dd HH:mm:ss". */
	protected String convertDateFormat(String strFormat, Calendar calendar)
	{
		return new SimpleDateFormat(strFormat, Locale.ENGLISH).format(calendar.getTime());
	}

	protected void SendError_Response_can_not_parse()
	{
		DecodeResponse_Error(CIWSResultCode.RESPONSE_CAN_NOT_PARSE,
				CIWSResultCode.getResultMessage(CIWSResultCode.RESPONSE_CAN_NOT_PARSE), null);
	}

	protected void SendError_Response_data_null()
	{
		DecodeResponse_Error(CIWSResultCode.RESPONSE_DATA_NULL,
				CIWSResultCode.getResultMessage(CIWSResultCode.RESPONSE_DATA_NULL), null);
	}
}
