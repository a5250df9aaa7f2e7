/*
 * Value, record id and optional spec; the spec-only constructor starts with no value and record id
 * -1.
 */
package unnamed;

class PropertyEntry extends BaseProperty {
    PropertySpec info = null;

    public PropertyEntry(String value, int offset) {
        super(value, offset);
    }

    public PropertyEntry(PropertySpec info) {
        super(null, -1);
        this.info = info;
    }
}
