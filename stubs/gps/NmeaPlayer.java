package gps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Stand-in for the sending side of a GPS receiver: plays the NMEA sentences of a file (a path, or
 * else a class path resource), one a line, into a connection, pause ms apart, on its own thread.
 * Lines starting with '#' are left out. It ends with the file, or with repeat when the connection
 * is closed.
 */
public class NmeaPlayer implements Runnable
{
   private final String file;
   private final OutputStream out;
   private final long pause;
   private final boolean repeat;


   public NmeaPlayer(final String file, final OutputStream out, final long pause, final boolean repeat)
   {
      this.file = file;
      this.out = out;
      this.pause = pause;
      this.repeat = repeat;
   }


   public Thread start()
   {
      final Thread t = new Thread(this, "NmeaPlayer " + file);
      t.setDaemon(true);
      t.start();
      return t;
   }


   static InputStream open(final String file) throws IOException
   {
      final InputStream in = new File(file).isFile() ? new FileInputStream(file) : NmeaPlayer.class.getResourceAsStream(file);
      if (in == null)
         throw new IOException("no such file: " + file);
      return in;
   }


   @Override
   public void run()
   {
      try
      {
         do
            playOnce();
         while (repeat);
      } catch (final Exception e)
      {
         // the connection was closed: the receiver stops sending
      }
   }


   private void playOnce() throws Exception
   {
      final BufferedReader r = new BufferedReader(new InputStreamReader(open(file), "US-ASCII"));
      try
      {
         String line;
         while ((line = r.readLine()) != null)
         {
            if (line.length() == 0 || line.startsWith("#"))
               continue;
            out.write((line + "\r\n").getBytes("US-ASCII"));
            out.flush();
            Thread.sleep(pause);
         }
      } finally
      {
         r.close();
      }
   }
}
