/*
 * Stand-in for the socket.io 0.9 Java client's IOAcknowledge (the client is not served). The app
 * never acknowledges, so no member is given; SocketIO hands one to each callback.
 */
package io.socket;

public interface IOAcknowledge
{
}
