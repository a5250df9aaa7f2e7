/*
 * Menu entry holding an id, a label, bit flags, image names derived from its name, attached data
 * and its last drawn bounds. Flag bits 0x2, 0x10, 0x20 and 0x40 drive the predicates and
 * getDisplayName, and flag changes are synchronized.
 */
package unnamed;

public class MenuItem {
    public MenuOwner owner;
    public boolean shown;
    Object data;
    public Bounds bounds = null;
    public int id;
    public String label;
    public int flags;
    public boolean enabled;
    public String name;
    public String altName;
    public String adName;
    public String iconName;

    public MenuItem(int id, String name, String label, int flags, boolean enabled) {
        this.id = id;
        this.label = label;
        this.flags = flags;
        this.enabled = enabled;

        // 95 is the code of '_'. A plain name such as "next.png" yields "d_next.png" and
        // "e_next.png". The two extra names depend on flag 0x10, so flags must be assigned first.
        // Names containing '_' are used unchanged for both names and leave adName and iconName
        // null.
        if (name.indexOf(95) == -1) {
            this.name = ("d_" + name);
            this.altName = ("e_" + name);

            if (hasIcon()) {
                adName = ("ae_" + name);
                iconName = ("ad_" + name);
            }
        } else {
            this.altName = name;
            this.name = name;
        }
    }

    public void setData(Object data) {
        this.data = data;

        // owner must already be set for the bar to get a decorator; MenuPane.setItems assigns it
        // before calling this.
        if ((this.data instanceof TabBar)) {
            ((TabBar) this.data).setDecorator(owner);
            ((TabBar) this.data).layoutItems();
        }
    }

    public Object getData() {
        return data;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public synchronized boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public synchronized void setFlag(int flag) {
        flags |= flag;
    }

    public synchronized void clearFlag(int flag) {
        // XOR with all ones inverts flag, so only its bits are cleared: clearing 0x4 from 0x36
        // gives 0x32.
        flags &= (flag ^ 0xFFFFFFFF);
    }

    public String getName() {
        return name;
    }

    public String getAltName() {
        return altName;
    }

    public String getDisplayName() {
        // Flag 0x2 takes priority over 0x40; either may give null for names containing '_'.
        return isSticky() ? iconName : isToggled() ? adName : name;
    }

    public boolean isSticky() {
        return (flags & 0x2) != 0;
    }

    public boolean isToggled() {
        return (flags & 0x40) != 0;
    }

    public boolean hasIcon() {
        return (flags & 0x10) != 0;
    }

    public boolean isHidden() {
        return (flags & 0x20) != 0;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        // A new Bounds is made only when an edge differs, so unchanged bounds keep the same object.
        if ((bounds == null) || ((bounds.left != left) || (bounds.top != top) || (bounds.right != right) || (bounds.bottom != bottom)))
            bounds = new Bounds(left, top, right, bottom);
    }

    @Override
    public String toString() {
        return label;
    }
}
