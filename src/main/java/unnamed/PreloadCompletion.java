/*
 * Runnable that clears the form's ticker, hides the preloader and, when an error was passed in,
 * reports it.
 */
package unnamed;

import javax.microedition.lcdui.Form;

import fendelor.map.MapPreloader;

/**
 * Closes the preloader and reports a download error, if any.
 */
public class PreloadCompletion implements Runnable {
    final MapPreloader preloader;
    final Form form;
    
    final Exception error;

    public PreloadCompletion(
        MapPreloader w,
        Form f,
        Exception e)
    {
        form = f;
        preloader = w;

        error = e;
    }
    
    public void run() {
    	form.setTicker(null);

        preloader.hide();

        // With a null error, only the ticker and the preloader are cleared.
        if (error != null) {
            Log.reportError("Herunterladen der Daten abgebrochen.", error, false);
        }
    }
}
