/*
 * Feeds a two-level expandable list from ListItem objects. Top-level items are groups, and an item
 * whose ItemData names an existing group's text is added under that group instead. Mutators are
 * synchronized and end with refresh(). refresh notifies the list directly on the UI thread, and
 * from other threads it posts this Runnable to the list view. createView builds a view from each
 * item's layoutType and bindView fills it. The ViewHolder tag lets getGroupView and getChildView
 * reuse a recycled view when its layout matches.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import fendelor.apps.navBrowser.R;

public class ExpandableItemAdapter extends BaseExpandableListAdapter implements Runnable
{
	ArrayList items = new ArrayList();
	View listView;
	LayoutInflater inflater;
	Context context;
	
	int textColor = 0xf0053868;

	/**
	 * refresh treats the thread that constructed the adapter as the UI thread.
	 */
	Thread uiThread = Thread.currentThread();

	public ExpandableItemAdapter(Context c, View parent)
	{
		listView = parent;
		context = c;
		inflater = LayoutInflater.from(context);
	}

	public void run() 
	{
		notifyDataSetChanged();
	}

	private synchronized void refresh()
	{
		if (Thread.currentThread() == uiThread)
		{
			notifyDataSetChanged();
		}
		else
		{
			// The post defers notification to the view's message queue, where run() performs it.
			listView.post(this);
		}
	}

	public synchronized int addItem(ItemData data)
	{
		ListItem item = new ListItem(data);
		ListItem realItem = null;
		int len = 0;

		if (data.parent != null && data.parent.text != null)
		{
			// ListItem equality compares text only, so a probe built from just the parent's text
			// finds the group. For example, parent "Music" matches the group titled "Music"
			// whatever its icon or id.
			len = items.indexOf(new ListItem(data.parent.text, null));
			if (len != -1)
			{
				realItem = (ListItem) items.get(len);
			}
		}
		if (realItem != null)
		{
			if (realItem.subItems == null)
			{
				realItem.subItems = new ArrayList();
			}
			// A child with the same text as an existing child is not added again. len then is the
			// last child's position.
			if (!realItem.subItems.contains(item))
			{
				realItem.subItems.add(item);
			}
			// Example: a group with two children gains a third, and 2 is returned.
			len =  realItem.subItems.size() - 1;
		}
		else
		{
			// Items with no parent, or whose parent text matches no group, go to the top level
			// under the same text-based duplicate check.
			if (!items.contains(item))
			{
				items.add(item);
			}
			len = items.size() - 1;
		}
		refresh();
		return len;
	}

	public synchronized int insertItem(int pos, String text, Icon icon) 
	{
		items.add(pos, new ListItem(text, icon));
		refresh();
		return items.size() - 1;
	}

	/**
	 * Searches each group, then that group's children, by the id copied from ItemData.index. The
	 * first match wins; null when nothing matches.
	 */
	public String getTextById(int id) 
	{
		ListItem item, subItem;
		for (int i = 0, z = items.size(); i < z; i++)
		{
			item = (ListItem) items.get(i);
			if (item.id == id)
			{
				return item.text;
			}
			if (item.subItems != null)
			{
				for (int j = 0, r = item.subItems.size(); j < r; j++)
				{
					subItem = (ListItem) item.subItems.get(j);
					if (subItem.id == id)
					{
						return subItem.text;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same walk as getTextById, but compares text with equals; -1 when no item matches.
	 */
	public int getIdByText(String text) 
	{
		ListItem item, subItem;
		for (int i = 0, z = items.size(); i < z; i++)
		{
			item = (ListItem) items.get(i);
			if (item.text.equals(text))
			{
				return item.id;
			}
			if (item.subItems != null)
			{
				for (int j = 0, r = item.subItems.size(); j < r; j++)
				{
					subItem = (ListItem) item.subItems.get(j);
					if (subItem.text.equals(text))
					{
						return subItem.id;
					}
				}
			}
		}
		return -1;
	}

	public synchronized int updateItem(int id, String text, Icon icon)
	{
		ListItem item, subItem;

		for (int i = 0, s = items.size(); i < s; i++)
		{
			item = (ListItem) items.get(i);
			// A matching group is updated and the loop stops, while a matching child returns at
			// once. The result is 0 in every case, including no match.
			if (item.id == id)
			{
				item.text = text;
				item.image = icon;
				refresh();
				break;
			}
			if (item.subItems != null)
			{
				for (int j = 0, r = item.subItems.size(); j < r; j++)
				{
					subItem = (ListItem) item.subItems.get(j);
					if (subItem.id == id)
					{
						subItem.text = text;
						subItem.image = icon;
						refresh();
						return 0;
					}
				}
			}
		}
		return 0;
	}
	
	public synchronized void removeItem(int id)
	{
		items.remove(id);
		refresh();
	}

	public synchronized void clearItems()
	{
		items.clear();
		refresh();
	}
	
	/**
	 * Returns null for a group without children.
	 */
	public Object getChild(int groupPosition, int childPosition) 
	{
		ListItem group = (ListItem) items.get(groupPosition);
		return group.subItems != null ? (ListItem) group.subItems.get(childPosition) : null;
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		// Positions out of range, or a missing child list, fall back to the position itself as the
		// id; getGroupId does the same for groups.
		if (items.size() > groupPosition)
		{
			ListItem group = (ListItem) items.get(groupPosition);
			if (group.subItems != null && group.subItems.size() > childPosition)
			{
				return ((ListItem) group.subItems.get(childPosition)).id;
			}
		}
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) 
	{
		if (items.size() > groupPosition)
		{
			ListItem group = (ListItem) items.get(groupPosition);
			return group.subItems != null ? group.subItems.size() : 0;
		}
		return 0;
	}

	public int getGroupCount() 
	{
		return items.size();
	}

	public long getGroupId(int groupPosition)
	{
		return items.size() > groupPosition ? ((ListItem) items.get(groupPosition)).id : groupPosition;
	}

	public Object getGroup(int groupPosition)
	{
		return items.get(groupPosition);
	}

	/**
	 * holder.layoutType records the layoutType a view was built for, so getGroupView and
	 * getChildView rebuild when it differs. Each layout fills only its own holder fields, and
	 * bindView skips null ones.
	 */
	private View createView(ListItem item)
	{
		View view = null;
		ViewHolder holder = new ViewHolder(item);

		holder.layoutType = item.layoutType;

		// Layouts by type: 0 text only, 1 icon and text, 2 icon and two texts, 4 icon, text and a
		// second icon, 5 both icons and two texts, 6 like 2 plus a rating bar. Holder fields for
		// views a layout lacks stay null.
		switch (item.layoutType)
		{
		case 1:
			view = inflater.inflate(R.layout.list_item_icon_text, null);
			holder.iconView = (ImageView) view.findViewById(R.id.icon);
			break;
		case 2:
			view = inflater.inflate(R.layout.list_item_icon_text_text, null);
			holder.iconView = (ImageView) view.findViewById(R.id.icon);
			holder.subtitleView = (TextView) view.findViewById(R.id.text2);
			break;
		case 5:
			view = inflater.inflate(R.layout.list_item_icon_text_icon_text, null);
			holder.iconView = (ImageView) view.findViewById(R.id.icon);
			holder.thumbnailView = (ImageView) view.findViewById(R.id.icon2);
			holder.subtitleView = (TextView) view.findViewById(R.id.text2);
			break;
		case 6:
			// A negative rating takes the layout without a bar, leaving holder.ratingBar null so
			// bindView skips it.
			if (item.rating >= 0)
			{
				view = inflater.inflate(R.layout.list_item_icon_text_text_rat, null);
				holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
			}
			else
			{
				view = inflater.inflate(R.layout.list_item_icon_text_text, null);
			}
			holder.iconView = (ImageView) view.findViewById(R.id.icon);
			holder.subtitleView = (TextView) view.findViewById(R.id.text2);
			break;
		case 4:
			view = inflater.inflate(R.layout.list_item_icon_text_icon, null);
			holder.iconView = (ImageView) view.findViewById(R.id.icon);
			holder.thumbnailView = (ImageView) view.findViewById(R.id.icon2);
			break;
		case 0:
			view = inflater.inflate(R.layout.list_item_text, null);
			break;
		}
		// Each layout is looked up for R.id.text, so titleView is always filled.
		holder.titleView = (TextView) view.findViewById(R.id.text);
		view.setTag(holder);
		return view;
	}

	private void bindView(ListItem item, ViewHolder holder, View view) 
	{
		int boxHeight;
		
		if (item.strikeThrough)
		{
			// The else branch clears the flag again, so a recycled view does not keep it from an
			// earlier item.
			holder.titleView.setTextColor(0xf079a9ff);
			holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		else
		{
			holder.titleView.setTextColor(textColor);
			holder.titleView.setPaintFlags(holder.titleView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
		}
		
		if (item.image != null && holder.iconView != null)
		{
			holder.iconView.setImageBitmap(item.image.bitmap);
			// Tall icons push the title down by a third of the excess. Example: icon height 48 and
			// text size 30 give top padding (48 - 30) / 3 = 6.
			if (item.image.bitmap.getHeight() > (boxHeight = (int) holder.titleView.getTextSize()))
			{
				holder.titleView.setPadding(2, (item.image.bitmap.getHeight() - boxHeight) / 3, 2, 2);
			}
		}
		// Without a thumbnail, an item with commands shows the platform "more" icon, and
		// iconHeight 0 leaves the padding unchanged.
		if ((item.thumbnail != null || item.hasCommands) && holder.thumbnailView != null)
		{
			boxHeight = (int) holder.titleView.getTextSize();
			int iconHeight;
			if (item.thumbnail != null)
			{
				holder.thumbnailView.setImageBitmap(item.thumbnail.bitmap);
				iconHeight = item.thumbnail.bitmap.getHeight();
			}
			else
			{
				holder.thumbnailView.setImageResource(android.R.drawable.ic_menu_more);
				iconHeight = 0;
			}
			if (iconHeight > boxHeight)
			{
				holder.titleView.setPadding(2, (iconHeight - boxHeight) / 3, 2, 2);
			}
		}
		if (item.subtitle != null && holder.subtitleView != null)
		{
			holder.subtitleView.setText(item.subtitle);
			holder.subtitleView.setTextColor(textColor);
			if (holder.ratingBar != null)
			{
				// A zero rating keeps the bar's space but hides it, since INVISIBLE still takes
				// part in layout.
				if (item.rating > 0)
				{
					holder.ratingBar.setNumStars(3);
					holder.ratingBar.setRating(item.rating);
					holder.ratingBar.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.ratingBar.setNumStars(3);
					holder.ratingBar.setVisibility(View.INVISIBLE);
				}
			}
		}
		holder.titleView.setText(item.text);
		// The holder keeps the item and its id, so click handling can find which entry the view
		// shows.
		holder.selectedPosition = item.id;
		holder.item = item;
	}

	public synchronized View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
		ListItem item = (ListItem) items.get(groupPosition);
		// A view is rebuilt when there is none to reuse or it was inflated for a different
		// layoutType.
		if (holder == null || holder.layoutType != item.layoutType)
		{
			convertView = createView(item);
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(item, holder, convertView);
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
		ListItem item = (ListItem) items.get(groupPosition);
		// A group without children is drawn in place of the child.
		if (item.subItems != null)
		{
			item = (ListItem) item.subItems.get(childPosition);
		}
		if (holder == null || holder.layoutType != item.layoutType)
		{
			convertView = createView(item);
			holder = (ViewHolder) convertView.getTag();
			// The indent is set only when the view is created: half the icon's width, or 16
			// without an icon. For example, a 40-wide icon gives 20.
			convertView.setPadding(item.image != null ? item.image.getWidth() / 2 : 16, 0, 0, 0);
		}
		bindView(item, holder, convertView);
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}

	/**
	 * Declares the ids from getGroupId and getChildId, which come from ItemData.index where in
	 * range, as stable across data changes.
	 */
	public boolean hasStableIds() 
	{
		return true;
	}
}
