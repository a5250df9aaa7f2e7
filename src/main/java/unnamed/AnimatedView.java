package unnamed;

/**
 * Contract for views that are started, stopped, sized and bound to an animation.
 */
public interface AnimatedView
{
    void setBounds(int left, int top, int width2, int height2);

    void resetState();

    void start();

    boolean isShown();

    boolean isActive();
    
    boolean isFocused();
    
    boolean isAnimating();
    
    void stop();
    
    int getWidth2();
    
    int getHeight2();
    
    void setAnimation(Object widget);
    
    void setAnimation(Object widget, LayerManager layers);
    
    void onHide();
}
