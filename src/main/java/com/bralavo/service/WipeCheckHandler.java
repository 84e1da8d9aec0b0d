/*
 * Drives a repeating check. Each message 0 starts CheckWipedService and posts the next message 0
 * on service.handler after service.interval milliseconds, so one message keeps the check
 * recurring.
 */
package com.bralavo.service;

import android.os.Handler;
import android.os.Message;

final class WipeCheckHandler extends Handler {

    final CheckWipeTimerService service;

    WipeCheckHandler(CheckWipeTimerService service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        default:
            break;

        case 0:
            CheckWipedService.start();
            service.handler.sendEmptyMessageDelayed(0, service.interval);
            break;
        }
    }
}
