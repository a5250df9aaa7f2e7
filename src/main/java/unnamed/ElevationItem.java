/*
 * A form item that draws a track's elevation profile and scrolls it by drag, header taps or keys.
 * paint builds the profile only once the track has points, is ready and has data, and then drops
 * the track reference. Until then it draws only the background. Progress is kept in a field, so a
 * profile built later starts with the latest value.
 */
package unnamed;

import javax.microedition.lcdui.CustomItem;

class ElevationItem extends CustomItem {
	ElevationProfile profile;
	float progress;
	int pointerX;
	int pointerY;
	Icon icon;
	int iconSize;
	int width;
	int height;
	Track tour;

	public ElevationItem(Track data, int width, int availableHeight) {
		super(null);
		icon = ResourceLoader.load("move.png");
		iconSize = icon.getSize();
		this.width = width;
		// The chart takes half the available height; the preferred height adds the icon row and an
		// 8 px margin.
		height = availableHeight / 2;
		setPreferredSize(this.width, height + iconSize + 8);
		tour = data;
	}

	public void setProgress(final float progress) {
		if (profile != null) {
			profile.setProgress(progress);
		}
		this.progress = progress;
	}

	@Override
	protected void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	@Override
	protected void pointerDragged(int x, int y) {
		if (pointerX != -1) {
			if (profile != null) {
				// Scrolls by the horizontal movement since the previous event. Example: moving the
				// pointer from x 150 to 110 gives dhx 40, so scroll grows by 40, capped at
				// totalSize minus width.
				int dhx = pointerX - x;
				final int scroll_len = profile.totalSize - width;
				profile.scroll += dhx;
				if (profile.scroll >= scroll_len) {
					profile.scroll = scroll_len;
				}
				// Last, so a profile narrower than the item stays at 0.
				if (profile.scroll < 0) {
					profile.scroll = 0;
				}
				repaint();
			}
		}
		pointerX = x;
		pointerY = y;
	}

	@Override
	protected void pointerReleased(int x, int y) {
		if (profile != null) {
			final int len = width;
			final int scroll_len = profile.totalSize - len;
			final int right = len - 8;
			// Taps in the top band, two icon sizes tall, act as the arrows. At the scroll end they
			// scroll back; otherwise a tap within one icon of the right margin scrolls forward and
			// any other tap scrolls back.
			if (y < 2 * iconSize) {
				if (profile.scroll == scroll_len) {
					scrollProfile(2);
				} else {
					if (x > right - iconSize) {
						scrollProfile(5);
					} else {
						scrollProfile(2);
					}
				}
			}
		}
	}

	@Override
	protected void keyPressed(int keyCode) {
		scrollProfile(getGameAction(keyCode));
	}

	/**
	 * scrolls the profile by half a width: 2 scrolls left, 5 scrolls right
	 */
	protected void scrollProfile(final int dir) {
		if (profile != null) {
			final int len = width;
			final int half = len / 2;
			final int scroll_len = profile.totalSize - len;
			switch (dir) {
				case 2: {
					if (scroll_len > 0) {
						if (profile.scroll > 0) {
							profile.scroll -= half;
							if (profile.scroll < 0) {
								profile.scroll = 0;
							}
						}
					}
					break;
				}
				case 5: {
					if (scroll_len > 0) {
						if (profile.scroll <= scroll_len) {
							profile.scroll += half;
							if (profile.scroll >= scroll_len) {
								profile.scroll = scroll_len;
							}
						}
					}
					break;
				}
				default: {
					break;
				}
			}
			repaint();
		}
	}

	@Override
	protected void paint(Graphics g, int w, int h) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, w, h);

		// The width passed to paint replaces the constructor width, so the scroll limits follow
		// the item's actual size.
		if (width != w) {
			width = w;
		}

		if (profile == null) {
			if (tour != null && tour.getPointCount() > 0 && tour.isReady() && tour.hasData()) {
				profile = new ElevationProfile(tour, 0, iconSize + 8,
						-1, height - GuiMaster.fontSmallPlain.getHeight() * 2
								- 3, width - 8, null);
				profile.setProgress(progress);
				tour = null;
			}
		}
		if (profile == null) {
			return;
		}

		// anchor 20: top | left; transforms 6 and 5 turn the arrow icon
		final int scroll_len = profile.totalSize - width;
		if (profile.scroll == 0) {
			g.drawRegion(icon, 0, 0, iconSize, iconSize, 6, width
					- iconSize, 4, 20);
		} else if (profile.scroll == scroll_len) {
			g.drawRegion(icon, 0, 0, iconSize, iconSize, 5, 0, 4,
					20);
		} else {
			g.drawRegion(icon, 0, 0, iconSize, iconSize, 6, width
					- iconSize, 4, 20);
			g.drawRegion(icon, 0, 0, iconSize, iconSize, 5, 0, 4,
					20);
		}
		profile.draw(g);
	}
}
