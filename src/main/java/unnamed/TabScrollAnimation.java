/*
 * Scrolls a TabBar by easing its scrollOffset on each frame and repainting the strip at the
 * animation's position. While frames are captured the bar is disabled and marked animating;
 * getCompletion clears animating, re-enables the bar and keeps the frame sprite in pendingSprite,
 * so a later animation reuses it instead of capturing a new frame.
 */
package unnamed;

class TabScrollAnimation extends Animation {

	final TabBar owner;
    final Easing easing;
    final boolean snapOnFinish;
    final TabBar tabBar;
    
	TabScrollAnimation(TabBar owner, int x, int y, int width, int height, int delay, int frameTime, int duration, int mode, boolean snapOnFinish, Easing easing, boolean enter, TabBar tabBar) {
		super(x, y, width, height, delay, frameTime, duration, mode, snapOnFinish);
		this.owner = owner;
	    this.easing = easing;
	    // This field holds the enter argument, while the parameter named snapOnFinish goes to the
	    // superclass.
	    this.snapOnFinish = enter;
	    this.tabBar = tabBar;
	}

	@Override
	public void paint(Graphics g) {
		
		owner.animating = true;
		double progress = getProgress();
		owner.scrollOffset = easing.apply(progress);

		if (snapOnFinish) {
	        super.paint(g);
	        // Passing false leaves out the bordered selection outline in this mode.
	        tabBar.paintTabs(posX, posY, g, false);
	    } else {
	        tabBar.paintTabs(posX, posY, g, true);
	    }
	}

	@Override
	public void onFinish(Graphics g) {
		 tabBar.setEnabled(true);
	     owner.animating = true;
	}
	
	@Override
    public Graphics createFrame() {

        ended = false;
        Graphics g;

        if (tabBar.pendingSprite != null) {
        	
            this.sprite = tabBar.pendingSprite;

            reversed = false;
            g = null;

        } else {
            g = super.createFrame();
            tabBar.setEnabled(false);
        }

        return g;
    }

	
	@Override
	public Graphics createFrameAt(int x, int y) {
		
		ended = false;
		Graphics g;
		
		if (tabBar.pendingSprite != null) {
			sprite = tabBar.pendingSprite;
			reversed = true;
			g = null;
		} else {
			g = super.createFrameAt(x, y);
			
			tabBar.setEnabled(false);
		}
		
		return g;
	}

	@Override
	public Runnable getCompletion() {
		
		  tabBar.pendingSprite = sprite;
		  Runnable completion = super.getCompletion();
		  owner.animating = false;

		  tabBar.setEnabled(true);

		  return completion;
	}
}
