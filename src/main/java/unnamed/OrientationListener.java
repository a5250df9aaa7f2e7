package unnamed;

/**
 * A view that turns its content with the screen; it registers with OrientationHelper while shown.
 */
public interface OrientationListener
{
   /** The tilt of the device about its three axes, in degrees. */
   void setTilt(float x, float y, float z);
}
