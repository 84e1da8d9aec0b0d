/*
 * Android service that uploads files and avatars as multipart POSTs and reports progress and
 * results through broadcasts, TaskManager and an UploadResultHandler. onStart reads each intent. A
 * stop request either asks for confirmation in a system dialog or removes or aborts the matching
 * upload; any other request builds an UploadRequest. Non-retryable requests join uploadQueue, and
 * QueueDrainTask uploads them one by one. Retryable ones go into the single fileUpload or
 * avatarUpload slot and run through FileUploadTask or AvatarUploadTask. performUpload sends each
 * request and reports success, failure or abort through notifyUploadResult, except after a stored
 * avatar or once the service is stopped, when it returns without a result.
 */
package com.bralavo.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import com.bralavo.download.DownloadQueue;
import com.bralavo.model.Account;
import com.bralavo.model.ProgressEntity;
import com.bralavo.model.QueryOptions;
import com.bralavo.model.UploadRequest;
import com.bralavo.net.request.FileAssetCreateRequest;
import com.bralavo.util.FileCipher;
import com.bralavo.util.FileUtils;
import com.bralavo.util.HttpUtils;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.Logger;
import com.bralavo.util.TaskManager;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.ThreadPools;
import webservice.ApiRequest;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;

public class UploadService extends Service {
    /**
     * Receives result messages 0, 1 and 2 from the upload threads, so toasts and the
     * InitDataService start run on the handler's thread.
     */
    private Handler handler;
    /**
     * Slot for one retryable non-avatar upload. A newer retryable request replaces it, and
     * uploadPendingFile empties it after running it.
     */
    UploadRequest fileUpload;
    /**
     * Slot for one retryable avatar upload, filled by onStart and emptied by uploadPendingAvatar
     * after the run.
     */
    UploadRequest avatarUpload;
    /**
     * Queue head that drainQueue is uploading, or null between uploads. A stop request for it, or
     * onDestroy, aborts it instead of removing it.
     */
    UploadRequest activeUpload;
    /**
     * Set by onDestroy. After it is set, performUpload returns without reporting a result and
     * drainQueue takes no further heads.
     */
    boolean stopped;
    /**
     * Set by QueueDrainTask while it drains, so a second drain task started meanwhile does
     * nothing.
     */
    boolean draining;
    /**
     * Non-retryable uploads in arrival order. The head stays in the list while it uploads and is
     * removed afterwards.
     */
    List uploadQueue;

    public UploadService() {
        stopped = false;
        draining = false;
        uploadQueue = new LinkedList();
        // A Handler built with no looper argument uses the looper of the thread that constructs
        // the service.
        handler = new UploadResultHandler(this);
    }

    /**
     * Builds a multipart POST for the file at path. retryable marks it retryable and routes it to the
     * fileUpload slot. avatar marks an avatar upload, which targets the avatar endpoint and asks
     * for JSON. Any exception during building returns null, so callers must check for null.
     */
    private UploadRequest createUpload(String path, boolean retryable, boolean avatar) {
        UploadRequest upload = null;
        try {
            // A fresh random boundary is made for each request; the same value goes into the
            // Content-Type header and the multipart entity so the body parses.
            String boundary = UUID.randomUUID().toString();
            String uploadUrl;
            if (avatar) {
                // The server type chooses the path prefix, and the avatar flag chooses between the
                // avatarupload and fileupload endpoints.
                if (AppSetting.isCkServer())
                    uploadUrl = ApiRequest.getBaseUrl() + "/knowledgecenter/kotg/avatarupload";
                else
                    uploadUrl = ApiRequest.getBaseUrl() + "/service/v2/avatarupload";
            } else if (AppSetting.isCkServer())
                uploadUrl = ApiRequest.getBaseUrl() + "/knowledgecenter/kotg/fileupload";
            else
                uploadUrl = ApiRequest.getBaseUrl() + "/service/v2/fileupload";
            HttpPost post = new HttpPost(uploadUrl);
            if (avatar)
                post.addHeader("Accept", "application/json");
            else
                post.addHeader("Accept", "text/plain");
            // Authentication depends on the server type: cookies plus an XSS-Tag header, or a
            // bearer token.
            if (AppSetting.isCkServer()) {
                post.addHeader("Cookie", AppSetting.getCookies());
                post.addHeader("XSS-Tag", AppSetting.getAuthHeader());
            } else {
                post.addHeader("Authorization", "Bearer " + AppSetting.getAuthToken());
            }
            post.addHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
            ProgressEntity entity = (ProgressEntity)buildMultipartEntity(boundary, path);
            post.setEntity(entity);
            upload = new UploadRequest();
            upload.key = path;
            // The extra 100 keeps the progress divisor above zero and keeps computed progress just
            // under 10000 until the result is reported as 100.
            upload.timestamp = 100L + entity.getContentLength();
            upload.request = post;
            upload.retryable = retryable;
            // From here on uploading marks an avatar upload; performUpload, reportProgress and
            // notifyUploadResult all branch on it.
            upload.uploading = avatar;
            // The listener is attached last, so progress callbacks see the fully filled
            // UploadRequest.
            entity.setListener(new UploadProgressReporter(this, upload));
        } catch (Exception ignored) {
        }
        return upload;
    }

    /**
     * Wraps the file at path as part "file" with boundary. Returns null if adding the part
     * throws.
     */
    private static HttpEntity buildMultipartEntity(String boundary, String path) {
        Charset charset = Charset.forName("UTF-8");
        File file = new File(path);
        FileBody fileBody = new FileBody(file);
        // BROWSER_COMPATIBLE mode with the caller's boundary, so the body matches the header
        // createUpload sets.
        ProgressEntity entity = new ProgressEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary, charset, null);
        try {
            entity.addPart("file", fileBody);
        } catch (Exception exception) {
            exception.printStackTrace();
            entity = null;
        }
        return entity;
    }

    public static void stopUploadService() {
        Context context = MyApp.appContext;
        // Stopping the service runs onDestroy, which aborts the running and slot requests and
        // cancels queued ones.
        context.stopService(new Intent(context, UploadService.class));
    }

    /**
     * Publishes progress only for non-avatar uploads, as a broadcast and a TaskManager update.
     * progress runs 0..10000 as computed by UploadProgressReporter.
     */
    static void reportProgress(int progress, UploadRequest upload) {
        if (!upload.uploading) {
            QueryOptions options = QueryOptions.create(upload.key, 0, progress, upload.retryable, upload.uploading);
            Intent intent = new Intent("com_bralavo_service_upload_progress");
            IntentUtils.putUploadResult(intent, options);
            MyApp.appContext.sendBroadcast(intent);
            TaskManager.getInstance().update(options);
        }
    }

    /**
     * Sends the request synchronously on the calling thread with a new client from HttpUtils. A
     * 201 avatar reply stores the picture and account; a 201 file reply creates the asset record;
     * a 413 reply queues the size-limit toast. Thrown exceptions are printed and fall through to
     * the result check at the end.
     */
    private void performUpload(UploadRequest upload) {
        if (upload != null && upload.request != null) {
            HttpClient httpClient = HttpUtils.createHttpClient(getApplicationContext(), 45, 45);
            try {
                HttpResponse response = httpClient.execute(upload.request);
                int statusCode = response.getStatusLine().getStatusCode();
                Logger.debug("upload : " + statusCode);
                // Files inside the app temp directory are deleted once any response arrives,
                // whatever the status. An accepted avatar keeps its file until its picture is stored.
                String tempDir = FileUtils.getTempDir(getApplicationContext());
                if ((!upload.uploading || 201 != statusCode || stopped) && CommonUtils.isNotEmpty(upload.key) && upload.key.startsWith(tempDir))
                    FileUtils.deleteFile(upload.key);
                // Once stopped, no result is reported and no reply handling runs.
                if (stopped)
                    return;
                if (201 == statusCode) {
                    if (upload.uploading) {
                        String responseBody = HttpUtils.readResponseString(response, "UTF-8");
                        Logger.debug("upload avatar : " + responseBody);
                        // If no Account is parsed, control falls to the end and a failure or abort
                        // result is reported.
                        Account account = Account.fromJson(new org.b.d(responseBody));
                        if (account != null) {
                            // The uploaded image is stored encrypted under DownloadQueue's path
                            // for the new avatar. The account is saved, listeners are told by
                            // broadcast, and only then is the source file deleted.
                            String picturePath = DownloadQueue.getInstance().getPicturePath(account.avatar);
                            FileCipher.getInstance().encryptFile(upload.key, picturePath);
                            AppDatabase.getInstance().saveAccount(account);
                            sendBroadcast(new Intent("broadcast_avatar_changed"));
                            FileUtils.deleteFile(upload.key);
                            return;
                        }
                    } else {
                        String responseBody = HttpUtils.readResponseString(response, "UTF-8");
                        // The server's reply body and the file name are handed to
                        // FileAssetCreateRequest, which creates the asset record synchronously.
                        FileAssetCreateRequest assetRequest = new FileAssetCreateRequest(responseBody, FileUtils.getFileName(upload.key));
                        assetRequest.runSync();
                        // On asset status 0 the success result goes out, then message 1 starts
                        // InitDataService.
                        if (0 == assetRequest.status) {
                            notifyUploadResult(0, upload);
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        // Status 17 queues the disk-full toast (arg1 2). Like any other non-zero
                        // status, it then ends in the failure or abort result below.
                        if (17 == assetRequest.status)
                            handler.obtainMessage(2, 2, 0).sendToTarget();
                    }
                } else if (413 == statusCode) {
                    // Too large: the size-limit toast (arg1 1) is queued, and a failure result
                    // follows unless the request was aborted.
                    handler.obtainMessage(2, 1, 0).sendToTarget();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // A request aborted mid-transfer by a stop intent or by onDestroy makes execute throw
            // and arrives here, where it is reported with code 2.
            boolean aborted;
            if (upload == null || upload.request == null) {
                aborted = true;
            } else {
                aborted = upload.request.isAborted();
            }
            if (aborted) {
                notifyUploadResult(2, upload);
                return;
            }
        }
        // Every path that has not returned earlier reports failure, code 1.
        notifyUploadResult(1, upload);
    }

    /**
     * Runs the avatar slot on the caller's thread and then empties it. Nothing happens if the slot
     * is already empty.
     */
    static void uploadPendingAvatar(UploadService service) {
        if (service.avatarUpload != null) {
            service.performUpload(service.avatarUpload);
            service.avatarUpload = null;
        }
    }

    /**
     * Sends a stop intent for path. onStart removes the request from the queue or aborts it if
     * running.
     */
    public static void enqueueUpload(String path) {
        Context context = MyApp.appContext;
        Intent intent = new Intent(context, UploadService.class);
        IntentUtils.putUploadFilePath(intent, path);
        IntentUtils.putStopUpload(intent);
        context.startService(intent);
    }

    /**
     * retryable chooses the fileUpload slot instead of the queue. TaskManager sees the task with status
     * -1 and progress 0 before the service handles the intent.
     */
    public static void startUpload(String path, boolean retryable) {
        Context context = MyApp.appContext;
        Intent intent = new Intent(context, UploadService.class);
        IntentUtils.putUploadFilePath(intent, path);
        intent.putExtra("upload_flags", retryable);
        context.startService(intent);
        QueryOptions options = QueryOptions.create(path, -1, 0, retryable, false);
        TaskManager.getInstance().update(options);
    }

    /**
     * Matches the exact path, first in the queue and then in the fileUpload slot. The avatarUpload
     * slot is not searched.
     */
    private UploadRequest findUpload(String path) {
        if (uploadQueue != null && uploadQueue.size() > 0) {
            Iterator iterator = uploadQueue.iterator();
            while (iterator.hasNext()) {
                UploadRequest queued = (UploadRequest)iterator.next();
                if (queued.key.equals(path))
                    return queued;
            }
        }
        if (fileUpload != null && fileUpload.key.equals(path))
            return fileUpload;
        else
            return null;
    }

    /**
     * resultCode: 0 success, 1 failure, 2 aborted. Progress is sent as 100. Avatar results skip
     * TaskManager. Message 0 goes to the handler so toasts show on its thread.
     */
    private void notifyUploadResult(int resultCode, UploadRequest upload) {
        QueryOptions options = QueryOptions.create(upload.key, resultCode, 100, upload.retryable, upload.uploading);
        Intent intent = new Intent("com_bralavo_service_upload_complete");
        IntentUtils.putUploadResult(intent, options);
        MyApp.appContext.sendBroadcast(intent);
        if (!upload.uploading)
            TaskManager.getInstance().complete(options);
        handler.obtainMessage(0, options).sendToTarget();
    }

    /**
     * Runs the fileUpload slot on the caller's thread and then empties it. Nothing happens if the
     * slot is empty.
     */
    static void uploadPendingFile(UploadService service) {
        if (service.fileUpload != null) {
            service.performUpload(service.fileUpload);
            service.fileUpload = null;
        }
    }

    /**
     * Uploads queue heads one at a time on the calling thread. The head stays in the list during
     * its upload, so a stop request sees it as activeUpload and aborts it. The stopped check
     * before each head ends the loop after onDestroy, which also empties the list.
     */
    static void drainQueue(UploadService service) {
        while (service.uploadQueue.size() > 0) {
            Logger.debug("UploadService size : " + service.uploadQueue.size());
            if (service.stopped)
                break;
            UploadRequest head = (UploadRequest)service.uploadQueue.get(0);
            service.activeUpload = head;
            service.performUpload(head);
            service.activeUpload = null;
            // Removing by object rather than by index 0 does not throw if onDestroy has already
            // emptied the list.
            service.uploadQueue.remove(head);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        stopped = false;
        draining = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopped is set before the abort, so the performUpload that returns from the aborted
        // request already sees it.
        stopped = true;
        try {
            if (activeUpload != null && activeUpload.request != null && 
                !activeUpload.request.isAborted())
                activeUpload.request.abort();
            if (uploadQueue != null)
                for (Iterator iterator = uploadQueue.iterator(); iterator.hasNext();) {
                    UploadRequest queued = (UploadRequest)iterator.next();
                    // Queued uploads are cancelled in TaskManager under the hash of their path,
                    // the same id the direct stop branch in onStart uses.
                    TaskManager.getInstance().cancel(queued.key.hashCode());
                    iterator.remove();
                }

            if (fileUpload != null && fileUpload.request != null && 
                !fileUpload.request.isAborted())
                fileUpload.request.abort();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            // Both startUpload and enqueueUpload put the file path, so every branch below has it.
            String path = intent.getStringExtra("upload_file_path");
            boolean stopRequested = intent.getBooleanExtra("upload_stop_upload", false);
            boolean retryable = intent.getBooleanExtra("upload_flags", false);
            boolean avatar = intent.getBooleanExtra("avatar", false);
            if (stopRequested) {
                // A stop from the notification asks for confirmation first. Confirming sends a
                // second stop intent without that origin, and that intent takes the direct branch
                // below.
                if ("notification".equals(intent.getStringExtra("upload_intent_come_from"))) {
                    String message = getString(R.string.notice_cancel_upload_file);
                    String okLabel = getString(R.string.notice_quit_confirm_ok);
                    String cancelLabel = getString(R.string.notice_quit_confirm_cancel);
                    android.content.DialogInterface.OnClickListener confirmListener = new ConfirmCancelListener(this, path);
                    android.content.DialogInterface.OnClickListener dismissListener = new DismissCancelListener(this);
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.CiscoAlertDialogTheme);
                    builder.setTitle(R.string.app_name);
                    builder.setCancelable(true);
                    builder.setMessage(message);
                    builder.setPositiveButton(okLabel, confirmListener);
                    builder.setNegativeButton(cancelLabel, dismissListener);
                    AlertDialog dialog = builder.create();
                    // system alert window type, so the dialog can be shown from a service
                    dialog.getWindow().setType(2003);
                    dialog.show();
                } else {
                    UploadRequest existing = findUpload(path);
                    if (existing != null) {
                        // An upload still waiting is taken out of the queue and cancelled in
                        // TaskManager. The running head or the fileUpload slot is aborted instead,
                        // and performUpload then reports it as aborted.
                        if (!existing.equals(activeUpload) && !existing.equals(fileUpload)) {
                            uploadQueue.remove(existing);
                            TaskManager.getInstance().cancel(existing.key.hashCode());
                        } else
                        if (existing.request != null && 
                            !existing.request.isAborted())
                            try {
                                existing.request.abort();
                            }
                            catch (Exception ignored) { }
                    }
                }
            } else {
                // If createUpload returns null, a worker is still scheduled below and runs
                // whatever is already pending.
                UploadRequest newUpload = createUpload(path, retryable, avatar);
                if (newUpload != null)
                    if (retryable) {
                        if (avatar)
                            avatarUpload = newUpload;
                        else
                            fileUpload = newUpload;
                    } else
                    if (!uploadQueue.contains(newUpload) && !newUpload.equals(fileUpload))
                        uploadQueue.add(newUpload);
                // Avatar slots go to ThreadPools.executeQueue, file slots to executeTask, and
                // queue draining to executeCache.
                if (retryable) {
                    if (avatar)
                        ThreadPools.executeQueue(new AvatarUploadTask(this));
                    else
                        ThreadPools.executeTask(new FileUploadTask(this));
                } else {
                    ThreadPools.executeCache(new QueueDrainTask(this));
                }
            }
        }
    }

}
