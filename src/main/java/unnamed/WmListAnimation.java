/*
 * Each frame paints the base animation if asked, maps the progress through the easing curve into
 * the owner's scrollOffset, and repaints the list at that offset; startAnimation passes the same
 * WmList as both owner and list.
 */
package unnamed;

class WmListAnimation extends Animation {
   final WmList owner;
   final boolean drawBackground;
   final Easing easing;
   final WmList list;

   WmListAnimation(WmList owner, int x, int y, int width, int height, int frameTime, int duration, int mode, boolean snapOnFinish, boolean drawBackground, Easing easing, WmList list) {
      super(x, y, width, height, frameTime, duration, mode, snapOnFinish);
      this.owner = owner;
      this.drawBackground = drawBackground;
      this.easing = easing;
      this.list = list;
   }

   @Override
   public void paint(Graphics g) {
      if(this.drawBackground) {
         super.paint(g);
      }

      double progress = this.getProgress();
      this.owner.scrollOffset = this.easing.apply(progress);
      this.list.paint(g);
   }
}
