/*
 * Shows a list of CloudItem drive entries with an icon, name, date and size per row. Folders get
 * one of two folder icons depending on their sharedLinkType, and files get an icon chosen from
 * their extension by getIconForFileName. addItem, updateItem and removeItem change the backing
 * list in place and call notifyDataSetChanged themselves, while setItems only swaps the list.
 * getView caches child views in a DriveFileHolder kept as the row's tag.
 */
package bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.ItemType;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.StringUtils;

public final class DriveFileAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;

    private List items;

    /**
     * Maps a file name to an icon resource by extension, ignoring case. For example, an extension
     * of PDF is lowered to pdf, found at index 9 and mapped to icon_pdf. Blank names and unlisted
     * extensions get file_type_unknown.
     */
    public static int getIconForFileName(String fileName) {
        if (StringUtils.isNotBlank(fileName)) {
            String extension = FileUtils.getExtension(fileName).toLowerCase();

            // fileType and iconId are parallel lists: the type at index i maps to the icon at
            // index i, so any new type must be added to both at the same index.
            List fileType = new ArrayList();
            fileType.add("ai");
            fileType.add("css");
            fileType.add("docx");
            fileType.add("epub");
            fileType.add("exl");
            fileType.add("html");
            fileType.add("jpg");
            fileType.add("mp3");
            fileType.add("mp4");
            fileType.add("pdf");
            fileType.add("png");
            fileType.add("pptx");
            fileType.add("psd");
            fileType.add("xlsx");
            fileType.add("zip");

            List iconId = new ArrayList();
            iconId.add(Integer.valueOf(R.drawable.icon_ai));
            iconId.add(Integer.valueOf(R.drawable.icon_css));
            iconId.add(Integer.valueOf(R.drawable.icon_docx));
            iconId.add(Integer.valueOf(R.drawable.icon_epub));
            iconId.add(Integer.valueOf(R.drawable.icon_exl));
            iconId.add(Integer.valueOf(R.drawable.icon_html));
            iconId.add(Integer.valueOf(R.drawable.icon_jpg));
            iconId.add(Integer.valueOf(R.drawable.icon_mp3));
            iconId.add(Integer.valueOf(R.drawable.icon_mp4));
            iconId.add(Integer.valueOf(R.drawable.icon_pdf));
            iconId.add(Integer.valueOf(R.drawable.icon_png));
            iconId.add(Integer.valueOf(R.drawable.icon_pptx));
            iconId.add(Integer.valueOf(R.drawable.icon_psd));
            iconId.add(Integer.valueOf(R.drawable.icon_xlsx));
            iconId.add(Integer.valueOf(R.drawable.icon_zip));

            // A linear scan where the first equal entry wins; with no match the loop ends and
            // control falls through to the unknown icon.
            for (int i = 0; i < fileType.size(); i++) {
                if (fileType.get(i).equals(extension))
                    return (Integer) iconId.get(i);
            }
        }
        return R.drawable.file_type_unknown;
    }

    /**
     * @param activity
     * @param items    a List<CloudItem>
     */
    public DriveFileAdapter(Activity activity, List items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.items = items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    /**
     * Null items are ignored; any other item is appended at the end and the list is refreshed.
     */
    public void addItem(CloudItem item) {
        if (item != null) {
            this.items.add(item);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Both arguments must be non-null. Items are matched by id and only the name is copied into
     * the existing item, with a refresh on the first match. If nothing matches, nothing changes.
     */
    public void updateItem(CloudItem old, CloudItem newItem) {
        if (old != null && newItem != null) {
            for (Iterator iterator = this.items.iterator(); iterator
                    .hasNext(); ) {
                CloudItem item = (CloudItem) iterator.next();
                if (item.id.equals(newItem.id)) {
                    item.name = newItem.name;
                    this.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Removes only the first item whose id equals the given item's id. The loop breaks right after
     * the removal, so the iterator is never used once the list has changed under it.
     */
    public void removeItem(CloudItem item) {
        if (item != null && this.items != null) {
            for (Iterator iterator = this.items.iterator(); iterator.hasNext(); ) {
                CloudItem ci = (CloudItem) iterator.next();
                if (item.id.equals(ci.id)) {
                    this.items.remove(ci);
                    this.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DriveFileHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_drive_file, null);

            holder = new DriveFileHolder();
            holder.container = view.findViewById(R.id.listItemContainer);
            holder.icon = (ImageView) view.findViewById(R.id.imageView);
            holder.fileName = (TextView) view
                    .findViewById(R.id.textViewFileName);
            holder.size = (TextView) view.findViewById(R.id.textViewSize);
            holder.date = (TextView) view.findViewById(R.id.textViewDate);

            view.setTag(holder);
        } else {
            holder = (DriveFileHolder) view.getTag();
        }

        // Bounds and null checks skip positions past the end of a shrunken list or holding null;
        // such rows keep their recycled content.
        if (items != null && items.size() > position
                && items.get(position) != null) {
            CloudItem item = (CloudItem) items.get(position);
            if (item != null) {

                if (ItemType.FOLDER == item.type) {
                    // A folder's sharedLinkType must be non-null here. The value sharedLink picks
                    // the collaboration folder icon, and any other value picks the private folder
                    // icon.
                    if (item.sharedLinkType
                            .equals("sharedLink"))
                        holder.icon
                                .setImageResource(R.drawable.icon_blue_collaborationfolder_small);
                    else
                        holder.icon
                                .setImageResource(R.drawable.icon_yellow_privatefolder_small);

                } else {
                    int fileIcon = getIconForFileName(item.name);
                    holder.icon.setImageResource(fileIcon);
                }

                holder.fileName.setText(item.name);

                // The date prefers modifiedAt, then createdAt, and is cleared otherwise so that a
                // recycled row shows no date from its earlier item.
                if (item.modifiedAt != null) {
                    holder.date.setText(StringUtils.formatDate(item.modifiedAt.getTime()));
                } else if (item.createdAt != null) {
                    holder.date.setText(StringUtils.formatDate(item.createdAt.getTime()));
                } else {
                    holder.date.setText("");
                }
                // size must be non-null; the formatted size is followed by a fixed " - "
                // separator.
                holder.size.setText(StringUtils.formatSize(item.size.longValue()) + " - ");
            }
        }
        return view;
    }

}
