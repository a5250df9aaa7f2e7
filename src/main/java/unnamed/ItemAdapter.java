/*
 * Backs an Android list or spinner with a Vector of ListItem rows, inflating one of several row
 * layouts chosen by each item's layoutType. Every change goes through refreshView, which calls
 * notifyDataSetChanged at once on the thread that built the adapter and otherwise posts the
 * adapter to hostView, whose run then notifies there. getView reuses a recycled view only when its
 * cached holder was made for the same layout type, then fills title, images, subtitle and rating
 * from the item.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Vector;

import fendelor.apps.navBrowser.R;

public class ItemAdapter extends ArrayAdapter implements Runnable {
    /**
     * Rows in display order; getCount, getItem and getView all read this Vector rather than the
     * base adapter's own list.
     */
    public Vector items = new Vector();
    int defaultTextColor = -268093336;
    /**
     * Thread that constructed the adapter; refreshView notifies directly only when it is called on
     * this thread.
     */
    Thread uiThread = Thread.currentThread();
    View hostView;
    Context context;
    LayoutInflater inflater;

    public ItemAdapter(Context context, View view) {
        super(context, android.R.layout.simple_spinner_item);
        hostView = view;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public void run() {
        notifyDataSetChanged();
    }

    // Notifies directly on the creating thread, otherwise posts itself to the host view.
    private synchronized void refreshView() {
        if (Thread.currentThread() == uiThread) {
            notifyDataSetChanged();
        } else {
            hostView.post(this);
        }
    }

    public synchronized int addItem(String str, Icon image) {
        items.add(new ListItem(str, image));
        refreshView();
        return items.size() - 1;
    }

    public int addItemData(ItemData item) {
        items.add(new ListItem(item));
        refreshView();
        return items.size() - 1;
    }

    /**
     * Rows from i onward move down by one; i may equal the count to append, and a larger or
     * negative i throws.
     */
    public synchronized int insertItem(int i, String str, Icon image) {
        items.insertElementAt(new ListItem(str, image), i);
        refreshView();
        return items.size() - 1;
    }

    public void setDefaultTextColor(int color) {
        defaultTextColor = color;
    }

    /**
     * Changes text and image of the existing row in place; its layoutType stays, so a cached view
     * for it is reused.
     */
    public synchronized int updateItem(int i, String str, Icon image) {
        ListItem item = (ListItem) items.get(i);
        item.text = str;
        item.image = image;
        refreshView();
        return items.size() - 1;
    }

    public synchronized void removeItem(int i) {
        items.removeElementAt(i);
        refreshView();
    }

    public synchronized void clear() {
        items.removeAllElements();
        refreshView();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are just positions, so a row's id changes when a row before it is inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public synchronized View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled view's tag holds the ViewHolder stored when that view was inflated below.
        View newView = view;
        ViewHolder viewHolder = null;
        if (newView != null)
            viewHolder = (ViewHolder) newView.getTag();

        ListItem listItem = (ListItem) items.get(position);
        // viewHolder.layoutType holds the layout type the view was inflated for, not the list
        // position.
        if ((viewHolder == null) || (viewHolder.layoutType != listItem.layoutType)) {
            viewHolder = new ViewHolder(listItem);
            viewHolder.layoutType = listItem.layoutType;

            // Each layout type from 0 to 6 inflates its own layout and looks up only the extra
            // widgets that layout has; the title view is found after the switch for all of them.
            switch (listItem.layoutType) {
                case 0:
                    newView = inflater.inflate(R.layout.list_item_text, null);
                    break;

                case 1:
                    newView = inflater.inflate(R.layout.list_item_icon_text, null);
                    viewHolder.iconView = (ImageView) newView.findViewById(R.id.icon);
                    break;

                case 2:
                    newView = inflater.inflate(R.layout.list_item_icon_text_text, null);
                    viewHolder.iconView = (ImageView) newView.findViewById(R.id.icon);
                    viewHolder.subtitleView = (TextView) newView.findViewById(R.id.text2);
                    break;

                case 3:
                    newView = inflater.inflate(R.layout.list_item_icon_text_info, null);
                    viewHolder.iconView = (ImageView) newView.findViewById(R.id.icon);
                    viewHolder.subtitleView = (TextView) newView.findViewById(R.id.text2);
                    break;

                case 4:
                    newView = inflater.inflate(R.layout.list_item_icon_text_icon, null);
                    viewHolder.iconView = (ImageView) newView.findViewById(R.id.icon);
                    viewHolder.thumbnailView = (ImageView) newView.findViewById(R.id.icon2);
                    break;

                case 5:
                    newView = inflater.inflate(R.layout.list_item_icon_text_icon_text, null);
                    viewHolder.iconView = (ImageView) newView.findViewById(R.id.icon);
                    viewHolder.thumbnailView = (ImageView) newView.findViewById(R.id.icon2);
                    viewHolder.subtitleView = (TextView) newView.findViewById(R.id.text2);
                    break;

                case 6:
                    // Type 6 alone depends on more than the type: a rating of 0 or more adds the
                    // rating bar, a negative one uses the plain icon and two-text layout.
                    if (listItem.rating >= 0) {
                        newView = inflater.inflate(R.layout.list_item_icon_text_text_rat, null);
                        viewHolder.ratingBar = (RatingBar) newView.findViewById(R.id.ratingbar);
                    } else {
                        newView = inflater.inflate(R.layout.list_item_icon_text_text, null);
                    }
                    viewHolder.iconView = (ImageView) newView.findViewById(R.id.icon);
                    viewHolder.subtitleView = (TextView) newView.findViewById(R.id.text2);
                    break;
            }

            viewHolder.titleView = (TextView) newView.findViewById(R.id.text);
            newView.setTag(viewHolder);
        }

        // Both branches set color and flags, so a recycled view never keeps the last row's title
        // color or strike flag; the mask 0xffffffef clears just the 0x10 bit the other branch
        // sets.
        if (listItem.strikeThrough) {
            viewHolder.titleView.setTextColor(-260462081);
            viewHolder.titleView.setPaintFlags(viewHolder.titleView.getPaintFlags() | 0x10);
        } else {
            viewHolder.titleView.setTextColor(defaultTextColor);
            viewHolder.titleView.setPaintFlags(viewHolder.titleView.getPaintFlags() & 0xffffffef);
        }

        if ((listItem.image != null) && (viewHolder.iconView != null)) {
            viewHolder.iconView.setImageBitmap((listItem.image).bitmap);

            int iconHeight = listItem.image.bitmap.getHeight();
            int titleTextSize = (int) viewHolder.titleView.getTextSize();

            // Top padding is a third of the difference: a 48-pixel icon beside 24-pixel text gives
            // (48 - 24) / 3 = 8.
            if (iconHeight > titleTextSize) {
                viewHolder.titleView.setPadding(2, (iconHeight - titleTextSize) / 3, 2, 2);
            }
        }

        // Runs when the item has a thumbnail or commands; with commands only, the system
        // ic_menu_more image is shown and a height of 0 adds no padding.
        if (((listItem.thumbnail != null) || listItem.hasCommands) && (viewHolder.thumbnailView != null)) {
            int textSize = (int) viewHolder.titleView.getTextSize();
            int iconHeight;

            if (listItem.thumbnail != null) {
                viewHolder.thumbnailView.setImageBitmap(listItem.thumbnail.bitmap);
                iconHeight = listItem.thumbnail.bitmap.getHeight();
            } else {
                viewHolder.thumbnailView.setImageResource(android.R.drawable.ic_menu_more);
                iconHeight = 0;
            }

            // When both images apply, this padding replaces the one set for the icon above.
            if (iconHeight > textSize) {
                viewHolder.titleView.setPadding(2, (iconHeight - textSize) / 3, 2, 2);
            }
        }

        if ((listItem.subtitle != null) && (viewHolder.subtitleView != null)) {
            viewHolder.subtitleView.setText(listItem.subtitle);
            viewHolder.subtitleView.setTextColor(defaultTextColor);

            if (viewHolder.ratingBar != null) {
                // A positive rating is drawn on a 3-star bar; otherwise the bar gets visibility 4
                // and keeps whatever rating it last showed.
                if (listItem.rating > 0) {
                    viewHolder.ratingBar.setNumStars(3);
                    viewHolder.ratingBar.setRating(listItem.rating);
                    viewHolder.ratingBar.setVisibility(0);
                } else {
                    viewHolder.ratingBar.setNumStars(3);
                    viewHolder.ratingBar.setVisibility(4);
                }
            }
        }

        viewHolder.titleView.setText(listItem.text);
        viewHolder.item = listItem;
        return newView;
    }
}
