/*
 * Stand-in for the socket.io 0.9 Java client's SocketIOException (the client is not served): an
 * error of the push connection, handed to the callback's onError.
 */
package io.socket;

public class SocketIOException extends Exception
{
	public SocketIOException(String message)
	{
		super(message);
	}

	public SocketIOException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
