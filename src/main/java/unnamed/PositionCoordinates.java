package unnamed;

import javax.microedition.location.QualifiedCoordinates;

/**
 * The app's own copy of the coordinates a location provider reported, so that a provider reusing
 * its coordinates object cannot change a position already handed on.
 */
public class PositionCoordinates extends QualifiedCoordinates
{
   public PositionCoordinates(final QualifiedCoordinates c)
   {
      super(c.getLatitude(), c.getLongitude(), c.getAltitude(), c.getHorizontalAccuracy(), c.getVerticalAccuracy());
   }


   public PositionCoordinates copy()
   {
      return new PositionCoordinates(this);
   }
}
