package kotg.bralavo.download;

import java.io.Serializable;

/**
 * One file to download: a document body ("reqBody"), an image ("reqImage"), an attachment
 * ("reqAttachment") or a voice note ("reqVoiceNote"). Two tasks are equal when their urls are,
 * so DownloadQueue finds a task by url and queues a url once.
 */
public final class DownloadTask implements Serializable {
	private static final long serialVersionUID = 1L;

	public String docId;
	public String url;
	public String requestType;
	/** Revision of the stored copy (docOldRevsion). */
	public String localVersion;
	/** Revision on the server (docNewRevsion). */
	public String serverVersion;
	/** Where the downloaded file is written. */
	public String filePath;
	public long contentLength;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DownloadTask)) {
			return false;
		}
		String other = ((DownloadTask) o).url;
		return url == null ? other == null : url.equals(other);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
