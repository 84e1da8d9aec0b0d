package kotg.bralavo.util;

import com.bralavo.util.Logger;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Request;
import webservice.ApiRequest;

final class RequestWorker implements Runnable {

	/**
	 * Counts requests for this worker only, so each new worker starts again at 0.
	 */
	int requestIndex = 0;

	/**
	 * Workers that have started and not yet finished, guarded by RequestWorker.class.
	 */
	private static int activeWorkers = 0;

	@Override
	public final void run() {

		// Set before taking the lock, so isRunning is true while this worker waits.
		synchronized (RequestWorker.class) {
			activeWorkers++;
			RequestDispatcher.running = true;
		}

		Request request = null;
		ApiRequest task = null;

		synchronized (RequestDispatcher.lock) {

			try {
				// start with the first one

				request = BralaVoDbUtil.getInstance().getNextRequest();
				while (!RequestDispatcher.paused && request != null) {
					// Rechecked on every pass against the last id the database reports.
					if (request.reqId > BralaVoDbUtil.getInstance().getLastRequestId())
						return;
					Logger.info("cur request index : " + requestIndex++);
					task = RequestDispatcher.createTask(request);
					// Dropping an unknown type keeps it from blocking the queue.
					if (task == null) {
						// delete the request object that can not be handled
						BralaVoDbUtil.getInstance().deleteRequest(request.reqId);
						request = BralaVoDbUtil.getInstance().getRequest(request.reqId);
						continue;
					}

					Logger.info("run : request id: " + request.reqId + ";data:" + request.reqData + ";class:"
							+ task.getClass().getSimpleName());
					task.runSync();
					// a request that failed with status -2 or 2 stays queued for a later run
					int status = task.status;
					if (status != -2 && status != 2) {
						// delete the request
						Logger.info("delete request");
						BralaVoDbUtil.getInstance().deleteRequest(request.reqId);
					}
					// get next request
					request = BralaVoDbUtil.getInstance().getRequest(request.reqId);
				}

			} catch (Exception e) {
				Logger.error(e.toString());
			} finally {
				// Cleared, even when a request throws, once no other worker waits or runs.
				synchronized (RequestWorker.class) {
					RequestDispatcher.running = --activeWorkers > 0;
				}
			}
		}
	}
}
