package unnamed;

/**
 * Animates a WmList by writing its eased offset into the list on every frame.
 */
class WmListAnimation extends Animation {
   final WmList owner;
   final boolean drawBackground;
   final Easing easing;
   final WmList list;

   WmListAnimation(WmList var1, int var2, int var3, int var4, int var5, int var6, int var7, int var8, boolean var9, boolean var10, Easing var11, WmList var12) {
      super(var2, var3, var4, var5, var6, var7, var8, var9);
      this.owner = var1;
      this.drawBackground = var10;
      this.easing = var11;
      this.list = var12;
   }

   @Override
   public void paint(Graphics var1) {
      if(this.drawBackground) {
         super.paint(var1);
      }

      double var2 = this.getProgress();
      // Sets the offset before painting, so each frame draws at the interpolated position.
      this.owner.scrollOffset = this.easing.apply(var2);
      this.list.paint(var1);
   }
}
