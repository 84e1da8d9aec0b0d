/*
 * Stand-in for the socket.io 0.9 Java client's SocketIO (the client is not served): a small working
 * client over HTTP(S) long-polling that speaks plain socket.io 0.9, so the app's replacement push
 * server can reach PushSocketListener.
 *
 * Wire protocol (socket.io 0.9, xhr-polling transport only):
 * - The url given to the constructor is split into the origin (scheme://host:port) and the namespace
 *   (its path, e.g. "/notification/bind"; "/" or no path means the default namespace "").
 * - Every HTTP request carries the headers added with addHeader (the app adds "token").
 * - Handshake: GET {origin}/socket.io/1/?t={millis} answers 200 with the text
 *   "{sid}:{heartbeat secs}:{close timeout secs}:{transports}"; transports (comma-separated) must
 *   include "xhr-polling".
 * - Poll: GET {origin}/socket.io/1/xhr-polling/{sid}?t={millis}, again and again while connected. The
 *   200 body is one frame, or several framed as "\ufffd{length}\ufffd{frame}" repeated.
 * - Send: POST {origin}/socket.io/1/xhr-polling/{sid}?t={millis} with one frame as the body
 *   (text/plain; charset=UTF-8).
 * - Frames are "{type}:{id}:{endpoint}:{data}" (endpoint = namespace). After the handshake the client
 *   sends "1::{namespace}" when the namespace is not the default one. The server's "1::{namespace}"
 *   (or "1::" for the default namespace) marks the connection as up and calls onConnect.
 *   Server frames: "0::{ns}" disconnect, calls onDisconnect; "2::" heartbeat, answered with
 *   "2::"; "3:{id}:{ns}:{text}" message, calls onMessage(String, ack); "4:{id}:{ns}:{json}" calls
 *   onMessage(org.b.d, ack); "5:{id}:{ns}:{"name":"...","args":[...]}" event, calls
 *   on(name, ack, args...) with each JSON object argument as an org.b.d (an array as an org.b.b_2); "7::{ns}:{reason}" error,
 *   calls onError; "6" (ack) and "8" (noop) are ignored. A frame id without a "+" is acknowledged with
 *   "6:::{id}", as socket.io 0.9 does. Frames for other namespaces are ignored.
 * - disconnect() sends "0::{namespace}", stops polling and calls onDisconnect.
 * - A failed handshake or poll calls onError, then onDisconnect if the connection was
 *   up. There is no reconnection.
 * All callbacks run on the client's own background thread.
 */
package io.socket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIO
{
	private static volatile SSLContext sslContext;

	private final String origin;
	private final String namespace;
	private final Map<String, String> headers = new HashMap<String, String>();
	private final IOAcknowledge ack = new IOAcknowledge()
	{
	};

	private IOCallback callback;
	private volatile String transportUrl;
	private volatile boolean running;
	private volatile boolean connected;
	private volatile HttpURLConnection poll;
	private int pollTimeout;

	public SocketIO(String url) throws MalformedURLException
	{
		URL parsed = new URL(url);
		origin = parsed.getProtocol() + "://" + parsed.getAuthority();
		String path = parsed.getPath();
		namespace = path == null || path.equals("/") ? "" : path;
	}

	/** The SSL context used for https connections; null means the platform default. */
	public static void setDefaultSSLSocketFactory(SSLContext context)
	{
		sslContext = context;
	}

	public SocketIO addHeader(String name, String value)
	{
		headers.put(name, value);
		return this;
	}

	public void connect(IOCallback callback)
	{
		this.callback = callback;
		running = true;
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				runConnection();
			}
		}, "SocketIO " + origin + namespace);
		thread.setDaemon(true);
		thread.start();
	}

	public boolean isConnected()
	{
		return connected;
	}

	public void disconnect()
	{
		running = false;
		HttpURLConnection current = poll;
		if (current != null)
			current.disconnect();
		if (transportUrl != null)
		{
			// Sent from a thread of its own: the caller may be the main thread.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						send("0::" + namespace);
					}
					catch (IOException ignored)
					{
						// The server drops the session on its close timeout anyway.
					}
				}
			}).start();
		}
		if (connected)
		{
			connected = false;
			callback.onDisconnect();
		}
	}

	private void runConnection()
	{
		try
		{
			String handshake = request("GET", origin + "/socket.io/1/?t=" + System.currentTimeMillis(), null, 0, false);
			String[] parts = handshake.trim().split(":", -1);
			if (parts.length < 4 || !(("," + parts[3] + ",").contains(",xhr-polling,")))
				throw new IOException("unexpected handshake: " + handshake);
			pollTimeout = parts[2].isEmpty() ? 0 : Integer.parseInt(parts[2]) * 1000;
			transportUrl = origin + "/socket.io/1/xhr-polling/" + parts[0];
			if (!namespace.isEmpty())
				send("1::" + namespace);
			while (running)
			{
				String body = request("GET", transportUrl + "?t=" + System.currentTimeMillis(), null, pollTimeout, true);
				for (String frame : decodePayload(body))
				{
					if (running)
						onFrame(frame);
				}
			}
		}
		catch (IOException | RuntimeException ex)
		{
			if (running)
			{
				running = false;
				callback.onError(new SocketIOException("socket.io connection failed: " + ex, ex));
				if (connected)
				{
					connected = false;
					callback.onDisconnect();
				}
			}
		}
	}

	private void onFrame(String frame) throws IOException
	{
		String[] parts = frame.split(":", 4);
		if (parts.length < 3)
			return;
		String type = parts[0];
		String id = parts[1];
		String endpoint = parts[2];
		String data = parts.length > 3 ? parts[3] : "";
		if (type.equals("2"))
		{
			send("2::");
			return;
		}
		// Disconnect and error frames without an endpoint concern the whole connection.
		boolean whole = endpoint.isEmpty() && (type.equals("0") || type.equals("7"));
		if (!endpoint.equals(namespace) && !whole)
			return;
		if (!id.isEmpty() && !id.endsWith("+"))
			send("6:::" + id);
		switch (type)
		{
			case "0":
				running = false;
				if (connected)
				{
					connected = false;
					callback.onDisconnect();
				}
				break;
			case "1":
				connected = true;
				callback.onConnect();
				break;
			case "3":
				callback.onMessage(data, ack);
				break;
			case "4":
				callback.onMessage(new org.b.d(data), ack);
				break;
			case "5":
				onEvent(data);
				break;
			case "7":
				callback.onError(new SocketIOException(data));
				break;
			default:
				break;
		}
	}

	private void onEvent(String data)
	{
		try
		{
			JSONObject event = new JSONObject(data);
			JSONArray array = event.optJSONArray("args");
			Object[] args = new Object[array == null ? 0 : array.length()];
			for (int i = 0; i < args.length; i++)
			{
				Object arg = array.get(i);
				if (arg instanceof JSONObject)
					arg = new org.b.d(arg.toString());
				else if (arg instanceof JSONArray)
					arg = new org.b.b_2(arg.toString());
				else if (arg == JSONObject.NULL)
					arg = null;
				args[i] = arg;
			}
			callback.on(event.getString("name"), ack, args);
		}
		catch (JSONException ex)
		{
			callback.onError(new SocketIOException("bad event frame: " + data, ex));
		}
	}

	/** Splits an xhr-polling payload: one frame, or "\ufffd{length}\ufffd{frame}" repeated. */
	private static List<String> decodePayload(String body)
	{
		List<String> frames = new ArrayList<String>();
		if (!body.startsWith("\ufffd"))
		{
			if (!body.isEmpty())
				frames.add(body);
			return frames;
		}
		int pos = 0;
		while (pos < body.length() && body.charAt(pos) == '\ufffd')
		{
			int end = body.indexOf('\ufffd', pos + 1);
			int length = Integer.parseInt(body.substring(pos + 1, end));
			frames.add(body.substring(end + 1, end + 1 + length));
			pos = end + 1 + length;
		}
		return frames;
	}

	private void send(String frame) throws IOException
	{
		request("POST", transportUrl + "?t=" + System.currentTimeMillis(), frame, 0, false);
	}

	private String request(String method, String url, String body, int readTimeout, boolean isPoll) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		SSLContext context = sslContext;
		if (context != null && conn instanceof HttpsURLConnection)
			((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
		conn.setRequestMethod(method);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(readTimeout);
		for (Map.Entry<String, String> header : headers.entrySet())
			conn.setRequestProperty(header.getKey(), header.getValue());
		if (isPoll)
			poll = conn;
		try
		{
			if (body != null)
			{
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code + " for " + method + " " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
			in.close();
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}
		finally
		{
			if (isPoll)
				poll = null;
			conn.disconnect();
		}
	}
}
