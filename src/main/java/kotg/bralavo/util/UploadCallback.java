package kotg.bralavo.util;

/**
 * Callback when upload file.
 */
public interface UploadCallback {
}
