/*
 * Stand-in for the socket.io 0.9 Java client's IOCallback (obfuscated names; the client is not
 * served). SocketIO calls these on its own background thread.
 */
package io.socket;

public interface b_2
{
	/** onDisconnect */
	void a();

	/** onConnect */
	void b();

	/** onError */
	void a(k error);

	/** on(event, ack, args): each JSON object argument comes as an org.b.d */
	void a(String event, a_2 ack, Object... args);

	/** onMessage(String) */
	void a(String data, a_2 ack);

	/** onMessage(JSONObject) */
	void a(org.b.d json, a_2 ack);
}
