package unnamed;

import java.io.IOException;

/**
 * Source of NMEA sentences, one per line, such as a GPS receiver's connection.
 */
public interface SentenceSource
{
   /** Whether sentences keep arriving, to be polled with readSentence. */
   boolean isStreaming();

   /** Waits for the next sentence; null when the source has ended. */
   String nextSentence();

   /** Connects, unless connected already; the first read connects too. */
   void open() throws IOException;

   /** The next complete sentence, or null when none has arrived yet. */
   String readSentence() throws IOException;

   void close();
}
