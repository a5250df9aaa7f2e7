package unnamed;

import java.io.IOException;

/**
 * Turns the NMEA sentences of a SentenceSource into fixes.
 */
public interface GpsTransport
{
   void setSentenceSource(SentenceSource source);

   /**
    * Reads until the latest fix is available. Callers check isValid() to tell a new fix from the
    * previous one.
    */
   GpsUpdate readGpsInformation() throws IOException, InterruptedException, MessageException;
}
