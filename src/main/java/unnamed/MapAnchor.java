package unnamed;

/**
 * Animation that grows, shrinks and turns the position marker, drawn at scaleTenths tenths of its
 * size.
 */
public class MapAnchor extends Animation {
    int anchorId;
    int scaleTenths = 0;
    int angle = 0;

    BasePane pendingPanel;
    int angleStep = 0;
    int moveStep = 0;

    boolean reversed;

    public MapAnchor(int circleSize, int frameTime) {
        super(0, 0, circleSize, circleSize, frameTime);
        // Stays idle until enabled.
        enabled = false;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        MapSymbols.positionMarker.drawMarker(g,
                BasePane.centerX,
                BasePane.centerY,
                scaleTenths,
                angle % 360);

        int anim = getFrame();
        // Frames up to 7 shrink scaleTenths, frames 8 to 16 turn the marker, frames 17 to 25 keep
        // turning unless reversed, and later frames grow scaleTenths.
        if(anim > 7 && (anim <= 16 || (!reversed && anim <= 25) ) ) {
            angle += angleStep;
        }
        else {
            if(anim > 7) {
                scaleTenths += moveStep;
            }
            else {
                scaleTenths -= moveStep;
            }
        }

    }

    @Override
    public Runnable onDetach() {
        Runnable r = super.onDetach();
        CompassSensor.release(anchorId);
        // Failure to reset the panel, including a null panel, is logged so detaching still
        // finishes.
        try {
            pendingPanel.reset();
        }
        catch (Exception e) {
            Log.warn("Set MapAnchor Error", e);
        }
        return r;
    }
}
