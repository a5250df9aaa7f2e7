package gps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for a GPS receiver on a serial port: the port ("comm:PORT" in the app) is a named pipe
 * that the system property comm.PORT names. While the app has the port open, the receiver plays
 * the NMEA sentences of a file into it again and again (NmeaPlayer), pause ms apart; it waits for
 * the next opening when the app closes the port.
 */
public class SerialGps implements Runnable
{
   private final File port;
   private final String file;
   private final long pause;


   private SerialGps(final File port, final String file, final long pause)
   {
      this.port = port;
      this.file = file;
      this.pause = pause;
   }


   /** Connects a receiver to the port and switches it on. */
   public static void plugIn(final String portName, final String file, final long pause) throws Exception
   {
      final File dir = File.createTempFile("comm", "");
      dir.delete();
      dir.mkdirs();
      dir.deleteOnExit();
      final File port = new File(dir, portName);
      port.deleteOnExit();
      if (new ProcessBuilder(new String[] { "mkfifo", port.getPath() }).start().waitFor() != 0)
         throw new IOException("mkfifo " + port);
      System.setProperty("comm." + portName, port.getPath());
      final Thread t = new Thread(new SerialGps(port, file, pause), "SerialGps " + portName);
      t.setDaemon(true);
      t.start();
   }


   @Override
   public void run()
   {
      try
      {
         while (true)
         {
            // opening waits for the app to open the port
            final FileOutputStream out = new FileOutputStream(port);
            new NmeaPlayer(file, out, pause, true).run();
            try
            {
               out.close();
            } catch (final IOException e)
            {
               // the app has closed the port already
            }
         }
      } catch (final IOException e)
      {
         // the port is gone
      }
   }
}
