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

/**
 * Runs file and avatar uploads. fileUpload and avatarUpload each hold at most one pending request,
 * and each runs on its own pool task. Other uploads wait in uploadQueue, which is drained in
 * order. Status goes out as broadcasts and is mirrored into TaskManager.
 */
public class UploadService extends Service {
    private Handler handler;
    UploadRequest fileUpload;
    UploadRequest avatarUpload;
    UploadRequest activeUpload;
    boolean stopped;
    boolean draining;
    List uploadQueue;

    public UploadService() {
        stopped = false;
        draining = false;
        uploadQueue = new LinkedList();
        handler = new UploadResultHandler(this);
    }

    /**
     * Builds a multipart POST for the file at path s. flag marks it retryable and routes it to the
     * fileUpload slot. flag1 marks an avatar upload, which targets the avatar endpoint and asks
     * for JSON. Any exception during building returns null, so callers must check for null.
     */
    private UploadRequest createUpload(String s, boolean flag, boolean flag1) {
        UploadRequest uploadrequest = null;
        try {
            // The random UUID is the multipart boundary. The same string goes into the
            // Content-Type header and the entity, so they must stay in step.
            String s1 = UUID.randomUUID().toString();
            String s2;
            if (flag1) {
                if (AppSetting.isCkServer())
                    s2 = (new StringBuilder()).append(ApiRequest.getBaseUrl()).append("/knowledgecenter/kotg/avatarupload").toString();
                else
                    s2 = (new StringBuilder()).append(ApiRequest.getBaseUrl()).append("/service/v2/avatarupload").toString();
            } else if (AppSetting.isCkServer())
                s2 = (new StringBuilder()).append(ApiRequest.getBaseUrl()).append("/knowledgecenter/kotg/fileupload").toString();
            else
                s2 = (new StringBuilder()).append(ApiRequest.getBaseUrl()).append("/service/v2/fileupload").toString();
            HttpPost httppost = new HttpPost(s2);
            if (flag1)
                httppost.addHeader("Accept", "application/json");
            else
                httppost.addHeader("Accept", "text/plain");
            // Auth depends on the server kind: a cookie plus tag header, or a bearer token.
            if (AppSetting.isCkServer()) {
                httppost.addHeader("Cookie", AppSetting.getCookies());
                httppost.addHeader("XSS-Tag", AppSetting.getAuthHeader());
            } else {
                httppost.addHeader("Authorization", (new StringBuilder()).append("Bearer ").append(AppSetting.getAuthToken()).toString());
            }
            httppost.addHeader("Content-Type", (new StringBuilder()).append("multipart/form-data; boundary=").append(s1).toString());
            // If buildMultipartEntity returns null, the next dereference throws and the catch
            // makes this method return null.
            ProgressEntity progressentity = (ProgressEntity)buildMultipartEntity(s1, s);
            httppost.setEntity(progressentity);
            uploadrequest = new UploadRequest();
            uploadrequest.key = s;
            // timestamp is the divisor for progress. Adding 100 to the content length keeps it
            // above zero even for an empty body.
            uploadrequest.timestamp = 100L + progressentity.getContentLength();
            uploadrequest.request = httppost;
            uploadrequest.retryable = flag;
            uploadrequest.uploading = flag1;
            // The listener holds the request, so each progress report carries its key and flags.
            progressentity.setListener(new UploadProgressReporter(this, uploadrequest));
        } catch (Exception exception) {
        }
        return uploadrequest;
    }

    /**
     * Wraps the file at path s1 as part "file" with boundary s. Returns null if adding the part
     * throws.
     */
    private static HttpEntity buildMultipartEntity(String s, String s1) {
        Charset charset = Charset.forName("UTF-8");
        File file = new File(s1);
        FileBody filebody = new FileBody(file);
        ProgressEntity progressentity = new ProgressEntity(HttpMultipartMode.BROWSER_COMPATIBLE, s, charset, null);
        try {
            progressentity.addPart("file", filebody);
        } catch (Exception exception) {
            exception.printStackTrace();
            progressentity = null;
        }
        return progressentity;
    }

    /**
     * onDestroy then aborts the running request and the file slot and cancels queued tasks.
     */
    public static void stopUploadService() {
        Context context = MyApp.appContext;
        context.stopService(new Intent(context, UploadService.class));
    }

    /**
     * Publishes progress only for non-avatar uploads, as a broadcast and a TaskManager update. i
     * runs 0..10000 as computed by UploadProgressReporter.
     */
    static void reportProgress(int i, UploadRequest uploadrequest) {
        if (!uploadrequest.uploading) {
            QueryOptions queryoptions = QueryOptions.create(uploadrequest.key, 0, i, uploadrequest.retryable, uploadrequest.uploading);
            Intent intent = new Intent("com_bralavo_service_upload_progress");
            IntentUtils.putUploadResult(intent, queryoptions);
            MyApp.appContext.sendBroadcast(intent);
            TaskManager.getInstance().update(queryoptions);
        }
    }

    /**
     * Blocks the calling thread until a response or error. Reported result codes are 0 success, 1
     * failure and 2 aborted. A stopped service reports nothing after the response. A successful
     * avatar reports through broadcast_avatar_changed instead.
     */
    private void performUpload(UploadRequest uploadrequest) {
        if (uploadrequest != null && uploadrequest.request != null) {
            HttpClient httpclient = HttpUtils.createHttpClient(getApplicationContext(), 45, 45);
            try {
                HttpResponse httpresponse = httpclient.execute(uploadrequest.request);
                int i = httpresponse.getStatusLine().getStatusCode();
                Logger.debug((new StringBuilder()).append("upload : ").append(i).toString());
                // Files inside the app temp directory are deleted once any response arrives,
                // whatever the status. An accepted avatar keeps its file until its picture is stored.
                String s = FileUtils.getTempDir(getApplicationContext());
                if ((!uploadrequest.uploading || 201 != i || stopped) && CommonUtils.isNotEmpty(uploadrequest.key) && uploadrequest.key.startsWith(s))
                    FileUtils.deleteFile(uploadrequest.key);
                // After onDestroy no result, toast or broadcast is produced.
                if (stopped)
                    return;
                // 201 is the only status treated as success.
                if (201 == i) {
                    if (uploadrequest.uploading) {
                        String s2 = HttpUtils.readResponseString(httpresponse, "UTF-8");
                        Logger.debug((new StringBuilder()).append("upload avatar : ").append(s2).toString());
                        Account account = Account.fromJson(new org.b.d(s2));
                        if (account != null) {
                            // The picture is stored and the account saved before the broadcast, so
                            // receivers can read both.
                            String s4 = DownloadQueue.getInstance().getPicturePath(account.avatar);
                            FileCipher.getInstance().encryptFile(uploadrequest.key, s4);
                            AppDatabase.getInstance().saveAccount(account);
                            sendBroadcast(new Intent("broadcast_avatar_changed"));
                            FileUtils.deleteFile(uploadrequest.key);
                            return;
                        }
                    } else {
                        String s1 = HttpUtils.readResponseString(httpresponse, "UTF-8");
                        // The reply body is sent on as a second request that registers the asset
                        // under the file name. Only its status 0 counts as success, which also
                        // posts message 1.
                        FileAssetCreateRequest fileassetcreaterequest = new FileAssetCreateRequest(s1, FileUtils.getFileName(uploadrequest.key));
                        fileassetcreaterequest.runSync();
                        if (0 == fileassetcreaterequest.status) {
                            notifyUploadResult(0, uploadrequest);
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        // Status 17 shows the toast for cause 2; the upload is still reported as a
                        // failure below.
                        if (17 == fileassetcreaterequest.status)
                            handler.obtainMessage(2, 2, 0).sendToTarget();
                    }
                } else if (413 == i) {
                    // Shows the size-limit toast; the result is still reported as a failure.
                    handler.obtainMessage(2, 1, 0).sendToTarget();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // A request aborted by onDestroy or by a cancel is reported as 2, not as a failure.
            boolean flag;
            if (uploadrequest == null || uploadrequest.request == null) {
                flag = true;
            } else {
                flag = uploadrequest.request.isAborted();
            }
            if (flag) {
                notifyUploadResult(2, uploadrequest);
                return;
            }
        }
        notifyUploadResult(1, uploadrequest);
    }

    /**
     * Called on a pool thread by AvatarUploadTask. The slot is cleared only after the upload
     * returns.
     */
    static void uploadPendingAvatar(UploadService uploadservice) {
        if (uploadservice.avatarUpload != null) {
            uploadservice.performUpload(uploadservice.avatarUpload);
            uploadservice.avatarUpload = null;
        }
    }

    /**
     * Sends a stop intent for path s. onStart removes the request from the queue or aborts it if
     * running.
     */
    public static void enqueueUpload(String s) {
        Context context = MyApp.appContext;
        Intent intent = new Intent(context, UploadService.class);
        IntentUtils.putUploadFilePath(intent, s);
        IntentUtils.putStopUpload(intent);
        context.startService(intent);
    }

    /**
     * flag chooses the fileUpload slot instead of the queue. TaskManager sees the task with status
     * -1 and progress 0 before the service handles the intent.
     */
    public static void startUpload(String s, boolean flag) {
        Context context = MyApp.appContext;
        Intent intent = new Intent(context, UploadService.class);
        IntentUtils.putUploadFilePath(intent, s);
        intent.putExtra("upload_flags", flag);
        context.startService(intent);
        QueryOptions queryoptions = QueryOptions.create(s, -1, 0, flag, false);
        TaskManager.getInstance().update(queryoptions);
    }

    /**
     * Searches the queue, then the fileUpload slot; avatar uploads are never matched. Every entry
     * needs a non-null key.
     */
    private UploadRequest findUpload(String s) {
        if (uploadQueue != null && uploadQueue.size() > 0) {
            Iterator iterator = uploadQueue.iterator();
            while (iterator.hasNext()) {
                UploadRequest uploadrequest = (UploadRequest)iterator.next();
                if (uploadrequest.key.equals(s))
                    return uploadrequest;
            }
        }
        if (fileUpload != null && fileUpload.key.equals(s))
            return fileUpload;
        else
            return null;
    }

    /**
     * i is the result code: 0 success, 1 failure, 2 aborted. Progress is sent as 100. Avatar
     * results skip TaskManager. Message 0 goes to the handler so toasts show on its thread.
     */
    private void notifyUploadResult(int i, UploadRequest uploadrequest) {
        QueryOptions queryoptions = QueryOptions.create(uploadrequest.key, i, 100, uploadrequest.retryable, uploadrequest.uploading);
        Intent intent = new Intent("com_bralavo_service_upload_complete");
        IntentUtils.putUploadResult(intent, queryoptions);
        MyApp.appContext.sendBroadcast(intent);
        if (!uploadrequest.uploading)
            TaskManager.getInstance().complete(queryoptions);
        handler.obtainMessage(0, queryoptions).sendToTarget();
    }

    static void uploadPendingFile(UploadService uploadservice) {
        if (uploadservice.fileUpload != null) {
            uploadservice.performUpload(uploadservice.fileUpload);
            uploadservice.fileUpload = null;
        }
    }

    /**
     * Works on the queue head one entry at a time. The entry stays queued while running, so
     * findUpload can still reach it and abort it as activeUpload. Removal is by object, so an
     * entry already removed by a cancel does no harm. Stops when the service is stopped.
     */
    static void drainQueue(UploadService uploadservice) {
        while (uploadservice.uploadQueue.size() > 0) {
            Logger.debug((new StringBuilder()).append("UploadService size : ").append(uploadservice.uploadQueue.size()).toString());
            if (uploadservice.stopped)
                break;
            UploadRequest uploadrequest = (UploadRequest)uploadservice.uploadQueue.get(0);
            uploadservice.activeUpload = uploadrequest;
            uploadservice.performUpload(uploadrequest);
            uploadservice.activeUpload = null;
            uploadservice.uploadQueue.remove(uploadrequest);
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

    /**
     * stopped is set first so the drain loop and performUpload stop reporting. The avatar slot is
     * not aborted. Exceptions are ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped = true;
        try {
            if (activeUpload != null && activeUpload.request != null && 
                !activeUpload.request.isAborted())
                activeUpload.request.abort();
            if (uploadQueue != null)
                for (Iterator iterator = uploadQueue.iterator(); iterator.hasNext();) {
                    UploadRequest uploadrequest = (UploadRequest)iterator.next();
                    // TaskManager ids are the key's hashCode.
                    TaskManager.getInstance().cancel(uploadrequest.key.hashCode());
                    iterator.remove();
                }

            if (fileUpload != null && fileUpload.request != null && 
                !fileUpload.request.isAborted())
                fileUpload.request.abort();
        } catch (Exception exception) {
        }
    }

    /**
     * Handles three cases: a stop request from the notification, which asks for confirmation; a
     * stop request from elsewhere, which cancels at once; or a new upload.
     */
    @Override
    public void onStart(Intent intent, int i) {
        super.onStart(intent, i);
        if (intent != null) {
            String s = intent.getStringExtra("upload_file_path");
            boolean flag = intent.getBooleanExtra("upload_stop_upload", false);
            boolean flag1 = intent.getBooleanExtra("upload_flags", false);
            boolean flag2 = intent.getBooleanExtra("avatar", false);
            if (flag) {
                // Confirming sends a new stop intent without this source extra, so it lands in the
                // direct-cancel branch.
                if ("notification".equals(intent.getStringExtra("upload_intent_come_from"))) {
                    String s1 = getString(R.string.notice_cancel_upload_file);
                    String s2 = getString(R.string.notice_quit_confirm_ok);
                    String s3 = getString(R.string.notice_quit_confirm_cancel);
                    android.content.DialogInterface.OnClickListener onclicklistener = new ConfirmCancelListener(this, s);
                    android.content.DialogInterface.OnClickListener onclicklistener1 = new DismissCancelListener(this);
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.CiscoAlertDialogTheme);
                    builder.setTitle(R.string.app_name);
                    builder.setCancelable(true);
                    builder.setMessage(s1);
                    builder.setPositiveButton(s2, onclicklistener);
                    builder.setNegativeButton(s3, onclicklistener1);
                    AlertDialog alertdialog = builder.create();
                    // system alert window type, so the dialog can be shown from a service
                    alertdialog.getWindow().setType(2003);
                    alertdialog.show();
                } else {
                    UploadRequest uploadrequest1 = findUpload(s);
                    if (uploadrequest1 != null) {
                        // A waiting entry is dropped and its task cancelled. A running one is
                        // aborted instead, and performUpload then reports 2.
                        if (!uploadrequest1.equals(activeUpload) && !uploadrequest1.equals(fileUpload)) {
                            uploadQueue.remove(uploadrequest1);
                            TaskManager.getInstance().cancel(uploadrequest1.key.hashCode());
                        } else
                        if (uploadrequest1.request != null && 
                            !uploadrequest1.request.isAborted())
                            try {
                                uploadrequest1.request.abort();
                            }
                            catch (Exception exception) { }
                    }
                }
            } else {
                // A new request replaces any request already in its slot. Queue duplicates are
                // judged by UploadRequest.equals.
                UploadRequest uploadrequest = createUpload(s, flag1, flag2);
                if (uploadrequest != null)
                    if (flag1) {
                        if (flag2)
                            avatarUpload = uploadrequest;
                        else
                            fileUpload = uploadrequest;
                    } else
                    if (!uploadQueue.contains(uploadrequest) && !uploadrequest.equals(fileUpload))
                        uploadQueue.add(uploadrequest);
                // A task is scheduled even when createUpload returned null; each task checks its
                // slot or the queue first.
                if (flag1) {
                    if (flag2)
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
