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
      super(c.b(), c.a(), c.c(), c.d(), c.e());
   }


   public PositionCoordinates copy()
   {
      return new PositionCoordinates(this);
   }
}
