/*
 * Lists the AssetDetail items of one named document. Each row's views are looked up once, kept in
 * a DocumentViewHolder and stored as the view tag. On each bind, getView passes a DocumentLoadTask
 * built from this adapter, the asset and the holder to ThreadPools.executeEvent, and wires the
 * row's delete view to a DocumentClickListener. confirmDelete shows a confirm dialog whose OK and
 * cancel handlers are a DeleteDocumentListener and a CancelDialogListener. setListener stores an
 * OnItemDeleteListener in the listener field.
 */
package bralavo.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.util.Logger;

import java.io.File;
import java.util.List;

import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.util.ImageManager;
import kotg.bralavo.util.ThreadPools;
import kotg.bralavo.util.UiUtils;

public final class AssetListAdapter extends BaseAdapter {

    /**
     * Name of the document whose assets are listed; setDocumentAndAssets replaces it together with
     * the list.
     */
    String                   documentName        = "";

    OnItemDeleteListener     listener            = null;

    // reference
    Activity                 activity            = null;                                              ;

    private List             assets              = null;                                              ;
    private LayoutInflater inflater              = null;                                              ;

    public AssetListAdapter(Activity activity, String name, List assets) {

        this.activity = activity;
        this.documentName = name;
        inflater = LayoutInflater.from(this.activity);
        this.assets = assets;
    }

    // shows the image from the file path that belongs to the given name
    static void displayLocalImage(ImageView imageView, String fileName) {

        // Gets the stored picture path for the file name from the DownloadQueue singleton, turns
        // it into a file: URI and passes that URI to ImageManager to load into the view.
        String path = DownloadQueue.getInstance().getPicturePath(fileName);
        String uri = Uri.fromFile(new File(path)).toString();
        ImageManager.getInstance().displayImage(uri, imageView);
    }

    public List getAssets() {

        return assets;
    }

    /**
     * Swaps the name and the list without redrawing, so notifyDataSetChanged must follow for the
     * list view to show the new assets.
     */
    public void setDocumentAndAssets(String name, List assets) {

        this.documentName = name;
        this.assets = assets;
    }

    public void setListener(OnItemDeleteListener listener) {

        this.listener = listener;
    }

    /**
     * Only builds and shows the dialog from three string resources. Whatever happens on OK is left
     * to the DeleteDocumentListener, which receives this adapter and the asset.
     */
    public void confirmDelete(AssetDetail asset) {

        String title = activity.getString(R.string.notice_delete_document);
        String ok = activity.getString(R.string.notice_quit_confirm_ok);
        String cancel = activity.getString(R.string.notice_quit_confirm_cancel);

        DeleteDocumentListener onOkListener = new DeleteDocumentListener(this, asset);
        CancelDialogListener onCancelListener = new CancelDialogListener(this);

        UiUtils.showConfirmDialog(activity, title, ok, onOkListener, cancel, onCancelListener);
    }

    public int getCount() {

        // If assets is null, size() throws; the exception is printed and the count falls back to
        // 0, so the list shows as empty.
        try {
            return assets.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public Object getItem(int position) {

        // A null list or an out-of-range position gives null instead of throwing.
        try {
            return assets.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    public long getItemId(int position) {

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        DocumentViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_asset, null);
            viewHolder = new DocumentViewHolder(this);
            viewHolder.container = convertView.findViewById(R.id.listItemContainer);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imageViewDigest);
            viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.imageViewUserHead);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.textViewDate);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.textTitle);
            viewHolder.content = (TextView) convertView.findViewById(R.id.textViewUserName);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.textViewPostCount);
            viewHolder.pinnedIcon = (ImageView) convertView.findViewById(R.id.imageViewStar);
            viewHolder.placeholder = (TextView) convertView.findViewById(R.id.textViewFilling);
            viewHolder.divider = convertView.findViewById(R.id.rightDelete);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DocumentViewHolder) convertView.getTag();
        }

        // A null entry skips all binding, so a recycled row keeps its previous content and click
        // handler.
        AssetDetail asset = (AssetDetail) assets.get(position);
        if (asset != null) {
            Logger.log("assetId:" + asset.assetId + ";" + "docId:" + asset.assetDocId);
            // A new task is created and queued on every bind of the row, including when scrolling
            // brings it back; the holder gives the task the row's views.
            DocumentLoadTask backgroundthread = new DocumentLoadTask(this, asset, viewHolder);

            ThreadPools.executeEvent(backgroundthread);

            // delete button
            DocumentClickListener clickListener = new DocumentClickListener(this, asset, position);
            // The delete handler records the position as of this bind, so it is replaced each time
            // the row is rebound.
            viewHolder.divider.setOnClickListener(clickListener);

        }

        return convertView;
    }
}
