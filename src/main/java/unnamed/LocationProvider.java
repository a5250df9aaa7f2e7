package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import fendelor.gps.GpsReceiver;

/**
 * Abstraction for a GPS provider.
 * <p>
 * Clients that are interested in retrieving a position fix can register a listener.
 * </p>
 * 
 */
public abstract class LocationProvider implements LocationSource, ChangeCallback
{
   /** GPS Datenquelle. */
   public static int mode = 0;
   /**
    * Time of the last blink toggle in milliseconds, shared by all providers.
    */
   private static long lastToggle;

   /** Offset des Höhenmesser. */
   protected static int altitudeOffset = 0;

   /**
    * Fix state seen at the previous check. It is static, so it carries over a provider switch.
    */
   private static long lastFixState;

   /** Referenz auf einen GPS Provider. */
   public static LocationProvider instance = null;

   /** Liste aller Beobachter. */
   protected Vector listeners = new Vector();

   /**
    * Set once a provider has been created or auto-detection has finished. While it is false,
    * getProvider runs detection again.
    */
   protected static boolean initialized;


   public boolean isUsingOrientation()
   {
      return false;
   }


   public boolean hasCompass()
   {
      return false;
   }


   /** @param useCompass wird auf dieser Ebene ignoriert */
   public void setOrientationEnabled(final boolean useCompass)
   {}


   /** Verwerft den aktuellen Provider für den Wechsel der Datenquelle. */
   public static void reset()
   {
      // Clearing the flag forces getProvider to detect the source again.
      initialized = false;
      if (instance != null)
      {
         // Listeners are dropped here, whereas a mode switch in createProvider hands them to the
         // new provider.
         instance.stop();
         if (instance.listeners != null)
            instance.listeners.removeAllElements();
         instance = null;
      }
   }


   /**
    * Liefert den aktuellen Location Provider oder einen neu erzeugten.
    * 
    * @return die Instanz zur Verwendung
    * @throws ClassNotFoundException
    * @throws InstantiationException
    * @throws IllegalAccessException
    */
   public static LocationProvider getProvider() throws ClassNotFoundException,
         IllegalAccessException, InstantiationException
   {
      // try to detect the desired gps source
      detectSource();
      return createProvider(mode);
   }


   /**
    * Erzeugt einen neuen Provider.
    * 
    * @param mode the new GPS source mode
    * @return the new provider instance
    * @throws ClassNotFoundException thrown on class not found
    * @throws IllegalAccessException thrown on illegal access
    * @throws InstantiationException thrown on invalid instantiation
    */
   public static LocationProvider createProvider(final int mode) throws ClassNotFoundException,
         IllegalAccessException, InstantiationException
   {
      // remember current listeners if preferences change causes
      // changing a provider.
      Vector listeners = null;
      // check if we need to change the provider
      if(instance!=null && LocationProvider.mode!=mode)
      {
         // The old provider is stopped before it is replaced, and its listeners are handed to the
         // new one below.
         instance.stop();
         listeners = instance.listeners;
         instance = null;
      }
      if (instance == null)
      {
         // create new provider if none is present.
         LocationProvider.mode = mode;
         // Set even when the mode matches no case. Then instance stays null and null is returned.
         initialized = true;
         switch (LocationProvider.mode)
         {
            case 1:
               instance = new GpsReceiver();
               LocationProvider.mode = 1;
               break;

            case 2:
               // Loaded by name, so this case throws ClassNotFoundException when the class is
               // absent.
               instance = (LocationProvider) Class.forName("unnamed.JsrLocationProvider").newInstance();
               LocationProvider.mode = 2;
               break;

            case 4:
               instance = new GpsReceiver("comm:AT5;baudrate=9600", true);
               break;
         }
         if (instance != null)
         {
            // in thise case we switched the provider so
            // reassign old listeners to new provider.
            if (listeners!=null && instance.listeners.size() == 0)
               instance.listeners = listeners;
            // These properties are defined each time a provider is created. The manual
            // onValueChanged calls apply the stored values at once instead of waiting for a
            // change.
            PropertyManager.getInstance().defineProperty(
                  "alt_adjustment",
                  "-47",
                  new PropertySpec(72, 3, 2, null, null, instance, "Höhenkorrektur"));
            // simulate property change
            instance.onValueChanged("alt_adjustment");
            PropertyManager.getInstance().defineProperty(
                  "agps",
                  "true",
                  new PropertySpec(8, 2, 2, "A-GPS Unterstützung", null,
                        "A-GPS Unterstützung"));
            PropertyManager.getInstance().defineProperty(
                  "use orientation",
                  "true",
                  new PropertySpec(8, 2, 2, "Kompass verwenden", null,
                  "Kompass verwenden"));
            PropertyManager.getInstance().defineProperty(
                  "coordinate format",
                  "0",
                  new PropertySpec(
                        72,
                        1,
                        2,
                        "Legt das Standard GPS Koordinatenformat f\u00fcr die Anzeige von Koordinaten fest.",
                        new EnumValidator(GeoPosition.FORMATS), instance, "Koordinaten Format"));
            // simulate property change
            instance.onValueChanged("coordinate format");
         }
      }
      return instance;
   }


   public static int getMode()
   {
      return mode;
   }


   public static void toggleBlinkState()
   {
      final long now = System.currentTimeMillis();
      // Toggles at most once every 500 ms, and only when a blink was requested.
      if (now - lastToggle > 500 && BasePane.blinkPending)
      {
         BasePane.blinkState = !BasePane.blinkState;
         BasePane.blinkPending = false;
         lastToggle = now;
      }
   }


   public abstract GpsUpdate getLastFix();


   public abstract int getFixState();


   public abstract void start(final int mode);


   public abstract void stop();


   /**
    * Verbindet die GPS Quelle. Der Modus wählt bei Empfängern das Gerät: 1 gespeichertes Gerät,
    * 2 gespeichertes Gerät (GPS ein/aus), 3 neue Gerätesuche.
    */
   public void connect(final int mode)
   {
      start(mode);
   }


   /** Ob die Quelle beim Start ohne gespeicherte Verbindung verbunden wird. */
   public boolean isAutoConnect()
   {
      return false;
   }


   /** {@inheritDoc} */
   @Override
   public void addListener(final FixObserver listener)
   {
      synchronized (listeners)
      {
         // Duplicates, as judged by Vector.contains, are ignored. The list stays sorted by
         // descending priority, and a new listener goes before existing ones of equal priority:
         // priorities 5,3,3 plus a new 3 give 5,new,3,3.
         if (!listeners.contains(listener))
         {
            // check where this listener needs to be inserted that
            // the higher priority observers will be called first.
            int n;
            for (n = 0; n < listeners.size(); n++)
            {
               final FixObserver o = (FixObserver) listeners.elementAt(n);
               if (o != null && o.getPriority() <= listener.getPriority())
                  break;
            }
            listeners.insertElementAt(listener, n);
         }
      }
   }


   /** {@inheritDoc} */
   @Override
   public void removeListener(final FixObserver listener)
   {
      synchronized (listeners)
      {
         listeners.removeElement(listener);
      }
   }


   /** korrigiert die Höhe des Satelliten. */
   protected void adjustAltitude(final GpsUpdate position)
   {
      if (position != null && position.isValid())
      {
         final GeoPosition geo = position.getPosition();
         // The altitude is truncated to whole metres before the offset is added.
         int alt = (int) geo.getAltitude();
         alt += altitudeOffset;
         geo.setAltitude(alt);
      }
   }


   public static void notifyLastFix()
   {
      if (instance != null)
      {
         try
         {
            // Exceptions, including those from getLastFix, are printed and not passed on.
            instance.notifyLocation(instance.getLastFix());
         } catch (Exception e)
         {
            e.printStackTrace();
         }
      }
   }


   private void checkFixState()
   {
      // Only state 1 counts as a fix. Any other state resets the compass state, and entering state
      // 1 from another state shows the default screen.
      final int current = getFixState();
      if (current != 1)
         CompassSensor.state = 0;
      else
         // a new fix was reached
         if (lastFixState != current)
            GuiMaster.showDefaultScreen();
      lastFixState = current;
   }


   /** Informiert über einen Providerwechsel. */
   protected void notifyProviderState(final LocationProvider provider)
   {
      checkFixState();
      synchronized (listeners)
      {
         // Unlike notifyLocation, a listener exception here ends the loop and reaches the caller.
         for (final Enumeration e = listeners.elements(); e.hasMoreElements();)
         {
            final FixObserver l = (FixObserver) e.nextElement();
            if (l != null)
               l.onLocationChanged(provider, null);
         }
      }
   }


   /** Benachrichtigt über eine Lageänderung. */
   protected void notifyLocation(final GpsUpdate position)
   {
      checkFixState();
      synchronized (listeners)
      {
         // Iterates under the list lock. Each listener's Throwable is logged so the remaining
         // listeners are still called.
         for (final Enumeration e = listeners.elements(); e.hasMoreElements();)
         {
            final FixObserver l = (FixObserver) e.nextElement();
            if (l != null)
            {
               try
               {
                  l.onLocationChanged(this, position);
               } catch (final Throwable t)
               {
                  t.printStackTrace();
                  Log.error("Notify LocationListener failed! " + l, t);
               }
            }
         }
      }
   }


   /**
    * Propertiesänderung.
    * 
    * @param name name of the preference that has been changed
    * @see ChangeCallback#onValueChanged(String)
    */
   @Override
   public synchronized void onValueChanged(final String name)
   {
      if (name.equals("alt_adjustment"))
      {
         // Values of 100 or more, or -100 or less, are ignored and the previous offset stays in
         // effect.
         int adjustment = PropertyManager.getInstance().getPropertyInt("alt_adjustment");
         // plausibility range is between -100 and 100 meter height difference
         if (adjustment < 100 && adjustment > -100)
            altitudeOffset = adjustment;
      }
      if (name.equals("coordinate format"))
         GeoPosition.format = GeoPosition.parseFormat(PropertyManager.getInstance().getProperty("coordinate format"));
   }


   /** versucht zu dedektieren welche Art von GPS Empfänger genutzt wird. */
   private static void detectSource()
   {
      // Runs only until initialized is set. The explicit sources 1 and 2 map to modes 1 and 4 and
      // leave initialized false.
      if (!initialized)
      {
         mode = 0;
         // Any exception is swallowed, leaving mode as set so far, which is 0 if the failure comes
         // before a source is chosen.
         try
         {
            final EnumValidator v = new EnumValidator(System.getProperty("com.sonyericsson.imei") == null ? Resources.GPS_SOURCES
                  : Resources.GPS_SOURCES_SONYERICSSON);
            PropertyManager.getInstance().defineProperty(
                  "gps source",
                  "0",
                  new PropertySpec(72, 3,
                        DeviceInfo.getInstance().mode | 2,
                        "Gibt an, welche GPS Anbindung verwendet werden soll.", v, "GPS Quelle",
                        PropertyManager.restartCallback));
            int prop = PropertyManager.getInstance().getPropertyInt("gps source");
            // Devices of vendor 5 without the Bluetooth module always fall back to auto-detection.
            if (DeviceInfo.isVendor(5) && AppContext.getInstance().getModule("Bluetooth") == null)
            {
               prop = 0; // auto detect
            }
            if (prop == 1)
            {
               mode = 1;
            } else
               if (prop == 2)
               {
                  mode = 4;
               } else // auto detect
               {
                  // Auto-detection gives mode 2 when the internal GPS class loads, else mode 1 when class c
                  // loads, else mode 0.
                  if (mode == 0)
                  {
                     try
                     {
                        Class.forName("unnamed.GpsLocationProvider"); //$NON-NLS-1$
                        mode = 2;
                     } catch (final Throwable t)
                     {
                        try
                        {
                           Class.forName("c"); //$NON-NLS-1$
                           mode = 1;
                        } catch (final Throwable unt)
                        {
                           // no GPS source found
                           mode = 0;
                        }
                     }
                  }
                  initialized = true;
               }
         } catch (final Exception e)
         {}
      }
   }


   /** {@inheritDoc} */
   @Override
   public String toString()
   {
      return "LocationProvider";
   }


   /** {@inheritDoc} */
   @Override
   public boolean equals(final Object o)
   {
      // Equality is by toString, so instances of subclasses that keep this toString compare equal
      // to each other.
      return o != null ? toString().equals(o.toString()) : false;
   }
}
