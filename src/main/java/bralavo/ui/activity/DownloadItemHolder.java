/*
 * Binds the attachment card of the document screen. It sets the icon from a local path derived
 * from the href's file name, the file name text, and a "Size:" line from the formatted content
 * length. It also hooks the download button to DownloadClickListener. Any failure is logged, and
 * the later binding steps are skipped.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.util.Logger;

import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.ImageManager;

final class DownloadItemHolder {
    public DownloadItemHolder(ActivityDocument document, Handler handler, View view) {
        try {
            this.document = document;
            this.handler = handler;
            this.iconView = ((ImageView) view.findViewById(R.id.imageViewIcon));
            this.fileNameView = ((TextView) view.findViewById(R.id.textViewFileName));
            this.fileSizeView = ((TextView) view.findViewById(R.id.textViewFileSize));
            this.downloadButton = ((Button) view.findViewById(R.id.btnDownload));
            this.downloadButton.setOnClickListener(new DownloadClickListener(this));
            // The local path is built only from the href's file name, and nothing here checks that
            // a file exists there.
            ImageManager.getInstance().displayImage(FileUtils.getLocalPath(FileUtils.getFileName(this.document.document.href)), this.iconView);
            this.fileNameView.setText(this.document.document.imageFileName);
            // The label and the formatted size go in as separate parts, for example "Size:" and
            // whatever formatSize returns for the byte count.
            ActivityDocument.setColoredText(this.fileSizeView, "Size:", FileUtils.formatSize(this.document.document.contentLength));
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    ActivityDocument document;
    private Handler handler;
    private ImageView iconView;
    private TextView fileNameView;
    private TextView fileSizeView;
    private Button downloadButton;
}
