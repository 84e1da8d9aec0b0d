package com.bralavo;

import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import java.net.MalformedURLException;

import io.socket.IOAcknowledge;
import io.socket.SocketIO;
import io.socket.IOCallback;
import io.socket.SocketIOException;
import webservice.ApiRequest;

/**
 * Binds the push socket of com.bralavo.service.PushService: a socket.io client on the server's
 * "/notification/bind" with the account token, connected. The A stack has no handler for the push
 * events, so they are only logged.
 */
public final class NotificationBinder implements IOCallback {

	public SocketIO createBindRequest() throws MalformedURLException {
		SocketIO client = new SocketIO(ApiRequest.getBaseUrl() + "/notification/bind");
		client.addHeader("token", AppSetting.getAuthToken());
		client.connect(this);
		return client;
	}

	@Override
	public void onDisconnect() {
		Logger.info("onDisconnect ");
	}

	@Override
	public void onConnect() {
		Logger.info("onConnect ");
	}

	@Override
	public void onError(SocketIOException error) {
		Logger.info("onError : " + error);
	}

	@Override
	public void on(String event, IOAcknowledge ack, Object... args) {
		Logger.info("on : " + event);
	}

	@Override
	public void onMessage(String data, IOAcknowledge ack) {
		Logger.info("onMessage : " + data);
	}

	@Override
	public void onMessage(org.b.d json, IOAcknowledge ack) {
		Logger.info("onMessage : " + json);
	}
}
