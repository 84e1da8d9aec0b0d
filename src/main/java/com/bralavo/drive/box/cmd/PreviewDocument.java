/*
 * Plain holder for the preview document fields that CreatePreviewRequest fills from the reply.
 */
package com.bralavo.drive.box.cmd;

import java.util.Date;

public final class PreviewDocument {
	public String documentId;

	public Date createdAt;

	public String type;

	public String status;

	public String documentName;
}
