/*
 * Runs uploads requested by intents to onStart, in two modes. A start request fills one of two
 * single slots, avatarUpload or fileUpload, and runs it at once on its own thread pool; any other
 * request joins uploadQueue, which UploadQueueTask drains in order. performUpload executes the
 * prepared HTTP request, then on a 201 reply either stores the new avatar or registers the
 * uploaded file by its upload id. Every path that does not return early ends in finishUpload,
 * which broadcasts the result and hands it to UploadHandler for a toast. onDestroy sets destroyed,
 * which makes any upload still running return without reporting and stops the queue loop.
 */
package app.bralavo.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.util.Logger;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.model.Account;
import kotg.bralavo.model.ContentInfo;
import kotg.bralavo.model.UploadRequest;
import kotg.bralavo.request.FileAssetCreateRequest;
import kotg.bralavo.request.VoiceNoteUploadRequest;
import kotg.bralavo.util.FileCipher;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.HttpHelper;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.NotificationHelper;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;
import kotg.bralavo.util.UploadResultPrefs;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

// 메시지에 첨부된 파일이나, 프로필의 변경된 이미지를 서버로 올린다.
public class UploadService extends Service {

	/**
	 * avatarUpload and fileUpload hold one start request each and are cleared by their runner
	 * tasks. currentUpload is the queue head while performUpload runs it, and is the request
	 * onDestroy aborts.
	 */
	UploadRequest avatarUpload, fileUpload, currentUpload;
	boolean destroyed = false;
	boolean processing = false;
	/**
	 * Waiting uploads in arrival order; the head leaves the list only after its upload has
	 * finished.
	 */
	List uploadQueue = new LinkedList();
	private Handler uploadHandler;

	public UploadService() {
		// The Handler binds to the looper of the constructing thread, which for a service Android
		// creates is the main thread, so UploadHandler's toasts run there and not on the upload
		// threads.
		uploadHandler = new UploadHandler(this);
	}

	public static void stop(){
        Context context = MyApp.appContext;
        Intent svc = new Intent(context, UploadService.class);
        context.stopService(svc);
    }

    /**
     * Because of the stop flag, onStart aborts or dequeues the upload for this path rather than
     * starting one.
     */
    public static void startUpload( String file){
        Context context = MyApp.appContext;
        Intent svc = new Intent(context, UploadService.class);
        // 중지 하기 위해 intent에 uploadFilePath, uploadStopUpload 반드시 같이 있어야 한다.
        IntentExtras.putUploadFilePath(svc, file);
        IntentExtras.putUploadStopUpload(svc);
        context.startService(svc);
    }

    /**
     * Requests a file upload with command id 1032, which performUpload follows with a file-asset
     * request. It also posts a notification with index -1 and progress 0 before the service has
     * handled the intent. A true start flag puts the request in the fileUpload slot, and false
     * queues it.
     */
    public static void startTrackedUpload(String file, boolean start) {
        Context context = MyApp.appContext;
        Intent svc = new Intent(context, UploadService.class);
        IntentExtras.putUploadFilePath(svc, file);
        IntentExtras.putUploadFlags(svc, start);
        svc.putExtra("cmdId", 1032);
        context.startService(svc);
        ContentInfo info = ContentInfo.create(file, -1, 0, start, false);
	    NotificationHelper.getInstance().notifyProgress(info);

    }

    void performUpload(UploadRequest task) {
        // Runs one upload synchronously on the calling thread. An accepted avatar returns without
        // finishUpload. An accepted 1032 or 1105 upload whose follow-up request succeeds finishes
        // with exit code 0 and restarts InitDataService. An aborted request finishes with 2, and
        // every other result (a missing request, a non-201 reply, a failed follow-up, or an
        // exception on a request that was not aborted) finishes with 1.
        if( task != null && task.request != null){
	        HttpClient httpClient = HttpHelper.createClient( getApplicationContext(), 45, 45);
	        try {
	            HttpResponse response = httpClient.execute( task.request);
	            int statusCode = response.getStatusLine().getStatusCode();
	            Logger.info("upload : " + statusCode);
	            
    			// Files under the app's temp dir are deleted once the request has run, whether or
    			// not it succeeded and even if the service was destroyed meanwhile. An accepted
    			// avatar keeps its file until it has been encrypted below.
    			File tmp = getExternalFilesDir("kotg/content/temp");
    			String cacheDir = tmp.getAbsolutePath();
    			if(StringUtils.isNotEmpty( task.filePath) && task.filePath.startsWith( cacheDir)
    					&& (!task.isAvatar || 201 != statusCode || destroyed) )
    				FileUtils.deleteFile( task.filePath);
    			
    			// Returning here skips both the result handling and the abort check, so a
    			// destroyed service sends no broadcast or toast for this upload.
    			if( destroyed) return;
	            // Only 201 counts as accepted. Any other status except 413 gets no message of its
	            // own and ends as a failure further down.
	            if (201 == statusCode) {
			        if(task.isAvatar){

				        // The reply body is parsed into an Account. The uploaded file is encrypted
				        // to the picture path DownloadQueue gives for the account's avatar before
				        // the account is saved and listeners are told.
				        String accountJson = HttpHelper.readBody(response, "UTF-8");
				        Logger.info("upload avatar : " + accountJson);
				        Account account = Account.fromJson(new org.b.d(accountJson));
				        if (account != null) {
				            DownloadQueue down = DownloadQueue.getInstance();
				            String avatarPath = down.getPicturePath(account.avatar);
				            FileCipher cipher = FileCipher.getInstance();
				            cipher.encryptFile(task.filePath, avatarPath);
				            
					        BralaVoDbUtil db = BralaVoDbUtil.getInstance();
					        db.saveAccount(account);
				            sendBroadcast(new Intent("broadcast_avatar_changed"));
				            // Unlike the temp-dir rule above, this deletes the source file
				            // wherever it lives. Because the method returns without finishUpload,
				            // a successful avatar gets no completion broadcast or toast. If the
				            // account parses to null, the upload ends as a failure instead.
				            FileUtils.deleteFile( task.filePath);
				            return;
				        }	
			        }else{
					    // For file uploads the reply body is a revision string, which the
					    // follow-up request is built from.
					    String revision = HttpHelper.readBody(response, "UTF-8");
					    
					    switch (task.uploadId) {
					    case 1032:
					    	FileAssetCreateRequest fileAssetCreateRequest = new FileAssetCreateRequest(revision, FileUtils.getFileName( task.filePath));
					    	fileAssetCreateRequest.runSync();
					    	// Status 0 finishes the upload as a success. Status 17 posts the
					    	// disk-full toast and then falls through to the failure result, as
					    	// does any other status.
					    	if(fileAssetCreateRequest.status == 0){
					    		finishUpload(0, task);
					    		uploadHandler.sendEmptyMessage(1);
							    return;
					    	}else if(fileAssetCreateRequest.status == 17){
						        uploadHandler.obtainMessage(2, 2, 0).sendToTarget();
					    	}
					    	break;
					    
					    case 1105:
					    	// The revision is stored against the file path before the voice-note
					    	// request runs, so it is kept even if that request fails.
					    	UploadResultPrefs.putResult( task.filePath, revision);
					        VoiceNoteUploadRequest request = new VoiceNoteUploadRequest(null, 1105, revision, FileUtils.getFileName( task.filePath), task.filePath);
					        request.onBegin();
					    	request.runSync();
					    	
					    	if(VoiceNoteUploadRequest.isOk(request)){
					    		finishUpload(0, task);
					    		uploadHandler.sendEmptyMessage(1);
							    return;
					    	}else{
					    		uploadHandler.sendEmptyMessage( 2);
					    	}
					    	break;

					    default:
					        break;
					    }
					    
			        }

	            } else if (statusCode == 413) {
			        // A 413 reply posts the size-limit toast and then also ends as a failure
			        // below.
			        uploadHandler.obtainMessage(2, 1, 0).sendToTarget();
	            }
	        }catch (Exception e) {
	            e.printStackTrace();
	        }
	        
	        // After an exception, or any path that did not return, a destroyed service reports
	        // nothing.
	        if( destroyed) return;
	        // 사용자가 취소한 요청은 취소 결과로 끝낸다.
	        if(task.request.isAborted()){
	        	finishUpload(2, task);
	        	return;
	        }
        }
        finishUpload(1, task);
    }

    
	/**
	 * Reports an upload's end with progress 100. It sends a completion broadcast, updates the
	 * notification for non-avatar uploads, and posts a message 0 so UploadHandler shows the
	 * matching toast.
	 */
	void finishUpload(int exitCode, UploadRequest task) {
		ContentInfo result = ContentInfo.create(task.filePath, exitCode
				, 100, task.isShared, task.isAvatar);
		Intent intent = new Intent("com_bralavo_service_upload_complete");
		IntentExtras.putUploadResult(intent, result);
		MyApp.appContext.sendBroadcast(intent);
		
		if (!task.isAvatar) {
			NotificationHelper.getInstance().notifyComplete(result);
		}
		uploadHandler.obtainMessage(0, result).sendToTarget();
	}

    /**
     * Both the start flag and the avatar extra are set, so onStart puts the request in the
     * avatarUpload slot, replacing any earlier one, and runs it at once instead of queueing it.
     */
    public static void startAvatarUpload(String filePath) {
        Context context = MyApp.appContext;
        Intent svc = new Intent(context, UploadService.class);
        IntentExtras.putUploadFilePath(svc, filePath);
        IntentExtras.putUploadFlags(svc, true);
        svc.putExtra("avatar", true);
        context.startService( svc);
    }

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is driven only through start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
        destroyed = false;
        processing = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // destroyed is set before the abort, so a performUpload that returns because of the abort
        // sees the flag and reports nothing.
        destroyed = true;
        try{
        	if(currentUpload != null && currentUpload.request != null && !currentUpload.request.isAborted()){
        		currentUpload.request.abort();
        	}
        	
        	if( uploadQueue != null){
            	Iterator iterator = uploadQueue.iterator();
            	while (iterator.hasNext()) {
    				UploadRequest task  = (UploadRequest) iterator.next();
    				NotificationHelper  helper = NotificationHelper.getInstance();
    				// Notifications are cancelled by the hash of the file path, the same key
    				// onStart uses when it dequeues a task, so each waiting upload's notification
    				// goes with it.
    				helper.cancel(task.filePath.hashCode());
    				iterator.remove();
            	}
        	}
        	
        	if( fileUpload != null && fileUpload.request != null && !fileUpload.request.isAborted()){
        		fileUpload.request.abort();
        	}
	        
        }catch (Exception e) {
        }
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
            String filePath = intent.getStringExtra("upload_file_path");
            boolean abort = intent.getBooleanExtra("upload_stop_upload", false);
            boolean start = intent.getBooleanExtra("upload_flags", false);
            boolean isAvatar = intent.getBooleanExtra("avatar", false);
            int cmdId = intent.getIntExtra("cmdId", 0);

            // A stop request that came from the notification asks the user first. The dialog's OK
            // button sends the stop again through startUpload, and its cancel button leaves the
            // upload running.
            if (abort) {
                String uploadIntentComeFrom = intent.getStringExtra("upload_intent_come_from");
                if ("notification".equals(uploadIntentComeFrom)) {
                    String message = getString( R.string.notice_cancel_upload_file);
                    String okStr = getString(R.string.notice_quit_confirm_ok);
                    String cancelStr = getString(R.string.notice_quit_confirm_cancel);
                    
                    DialogInterface.OnClickListener listener = new ConfirmUploadListener( this, filePath);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle( R.string.app_name);
                    builder.setCancelable(true);
                    builder.setMessage(message);
                    builder.setPositiveButton(okStr, listener);
                    builder.setNegativeButton(cancelStr, new CancelDialogListener( this));
                    AlertDialog dialog = builder.create();
                    // A Service has no activity window to attach the dialog to, so the dialog is
                    // given the system-alert window type.
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                    
                } else {
                	UploadRequest task = findUpload( filePath);
                    if (task != null) {
                        // A running upload, either the queue head or the fileUpload slot, is
                        // stopped by aborting its HTTP request, and performUpload then reports
                        // exit code 2. A waiting upload is removed and its notification cancelled.
                        // A path that matches nothing is ignored.
                        if(task.equals( currentUpload) || task.equals( fileUpload) ){
                            HttpPost request = task.request;
                            if (request != null && !request.isAborted()) {
					            try {
                            		request.abort();
					            } catch (Exception e) { }
                            }
                        }else{
                    		uploadQueue.remove( task);
				            NotificationHelper  helper = NotificationHelper.getInstance();
				            helper.cancel(task.filePath.hashCode());
                        }
                    }
                	
                }
            } else {
                UploadRequest task = UploadRequest.create(filePath, start, isAvatar, cmdId, new UploadProgressForwarder( this));
                if( task != null){
                	// Start requests replace their slot without any check. Queued requests are
                	// skipped if they equal one already queued or the current fileUpload, so the
                	// same file is not uploaded twice.
                	if( start){
                		if( isAvatar) avatarUpload = task;
                		else fileUpload = task;
                	}else if(!uploadQueue.contains(task)
                			&& !task.equals(fileUpload) )
                		uploadQueue.add(task);
                }

                // Avatar, single-file and queued uploads run on three different pools, so a start
                // upload does not wait behind the queue drain. The runner is submitted even when
                // create returned null; it then finds only what was already pending.
                if(start){
                	if( isAvatar){
    					ThreadPools.executeLog(new AvatarRetryTask( this));
                	}else{ 
                		ThreadPools.executeImage(new FileRetryTask( this));
                	}
                }else{
					ThreadPools.executeCache(new UploadQueueTask( this));
                }
                return;
            }
		}
	}

	/**
	 * Searches the queue first, then the fileUpload slot, matching on file path, and returns null
	 * when nothing matches. The queue head that is currently uploading is still in the list, so it
	 * is found there.
	 */
	UploadRequest findUpload(String path) {
		UploadRequest upload = null;
		if (uploadQueue != null && uploadQueue.size() > 0) {
			for (Object object : uploadQueue) {
				UploadRequest task = (UploadRequest) object;
				if (task.filePath.equals(path)) {
					upload = task;
					break;
				}

			}
		}
		if(upload == null && fileUpload != null){
			if(fileUpload.filePath.equals( path)){
				upload = fileUpload;
			}
		}
		return upload;
	}

}
