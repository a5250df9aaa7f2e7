package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * NMEA sentences from the connection of a receiver, given by its URL ("comm:PORT;baudrate=N" for a
 * serial port, "btspp://ADDRESS:UUID" for a Bluetooth receiver). It connects on open or on the
 * first read. Only the URL and the port choice are kept when it is stored.
 */
public class PortSentenceSource implements SentenceSource, Serializable
{
   private static final long serialVersionUID = 1L;

   private final String url;
   /** With a serial port that cannot be opened, try the other ports of the device. */
   private final boolean autoSelect;

   private transient StreamConnection connection;
   private transient InputStream in;
   private transient StringBuffer line;
   private transient boolean closed;


   public PortSentenceSource(final String url, final boolean autoSelect)
   {
      this.url = url;
      this.autoSelect = autoSelect;
   }


   @Override
   public boolean isStreaming()
   {
      return true;
   }


   @Override
   public String nextSentence()
   {
      try
      {
         String s;
         while ((s = readSentence()) == null)
            Thread.sleep(60);
         return s;
      } catch (final Exception e)
      {
         return null;
      }
   }


   /** Reads what has arrived without blocking; returns a sentence once its line is complete. */
   @Override
   public synchronized String readSentence() throws IOException
   {
      if (closed)
         throw new IOException("closed: " + url);
      open();
      while (in.available() > 0)
      {
         final int c = in.read();
         if (c < 0)
            break;
         if (c == '\n' || c == '\r')
         {
            if (line.length() > 0)
            {
               final String s = line.toString();
               line.setLength(0);
               return s;
            }
         } else
            line.append((char) c);
      }
      return null;
   }


   @Override
   public synchronized void open() throws IOException
   {
      if (in != null)
         return;
      try
      {
         connection = (StreamConnection) ConnectionFactory.open(url, Connector.READ);
      } catch (final IOException e)
      {
         if (!autoSelect || !url.startsWith("comm:"))
            throw e;
         connection = openOtherPort(e);
      }
      in = connection.openInputStream();
      line = new StringBuffer();
   }


   /** Tries the ports the device lists in "microedition.commports" with the same parameters. */
   private StreamConnection openOtherPort(final IOException failure) throws IOException
   {
      final String ports = System.getProperty("microedition.commports");
      final int p = url.indexOf(';');
      final String params = p >= 0 ? url.substring(p) : "";
      if (ports != null)
      {
         final Tokenizer t = new Tokenizer(ports, ",");
         while (t.hasMoreTokens())
         {
            try
            {
               return (StreamConnection) ConnectionFactory.open("comm:" + t.nextToken().trim() + params,
                     Connector.READ);
            } catch (final IOException e)
            {
               // try the next port
            }
         }
      }
      throw failure;
   }


   @Override
   public synchronized void close()
   {
      try
      {
         if (in != null)
            in.close();
         if (connection != null)
            connection.close();
      } catch (final IOException e)
      {
         Log.logException("close " + url, e);
      }
      in = null;
      connection = null;
      closed = true;
   }


   @Override
   public String toString()
   {
      return url;
   }
}
