/*
 * Repeats the wipe check on a timer. Handling message 0 starts CheckWipedService and posts the
 * next message 0 after the service's interval, so a single posted message keeps the check
 * recurring. Other message codes are ignored.
 */
package app.bralavo.service;

import android.os.Handler;
import android.os.Message;

final class WipeTimerHandler extends Handler {
    final CheckWipeTimerService service;

    WipeTimerHandler(CheckWipeTimerService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                CheckWipedService.start();
                service.handler.sendEmptyMessageDelayed(0, service.interval);
                return;

        }
    }
}
