/*
 * Rectangle held as four edge coordinates; set turns an origin and a size into edges, so set(10,
 * 20, 30, 40) gives right 40 and bottom 60.
 */
package unnamed;

public class Bounds {
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public Bounds() {
    }

    public Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void set(int x, int y, int width, int height) {
        this.left = x;
        this.top = y;
        this.right = x + width;
        this.bottom = y + height;
    }

    public int getHeight() {
        return this.bottom - this.top;
    }

    /**
     * Both edges count as inside, so a point lying on right or bottom returns true.
     */
    public boolean contains(int x, int y) {
        return this.left <= x && x <= this.right && this.top <= y && y <= this.bottom;
    }
}
