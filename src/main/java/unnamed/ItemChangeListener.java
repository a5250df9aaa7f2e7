package unnamed;

/**
 * An ItemStateListener that a Form accepts through Form.a(ItemChangeListener).
 */
public interface ItemChangeListener extends ItemStateListener
{
}
