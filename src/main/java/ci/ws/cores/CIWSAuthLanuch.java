/*
 * Launcher variant that adds no default headers and sets a 60-second connect and 40-second read
 * timeout.
 */
package ci.ws.cores;

import ci.ws.cores.base.CIWSBaseLanuch;

import java.util.Map;

public class CIWSAuthLanuch extends CIWSBaseLanuch {

	@Override
	protected Map<String, String> getDefaultHeaders() {
		// Null means no default headers are supplied.
		return null;
	}

	@Override
	protected int getConnectTimeout() {
		// 60秒连接超时时间设置
		return 60000;
	}

	@Override
	protected int getReadTimeout() {
		// 40-second read timeout, in milliseconds.
		return 40000;
	}

}
