/*
 * Saves API requests as stored records and starts a background worker to send them; the running
 * and stopped flags and queueLock are shared with that worker.
 */
package com.bralavo.util;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import webservice.ApiRequest;

public final class RequestHandler {
	static volatile boolean running = false;
	static volatile boolean stopped = false;
	static final byte[] queueLock = new byte[0];

	public static final boolean isRunning() {
		return running;
	}

	public static final void startWorker() {
		ThreadPools.executeBackgroundHttp(new RequestQueueWorker());
	}

	public static final void resume() {
		stopped = false;
	}

	/**
	 * Takes effect between requests; resume only clears the flag and does not start a worker.
	 */
	public static final void stop() {
		stopped = true;
	}

	public static final void submit(ApiRequest apiRequest) {
		saveRequest(apiRequest);
		startWorker();
	}

	/**
	 * Null input returns null without saving; a non-null request must implement RequestProvider or
	 * the cast throws.
	 */
	public static final Request saveRequest(ApiRequest apiRequest) {
		Request request = null;
		if (apiRequest != null) {
			request = ((RequestProvider) apiRequest).getRequest();

			Logger.log("saveReqRsp : request id: " + request.id + ";type:"
					+ request.type + ";data:" + request.data);

			AppDatabase.getInstance().saveRequest(request);
		}
		return request;
	}
}
