package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * Tells the registered view how far the screen is turned from its natural orientation.
 */
public class OrientationHelper
{
   private static Display display;
   private static OrientationListener listener;


   public static boolean isSupported(final Context context)
   {
      return context != null && context.getSystemService(Context.WINDOW_SERVICE) != null;
   }


   public static void register(final OrientationListener l, final Context context)
   {
      listener = l;
      display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
   }


   public static void unregister()
   {
      listener = null;
      display = null;
   }


   /** Quarter turns of the screen, 0 to 3; 0 while no view is registered. */
   public static int getRotation()
   {
      final Display d = display;
      return listener != null && d != null ? d.getRotation() : 0;
   }
}
