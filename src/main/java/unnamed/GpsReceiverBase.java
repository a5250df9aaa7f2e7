package unnamed;

/**
 * GPS provider for external receivers: reads the NMEA sentences of a SentenceSource through a
 * GpsTransport on its own thread and hands the valid fixes to the observers.
 * <p>
 * Fix state 3 while not connected, 2 while connected without a fix (also when no valid fix came
 * for FIX_TIMEOUT ms), 1 with a fix.
 * </p>
 */
public abstract class GpsReceiverBase extends LocationProvider implements Runnable
{
   private static final long FIX_TIMEOUT = 10000;

   private volatile SentenceSource source;
   private GpsUpdate lastFix;
   private volatile int fixState = 3;


   /** The parser for the sentences of one connection. */
   protected abstract GpsTransport createTransport();


   /**
    * The source to read from, or null when there is none.
    *
    * @param mode 1 or 2 use the stored receiver, 3 searches for one
    */
   protected abstract SentenceSource createReader(int mode);


   @Override
   public GpsUpdate getLastFix()
   {
      return lastFix;
   }


   @Override
   public int getFixState()
   {
      return fixState;
   }


   /**
    * Opens the receiver chosen by mode and starts reading. Does nothing while connected.
    *
    * @throws IllegalStateException when no receiver was found or chosen, or it can't be opened
    */
   @Override
   public void start(final int mode)
   {
      synchronized (this)
      {
         if (source != null)
            return;
      }
      final SentenceSource s = createReader(mode);
      if (s == null)
         throw new IllegalStateException("Kein GpsReader gefunden!");
      try
      {
         s.open();
      } catch (final java.io.IOException e)
      {
         s.close();
         throw new IllegalStateException("GPS: " + e);
      }
      synchronized (this)
      {
         source = s;
         fixState = 2;
         new Thread(this, "GpsReceiver").start();
      }
      notifyLocation(null);
   }


   @Override
   public void stop()
   {
      final SentenceSource s;
      synchronized (this)
      {
         s = source;
         source = null;
      }
      if (s != null)
      {
         s.close();
         fixState = 3;
         lastFix = null;
         notifyLocation(null);
         AppContext.cleanup();
      }
   }


   /** Reading loop of one connection; it ends with stop or when the connection fails. */
   @Override
   public void run()
   {
      final SentenceSource s = source;
      final GpsTransport transport = createTransport();
      long lastValid = System.currentTimeMillis();
      try
      {
         transport.setSentenceSource(s);
         while (source == s)
         {
            GpsUpdate update;
            try
            {
               update = transport.readGpsInformation();
            } catch (final MessageException e)
            {
               // nothing readable for a while
               update = null;
            }
            if (source != s)
               break;
            final long now = System.currentTimeMillis();
            if (update != null && update.isValid() && update.isPositionKnown())
            {
               lastValid = now;
               fixState = 1;
               lastFix = update;
               toggleBlinkState();
               CompassSensor.setFix(update);
               adjustAltitude(update);
               notifyLocation(update);
            } else if (fixState == 1 && now - lastValid > FIX_TIMEOUT)
            {
               fixState = 2;
               notifyLocation(null);
            }
         }
      } catch (final Throwable t)
      {
         if (source == s)
            Log.logException("GPS connection lost", t);
      }
      if (source == s)
         stop();
   }
}
