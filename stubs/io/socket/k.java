/*
 * Stand-in for the socket.io 0.9 Java client's SocketIOException (obfuscated name; the client is not
 * served): an error of the push connection, handed to the callback's a(k).
 */
package io.socket;

public class k extends Exception
{
	public k(String message)
	{
		super(message);
	}

	public k(String message, Throwable cause)
	{
		super(message, cause);
	}
}
