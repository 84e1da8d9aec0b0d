/*
 * Stand-in for the socket.io 0.9 Java client's IOCallback (the client is not served). SocketIO
 * calls these on its own background thread.
 */
package io.socket;

public interface IOCallback
{
	void onDisconnect();

	void onConnect();

	void onError(SocketIOException error);

	/** Each JSON object argument comes as an org.b.d. */
	void on(String event, IOAcknowledge ack, Object... args);

	void onMessage(String data, IOAcknowledge ack);

	void onMessage(org.b.d json, IOAcknowledge ack);
}
