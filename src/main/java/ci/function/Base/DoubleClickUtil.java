/*
 * Filters rapid repeat clicks with one static timestamp that every caller shares, so any click
 * counts against the last accepted one.
 */
package ci.function.Base;

public class DoubleClickUtil
{
	private static final long DOUBLE_CLICK_INTERVAL = 500;
	private static long m_lLastClickTime = 0L;

	/**
	 * @return 距上一次点击是否不超过500毫秒（以500毫秒内为双击，会被过滤）
	 */
	public static boolean isDoubleClick()
	{
		boolean bRet = false;//记录要返回的值
		//取得当前时间
		long lCurClickTime = System.currentTimeMillis();
		//和上次点击时间作差,正常情况下为正数,如果遇到调整时间,可能为负数
		long lTimeGap = lCurClickTime - m_lLastClickTime;
		//当时间差不小于0且不大于双击间隔,则认为是连续双击
		if ( lTimeGap >= 0 && lTimeGap <= DOUBLE_CLICK_INTERVAL )
		{
			bRet = true;//记录为true
		}
		else
		{
			bRet = false;//超过DOUBLE_CLICK_INTERVAL毫秒的两次点击不算双击
		}
		//如果本次不判定为双击,则记录本次的时间,否则无视本次
		if (!bRet)
		{
			// Since rejected clicks keep the old time, clicks every 300 ms go accepted at 0,
			// rejected at 300, accepted at 600.
			m_lLastClickTime = lCurClickTime;
		}
		return bRet;
	}
}
