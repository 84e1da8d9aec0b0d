package com.bralavo;

import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import java.net.MalformedURLException;

import io.socket.a_2;
import io.socket.b_2;
import io.socket.k;
import webservice.ApiRequest;

/**
 * Binds the push socket of com.bralavo.service.PushService: a socket.io client on the server's
 * "/notification/bind" with the account token, connected. The A stack has no handler for the push
 * events, so they are only logged.
 */
public final class NotificationBinder implements b_2 {

	public c.a.j createBindRequest() throws MalformedURLException {
		c.a.j client = new c.a.j(ApiRequest.getBaseUrl() + "/notification/bind");
		client.addHeader("token", AppSetting.getAuthToken());
		client.connect(this);
		return client;
	}

	@Override
	public void a() {
		Logger.info("onDisconnect ");
	}

	@Override
	public void b() {
		Logger.info("onConnect ");
	}

	@Override
	public void a(k error) {
		Logger.info("onError : " + error);
	}

	@Override
	public void a(String event, a_2 ack, Object... args) {
		Logger.info("on : " + event);
	}

	@Override
	public void a(String data, a_2 ack) {
		Logger.info("onMessage : " + data);
	}

	@Override
	public void a(org.b.d json, a_2 ack) {
		Logger.info("onMessage : " + json);
	}
}
