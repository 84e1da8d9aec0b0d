/*
 * Stand-in for a second obfuscated copy of the socket.io 0.9 Java client's SocketIO (the client is not
 * served): the io.socket.SocketIO stand-in (see its wire protocol) with the obfuscated names the app
 * calls.
 */
package c.a;

import java.net.MalformedURLException;

import javax.net.ssl.SSLContext;

public class j extends io.socket.SocketIO
{
	public j(String url) throws MalformedURLException
	{
		super(url);
	}

	/** setDefaultSSLSocketFactory */
	public static void a(SSLContext context)
	{
		setDefaultSSLSocketFactory(context);
	}

	/** disconnect */
	public void c()
	{
		disconnect();
	}

	/** isConnected */
	public boolean d()
	{
		return isConnected();
	}
}
