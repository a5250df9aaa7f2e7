package unnamed;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Caches a list row's views and layout type alongside its ListItem; selectedPosition starts at -1.
 */
public class ViewHolder {
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    ImageView thumbnailView;
    RatingBar ratingBar;
    int layoutType;
    int selectedPosition = -1;
    public ListItem item;

    public ViewHolder(ListItem item) {
        this.item = item;
    }
}
