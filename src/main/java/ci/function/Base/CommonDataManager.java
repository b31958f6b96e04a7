/*
 * Keeps an in-memory string map mirrored into a SharedPreferences store, with every key and value
 * passed through AES encrypt before writing and decrypt after reading. Init must run once with the
 * preferences: it decrypts all stored entries into the map and marks the data ready. Each
 * setCommonData updates the map and then rewrites the whole store from it. The getters read only
 * the map and turn the text into int, long or boolean with fallback values. Map access and store
 * writes synchronize on the single shared instance.
 */
package ci.function.Base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ci.function.Core.Encryption;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class CommonDataManager
{
	/**
	 * Null until getInstance or Init creates it, and set back to null by UnInit.
	 */
	private static CommonDataManager m_instance = null;
	private Context m_context = null;
	private SharedPreferences m_prefData = null;
	private Hashtable<String, String> m_htData = new Hashtable<String, String>();
	private boolean m_bDataReady = false;

	public static final String SHAREPREF_COMMON	= "SHAREPREF_COMMON";
    public static final String SHAREPREF_KEY_QUICK_LOGIN_PASS_SUM = "SHAREPREF_KEY_QUICK_LOGIN_PASS_SUM"; // 快捷登入密码总和
    public static final String SHAREPREF_KEY_QUICK_LOGIN_TYPE = "SHAREPREF_KEY_QUICK_LOGIN_TYPE"; // 快捷登入类型
    public static final String SHAREPREF_KEY_QUICK_LOGIN_PASS_INDEX = "SHAREPREF_KEY_QUICK_LOGIN_PASS_INDEX"; // 快捷登入密码所在总和位置
    public static final String SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO     = "SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO"; // 快捷登入个人验证信息
    public static final String SHAREPREF_KEY_SMID                   = "SHAREPREF_KEY_SMID"; //存放设备SM ID
    public static final String SHAREPREF_KEY_LAST_LOGIN_CARD_NO     = "SHAREPREF_KEY_LAST_LOGIN_CARD_NO"; //存放上次输入的登录使用的系统账号
    public static final String SHAREPREF_KEY_IS_FOREGROUND_SEND     = "SHAREPREF_KEY_IS_FOREGROUND_SEND"; //存档是否在前台可发信息
    public static final String SHAREPREF_KEY_OPEN_BACKGROUND_LOCATION    = "SHAREPREF_KEY_OPEN_BACKGROUND_LOCATION"; //存档是否开启后台定位
    public static final String SHAREPREF_KEY_OPEN_FOREGROUND_LOCATION    = "SHAREPREF_KEY_OPEN_FOREGROUND_LOCATION"; //存档是否开启前台定位
    public static final String SHAREPREF_KEY_BG_THEME_ADD           = "SHAREPREF_KEY_BG_THEME_ADD"; //存档可用主题
    public static final String SHAREPREF_KEY_BG_THEME_DELETE        = "SHAREPREF_KEY_BG_THEME_DELETE"; //存档删掉的可用主题
    public static final String SHAREPREF_KEY_IS_SOS_OPEN            = "SHAREPREF_KEY_IS_SOS_OPEN"; //存档是否开启SOS功能




	/**
	 * Tells only whether an instance exists, not whether its data was loaded; isDataReady reports
	 * that.
	 */
	public static boolean instanceAlive()
	{
		if ( m_instance == null ) return false;
		return true;
	}
	
	public static CommonDataManager getInstance()
	{
		if ( m_instance == null )
		{
			m_instance = new CommonDataManager();
		}
		return m_instance;
	}
	
	/**
	 * If getInstance has already created the instance, this returns early and nothing is loaded,
	 * so Init has to come before any getInstance call.
	 */
	public static void Init( Context context, SharedPreferences prefData )
	{
		// only init one time
		if ( m_instance != null ) return;
		
		getInstance().init( context, prefData );
	}
	
	/**
	 * Dropping the reference lets a later Init build and load a fresh instance.
	 */
	public static void UnInit()
	{
		// only uninit one time
		if ( m_instance == null ) return;
		
		getInstance().uninit();
		
		m_instance = null;
	}
	
	
	private void init( Context context, SharedPreferences prefData )
	{
		m_context = context;
		m_prefData = prefData;
		loadData();
		m_bDataReady = true;
	}
	
	private void uninit()
	{
	}
	
	/**
	 * Rebuilds the map from every stored entry. If decrypting throws, the entry goes in under
	 * whatever key was decrypted so far, which is "" when the key itself failed, with an empty
	 * value, so several such failures collapse onto one "" entry.
	 */
	private void loadData()
	{
		if ( m_prefData == null ) return;
		
		synchronized( this )
		{
			m_htData.clear();
			
			Map<String, ?> allPrefData = m_prefData.getAll();
			for( String key: allPrefData.keySet() )
			{
				String sDecryptKey = "";
				String sDecodeData = "";
				try
				{
					sDecryptKey = Encryption.AES.getInstance().decrypt(key);
					sDecodeData = Encryption.AES.getInstance().decrypt(allPrefData.get(key).toString());
					m_htData.put(sDecryptKey, sDecodeData);
				}
				catch( Exception ex ){ m_htData.put(sDecryptKey, "");}
			}
		}
	}
	
	/**
	 * The editor's clear is applied before its puts, so after apply the store holds exactly the
	 * map's entries, each re-encrypted; apply writes to disk asynchronously.
	 */
	private void saveData()
	{
		if ( m_prefData == null ) return;
			
		SharedPreferences.Editor editor = m_prefData.edit();
		editor.clear();
		
		synchronized( this )
		{
			for( Enumeration<String> e = m_htData.keys(); e.hasMoreElements(); )
			{
				String key = e.nextElement();
				
				String sEncryptKey = "";
				String sEncodeData = "";
				try
				{
					sEncryptKey = Encryption.AES.getInstance().encrypt(key);
					sEncodeData= Encryption.AES.getInstance().encrypt(m_htData.get(key));  
					editor.putString(sEncryptKey, sEncodeData);
				}
				catch(Exception ex) { editor.putString(sEncryptKey, ""); }
			}
		}

		editor.apply();
	}
	
	public boolean isDataReady()
	{
		return m_bDataReady;
	}
	
	/**
	 * Each call rewrites the full store; the lock is reentrant, so the nested lock in saveData
	 * does not block.
	 */
	public void setCommonData( String key, String value )
	{
		synchronized( this )
		{
			m_htData.put( key, value );
			saveData();
		}
	}
	
	/**
	 * Booleans are kept as "Y" or "N", the form getCommonDataAsBool expects.
	 */
	public void setCommonData( String key, boolean value )
	{
		setCommonData( key, ( value == true ) ? "Y" : "N" );
	}
	
	/**
	 * An absent key yields "" rather than null.
	 */
	public String getCommonData( String key )
	{
		String sRet = "";
		synchronized( this )
		{
			if ( m_htData.containsKey(key) )
			{
				sRet = m_htData.get(key);
			}
		}
		
		return sRet;
	}
	
	/**
	 * Missing or non-numeric data gives -1, e.g. "" fails to parse, so a stored "-1" cannot be
	 * told apart from absence.
	 */
	public int getCommonDataAsInt( String key )
	{
		int nRet = -1;
		
		String sData = getCommonData(key);
		try
		{
			nRet = Integer.parseInt( sData );
			
		}
		catch( Exception ex )
		{
			nRet = -1;
		}
		
		return nRet;
	}
	
	/**
	 * True only for "Y" or "y"; "N", "" and any other text give false.
	 */
	public boolean getCommonDataAsBool( String key )
	{
		boolean bRet = false;
		String sData = getCommonData( key );
		if ( sData != null )
		{
			bRet = ( sData.compareToIgnoreCase("Y") == 0 ) ? true : false;
		}
		return bRet;
	}

	public long getCommonDataAsLong( String key)
	{
		long nRet = -1;

		String sData = getCommonData(key);
		// Empty text returns -1 without attempting a parse.
		if (TextUtils.isEmpty(sData)) return -1;
		try
		{
			nRet = Long.parseLong( sData );
		}
		catch( Exception ex )
		{
			nRet = -1;
		}
		return nRet;
	}
}
