// Stand-in's HTTPS proxy: answers "CONNECT host:443" for the outside hosts the stand-in serves
// (Google's wallet and token services) by tunnelling to the stand-in itself; every other host is
// refused, so nothing leaves this machine.
package stubs.wsserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class WSConnectProxy
{
	static final Set<String> SERVED_HOSTS = new HashSet<String>(Arrays.asList(
			"walletobjects.googleapis.com", "oauth2.googleapis.com", "www.googleapis.com"));

	private final ServerSocket m_serverSocket;
	private final int m_iTargetPort;
	private final ExecutorService m_executor = Executors.newCachedThreadPool();

	WSConnectProxy(int port, int targetPort) throws IOException
	{
		m_serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		m_iTargetPort = targetPort;
		m_executor.execute(this::acceptLoop);
	}

	int getPort()
	{
		return m_serverSocket.getLocalPort();
	}

	void stop()
	{
		try
		{
			m_serverSocket.close();
		}
		catch (IOException e)
		{
			// closing anyway
		}
		m_executor.shutdownNow();
	}

	private void acceptLoop()
	{
		while (!m_serverSocket.isClosed())
		{
			try
			{
				final Socket client = m_serverSocket.accept();
				m_executor.execute(() -> tunnel(client));
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	/** Reads the request head (up to the blank line). */
	private static String readHead(InputStream in) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != -1)
		{
			sb.append((char) c);
			if (sb.length() >= 4 && sb.substring(sb.length() - 4).equals("\r\n\r\n"))
			{
				break;
			}
			if (sb.length() > 16384)
			{
				break;
			}
		}
		return sb.toString();
	}

	private void tunnel(Socket client)
	{
		try (Socket c = client)
		{
			InputStream in = c.getInputStream();
			OutputStream out = c.getOutputStream();
			String[] line = readHead(in).split("\r\n", 2)[0].split(" ");
			String strHost = (line.length > 1) ? line[1].replaceAll(":\\d+$", "").toLowerCase() : "";
			if (line.length < 2 || !"CONNECT".equals(line[0]) || !SERVED_HOSTS.contains(strHost))
			{
				out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				return;
			}
			// Every CONNECT that passes the check is tunnelled to m_iTargetPort on the loopback
			// address, whatever host and port it names; the port was stripped only to match the
			// host. A proxy following HTTP's CONNECT method would open the tunnel to the named
			// host and port instead.
			try (Socket target = new Socket(InetAddress.getLoopbackAddress(), m_iTargetPort))
			{
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread back = new Thread(() -> pipe(target, c));
				back.setDaemon(true);
				back.start();
				pipe(c, target);
				back.join(30000);
			}
		}
		catch (IOException | InterruptedException e)
		{
			// the client or the tunnel went away
		}
	}

	private static void pipe(Socket from, Socket to)
	{
		byte[] buf = new byte[8192];
		try
		{
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buf)) != -1)
			{
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		}
		catch (IOException e)
		{
			// one side closed
		}
	}
}
