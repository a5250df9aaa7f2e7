/*
 * Specializes NavBrowser by reporting its own app id, 31, and edition, 3.
 */
package fendelor.apps.navBrowserTour;

import fendelor.apps.navBrowser.NavBrowser;

public class NavBrowserTour extends NavBrowser {

   @Override
   public int getAppId()
   {
      return 31;
   }

   @Override
   public int getEdition()
   {
      return 3;
   }
}
