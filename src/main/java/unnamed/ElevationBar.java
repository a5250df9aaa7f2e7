/*
 * Shows an elevation profile on a layer under a header with scroll arrows. paint lays out the
 * panel and draws the profile. Touches, drags and keys all lead either to scroll, which moves
 * profile.scroll by half the layer width within 0 to totalSize minus width, or to dismiss, which
 * releases the layer and drops the profile. Once dismissed, profile is null, so scroll and
 * pointerReleased do nothing.
 */
package unnamed;

public class ElevationBar extends LayerListener implements ProgressListener {
	private static LayerListener cached;

	private ElevationProfile profile;
	private int touchX;
	private int touchY;
	private int barHeight;

	public static void clearCache() {
		cached = null;
	}

	@Override
	public void setProgress(final float progress) {
		profile.setProgress(progress);
	}

	/**
	 * Presses below this y close the bar: half the layer height plus one icon size, the same panel
	 * height paint uses.
	 */
	private int getIconOffset() {
		final Icon hdlIcon = ResourceLoader.load("move.png");
		return getHeight() / 2 + hdlIcon.getSize();
	}

	@Override
	public void paint(Graphics g) {
		final Icon hdlIcon = ResourceLoader.load("move.png");
		barHeight = hdlIcon.getSize();
		final int len = getWidth();
		// Which arrows paint draws depends on whether scroll is at 0, at this end value, or in
		// between; in between, both arrows sit side by side.
		final int scroll_len = profile.totalSize - len;
		final int contentsHeight = getHeight() / 2 + barHeight;
		final int right = len - 8;
		g.setColor(0xFFFFFF);
		g.fillRect(4, 4, right, contentsHeight);
		g.setColor(0xD0D0D0);
		g.drawRect(4, 4, right, contentsHeight);

		g.fillRect(4, 4, right, barHeight);
		g.setColor(0x0090FF);
		g.setFont(GuiMaster.fontLargePlain);
		// anchor 20: top | left; transforms 6 and 5 turn the arrow icon
		g.drawString("H\u00f6henverlauf", 8, (barHeight - GuiMaster.fontLargePlain.getHeight())
				/ 2 + 4, 20);

		if (profile.scroll == 0) {
			g.drawRegion(hdlIcon, 0, 0, barHeight, barHeight, 6,
					right - barHeight, 4, 20);
		} else if (profile.scroll == scroll_len) {
			g.drawRegion(hdlIcon, 0, 0, barHeight, barHeight, 5, right
					- barHeight, 4, 20);
		} else {
			g.drawRegion(hdlIcon, 0, 0, barHeight, barHeight, 6, right
					- barHeight, 4, 20);
			g.drawRegion(hdlIcon, 0, 0, barHeight, barHeight, 5,
					right - 2 * barHeight, 4, 20);
		}
		profile.drawAt(12, barHeight + 12, g);
	}

	private void dismiss() {
		release();
		profile = null;
		cached = null;
	}

	@Override
	public boolean pointerPressed(int x, int y) {
		touchX = x;
		touchY = y;
		if (y > getIconOffset()) {
			dismiss();
		}
		return true;
	}

	@Override
	public boolean pointerDragged(int x, int y) {
		// A touchX of -1 marks a press that has already scrolled, so one press-and-drag scrolls at
		// most once. Moving more than 32 px left or up scrolls with direction 5; moving more than
		// 32 px right or down scrolls with direction 2.
		if (touchX != -1) {
			final int dhx = touchX - x;
			final int dhy = touchY - y;
			if (dhx > 32 || dhy > 32) {
				touchX = -1;
				scroll(5);
			} else if (dhx < -32 || dhy < -32) {
				touchX = -1;
				scroll(2);
			}
		}
		return true;
	}

	@Override
	public boolean pointerReleased(int x, int y) {
		if (profile != null) {
			final int len = getWidth();
			final int scroll_len = profile.totalSize - len;
			final int right = len - 8;
			if (y < 2 * barHeight) {
				// Within the header band, a tap at the scroll end always scrolls back. Otherwise,
				// a tap within one icon of the right margin scrolls forward and any other tap
				// scrolls back.
				if (profile.scroll == scroll_len) {
					scroll(2);
				} else {
					if (x > right - barHeight) {
						scroll(5);
					} else {
						scroll(2);
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean keyPressed(int keyCode) {
		scroll(getGameAction(keyCode));
		return true;
	}

	/**
	 * scrolls the profile by half a width: 2 scrolls left, 5 scrolls right,
	 * any other direction closes the bar
	 */
	public void scroll(final int dir) {
		// A closed bar has no profile left to scroll.
		if (profile == null)
			return;
		final int len = getWidth();
		final int half = len / 2;
		final int scroll_len = profile.totalSize - len;
		// Example: width 240 and totalSize 500 give half 120 and scroll_len 260. Forward from 200
		// reaches 320 and is clamped to 260; back from 100 reaches -20 and is clamped to 0.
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
				dismiss();
				break;
			}
		}
		repaint();
	}
}
