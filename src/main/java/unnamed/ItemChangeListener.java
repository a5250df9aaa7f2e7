package unnamed;

/**
 * An ItemStateListener that a Form accepts through Form.setItemStateListener.
 */
public interface ItemChangeListener extends ItemStateListener
{
}
