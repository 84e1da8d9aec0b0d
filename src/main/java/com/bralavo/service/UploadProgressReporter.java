/*
 * Turns bytes sent into a progress value out of 10000 for UploadService.reportProgress. The
 * divisor is task.timestamp, which createUpload sets to the body length plus 100.
 */
package com.bralavo.service;

import com.bralavo.model.ProgressListener;
import com.bralavo.model.UploadRequest;

final class UploadProgressReporter
    implements ProgressListener {

    final UploadRequest task;
    final UploadService service;

    UploadProgressReporter(UploadService service, UploadRequest task) {
        this.service = service;
        this.task = task;
    }

    @Override
    public final void onProgress(long bytesSent) {
        // Multiplying first keeps the precision: 4900 bytes sent of a 9900-byte body gives
        // 10000*4900/10000 = 4900.
        UploadService.reportProgress((int)(10000L * bytesSent / task.timestamp), task);
    }
}
