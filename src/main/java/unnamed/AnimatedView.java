/*
 * Contract for a view that is placed by setBounds, started, stopped, redrawn and given an
 * animation object, optionally with a LayerManager; it also reports its state and size.
 */
package unnamed;

public interface AnimatedView
{
    void setBounds(int left, int top, int width, int height);

    void resetState();

    void start();

    boolean isShown();

    boolean isActive();
    
    boolean isFocused();
    
    boolean isAnimating();
    
    void stop();
    
    int getViewWidth();
    
    int getViewHeight();
    
    void setAnimation(Object widget);
    
    void setAnimation(Object widget, LayerManager layers);
    
    void redraw();
}
