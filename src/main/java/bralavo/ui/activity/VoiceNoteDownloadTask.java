/*
 * Downloads a document's voice note with an HTTP GET into the controller's audioFile, running
 * wherever run() is called. It then posts VoiceNoteDownloadDone with the result code to the UI
 * thread.
 */
package bralavo.ui.activity;

import org.apache.http.client.methods.HttpUriRequest;

import com.bralavo.util.Logger;
import kotg.bralavo.download.DownloadTask;
import kotg.bralavo.util.HttpHelper;

final class VoiceNoteDownloadTask
implements Runnable {
	
	final AudioPlayerController voiceNote;
	
	VoiceNoteDownloadTask(AudioPlayerController aac) {
		this.voiceNote = aac;
	}

	@Override
	public final void run() {
		try {
			
			// The DownloadTask carries the document id, url, request type, expected length and
			// target path for HttpHelper.downloadRequest.
			DownloadTask download = new DownloadTask();
			download.docId = voiceNote.document.document.id;
			download.url = voiceNote.document.document.href;
			download.requestType = "reqVoiceNote";
			download.contentLength = voiceNote.document.document.contentLength;
			
			String saveFilename = voiceNote.audioFile.getAbsolutePath();
			download.filePath = saveFilename;
			Logger.info("download begin url : " + download.url + "; saveFilename : " + saveFilename);
			
			HttpUriRequest request = HttpHelper.createRequest(download.url, "GET");
			// The returned code decides whether playback starts automatically; 0 makes
			// VoiceNoteDownloadDone click play.
			int resultCode = HttpHelper.downloadRequest(voiceNote.document.getApplicationContext(), 
					request,
					saveFilename,
					download, 
					false,
					null);
			Logger.info("download end " + resultCode);
			voiceNote.document.runOnUiThread(new VoiceNoteDownloadDone(this, resultCode));
		} catch (Exception e) {
			Logger.error(e.toString());
			// A failed result still closes the wait dialog and re-enables the play button.
			voiceNote.document.runOnUiThread(new VoiceNoteDownloadDone(this, -1));
		}
	}
}
