/*
 * Draws a grip icon over a light rounded outline at a point on the tab strip, in one of two
 * orientations chosen at construction, and reports whether a pointer falls on it. paint stores its
 * offsets in anchorX and anchorY, and hitTest measures from them, so a hit test only matches the
 * handle's current spot after it has been painted there. Key events are ignored.
 */
package unnamed;

class DragHandle extends TabItem {
       
        private boolean pointsRight;
        
        private Icon icon;
        int iconSize;
        private int halfSize;
        
        public DragHandle(boolean pointsRight) {
            this.breadth = IconLoader.getMinSize();
            this.length = IconLoader.getMinSize();
            this.pointsRight = pointsRight;
     
            icon = ResourceLoader.loadIcon("move.png");
            // The icon's height sets the square region drawn and halfSize, which widens the hit
            // box beyond the drawn outline.
            iconSize = icon.getHeight();
            halfSize = iconSize / 2;
        }

        @Override
        public void paint(int offsetX, int offsetY, Graphics g) {
                this.anchorX = offsetX;
                this.anchorY = offsetY;

                // With a 32-pixel icon, infillSize is 4, so the outline starts 3 pixels left of
                // and 2 above the icon, is 36 pixels square and has an 8-pixel arc.
                int infillSize = iconSize / 8;
                int savedColor = g.getColor();
    
                DrawUtil.setTint(g, 0xC0E0E0E0);
                
                if (pointsRight) {
                	g.drawRoundRect(originX + offsetX - 1 - infillSize / 2, originY + offsetY - infillSize / 2, iconSize + infillSize, iconSize + infillSize, infillSize * 2, infillSize * 2);
                	
                	// Restoring the caller's color before drawing the icon keeps the tint on the
                	// outline only.
                	g.setColor(savedColor);
                	
                	g.drawRegion(icon, 0, 0, iconSize, iconSize, 3, 
                           (originX + offsetX) - 1, (offsetY + originY), 20);

                } else {
  
                	// In this orientation the outline and icon sit above originY instead of below
                	// it.
                	g.drawRoundRect(originX + offsetX - 1 - infillSize / 2, originY + offsetY - iconSize - infillSize / 2, iconSize + infillSize, iconSize + infillSize, infillSize * 2, infillSize * 2);
               
                    g.setColor(savedColor);

                    g.drawRegion(icon, 0, 0, iconSize, iconSize, 0, 
                            (originX + offsetX) - 1, (originY + offsetY) - iconSize, 20);
                }
        }

        @Override
        public int handleKey(int keyCode) {
                return 0;
        }

        /**
         * Hit test for drag trigger
         */
        @Override
        public boolean hitTest(int x, int y) {
        	
        	int infillSize = iconSize / 8;
            int xStart, yStart, xEnd, yEnd;

            if (pointsRight) {
                xStart = (originX + anchorX)-3 - infillSize/2;
                yStart = anchorY + originY - halfSize;
                // For a 32-pixel icon the box is 52 pixels wide and tall; in this branch it also
                // starts 16 pixels above the icon's top.
                xEnd = xStart + iconSize + infillSize + halfSize;
                yEnd = yStart + iconSize + infillSize + halfSize;
                return (xStart <= x && x <= xEnd && yStart <= y && y <= yEnd);
            } else {
                xStart = (originX + anchorX)-3 - infillSize/2;
                yStart = (anchorY + originY) - iconSize - infillSize/2;
                xEnd = xStart + iconSize + infillSize + halfSize;
                yEnd = yStart + iconSize + infillSize + halfSize;
                return (xStart <= x && x <= xEnd && yStart - halfSize <= y && y <= yEnd);
            }
        }
}
