/*
 * A WmList subtype that adds nothing, so it behaves exactly like WmList.
 */
package unnamed;

public class WmListView extends WmList {}
