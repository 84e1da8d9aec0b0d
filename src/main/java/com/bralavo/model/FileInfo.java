/*
 * A plain serializable record describing one file and where it is kept locally.
 */
package com.bralavo.model;

import java.io.Serializable;

public final class FileInfo implements Serializable {
	public String url;
	public String label;
	public String description;
	public String mimeType;
	public String localPath;
}
