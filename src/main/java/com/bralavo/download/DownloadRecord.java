package com.bralavo.download;

import java.io.Serializable;

/**
 * One file to download: a document body ("reqBody"), an attachment ("reqAttachment") or an
 * image document ("reqImage"), with the document it belongs to and where it is saved. Two
 * records are the same download when their URLs are equal.
 */
public final class DownloadRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	public String documentId;
	public String url;
	public String type;
	public String oldRevision;
	public String newRevision;
	public String filePath;
	public long contentLength;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DownloadRecord)) {
			return false;
		}
		String other = ((DownloadRecord) o).url;
		return url == null ? other == null : url.equals(other);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}
}
