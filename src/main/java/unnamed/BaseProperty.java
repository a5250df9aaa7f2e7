package unnamed;

/**
 * A stored value and the id of the record that holds it (-1 while not stored).
 */
public class BaseProperty {
    public String value;
    public int recordId;

    public BaseProperty(String value, int recordId) {
        this.value = value;
        this.recordId = recordId;
    }
}
