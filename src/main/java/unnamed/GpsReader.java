package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads NMEA sentences line by line, either from an input stream or from a
 * sentence source, and parses the GPGGA and GPRMC sentences into fixes.
 * The result is available by invoking readGpsInformation().
 */
public class GpsReader implements GpsTransport {
 
  /** Count errors on checksum validation. */
  private int errorCount;
  
  /** Holds the input-stream. */
  private InputStream stream;
  
  /** Holds the streaming sentence source. */
  private SentenceSource sentenceSource = null;
  
  /** Reads lines from the input stream. */
  private LineReader reader = null;

  /** Last received GPS information. */
  private GpsFix lastFix = null;

  /** Holds the comma separated fields of a sentence. */
  private String[] fieldValues = new String[16];
  
  /** Used to wait for simultaneous sentences. */
  private String ggaSentence = null;
  
  /** Used to wait for simultaneous sentences. */
  private String rmcSentence = null;

  /** Time of the last flush of the stored sentences. */
  private long lastFlushTime = 0;


  /**
   * Constructor, registers the "blocking read" property.
   */
  public GpsReader() {
    // A failed registration is only logged. The reader still works, and open() falls back to
    // blocking reads when the lookup throws.
    try {
      PropertyManager.getInstance().defineProperty
          (
              "blocking read",
              "true",
              new PropertySpec
                  (
                      8,
                      2,
                      2,
                      null,
                      null,
                      "Blockierendes Lesen",
                      PropertyManager.restartCallback
                  )
          );
    }
    catch (Exception ex) {
      Log.logException("", ex);
    }
  }

  /**
   * Set a new SentenceSource. A streaming source is kept for reading,
   * otherwise its next sentence is stored directly.
   *
   * @param newSource SentenceSource
   */
  @Override
  public void setSentenceSource(SentenceSource newSource)
  {
    // A streaming source is polled line by line in readFix(). A non-streaming one gives a single
    // sentence, which is stored now and parsed on a later flush.
    if (newSource.isStreaming()) {
      sentenceSource = newSource;
    }
    else {
      String sentence = newSource.nextSentence();

      storeSentence(sentence);
    }
  }

  /**
   * Set the inputstream. The stream is read blocking or non-blocking,
   * depending on the "blocking read" property.
   */
  public void open(InputStream stream) {
    this.stream = stream;
    // Stays blocking if the property cannot be read.
    boolean blocking = true;
    try {
      blocking =
          PropertyManager.getInstance().getPropertyBoolean("blocking read");
    }
    catch (Exception ex) {
      Log.logException("", ex);
    }

    if (blocking) {
      // The blocking form reads through the character reader only. The non-blocking form also gets
      // the raw stream.
      reader = new LineReader
          (
              new InputStreamReader(stream),
              160
          );
    }
    else {
      reader = new LineReader
          (
              new InputStreamReader(stream),
              stream,
              160
          );
    }
  }

  /**
   * Reads one line and parses it.
   *
   * @throws IOException
   * @return GpsFix, or null if no line was read
   */
  private GpsFix readFix()
      throws IOException
  {
    String line = null;
    GpsFix fix = null;

    // A stream set by open() takes precedence over a sentence source. readGpsInformation()
    // ensures at least one of them is set.
    if (reader != null) {
      line = reader.readLine();
    }
    else {
      line = sentenceSource.readSentence();
    }

    // When no line is available, the fix is null and the caller sleeps and retries.
    if (line != null) {
      Log.logTrace(line);
      fix = parseLine(line);
    }

    return fix;
  }

  /**
   * Extract those sentences which need a simultaneous parsing from a record line.
   *
   * @param line String
   */
  private void storeSentence(String line) {
      // Only the latest GGA and latest RMC line are kept until the next flush. A newer line of the
      // same type replaces an unflushed one, and other sentence types are dropped.
      if (line != null) {
          if (line.startsWith("$")) {
              line = line.substring(1);
          }
          if (line.startsWith("GPGGA")) {
              ggaSentence = line;
          } else if (line.startsWith("GPRMC")) {
              rmcSentence = line;
          }
      }
  }

  /**
   * Parse a GpsFix from a received record line.
   *
   * @param record
   */
  private void parseSentence(String record) {
    int idx = 0;
    
    // Make sure $ is removed
    if (record.startsWith("$")) {
      record = record.substring(1);
    }
    
    // Initialize Fix, depending on first five chars
    GpsFix fix = null;
    if (record.startsWith("GPGGA")) {
      fix = new GgaFix();
    }
    else if (record.startsWith("GPRMC")) {
      fix = new RmcFix();
    }
    
    // Other sentence types are ignored without counting an error.
    if (fix != null) {
      // Check checksum
      char[] ca = record.toCharArray();
      int check = 0;
      // The checksum is the XOR of every character between '$' and '*'. Example: "AB" gives 0x41 ^
      // 0x42 = 0x03, which is compared as "03".
      while (idx < ca.length && ca[idx] != '*') {
        check ^= ca[idx++];
      }
      
      // Skip the check for messages without a checksum
      if (idx != ca.length) {
        // Compare encoded sum with calculated
        String encoded = Integer.toHexString(check);
        // Padding to two hex digits lets small sums match, e.g. 0xa becomes "0a". The comparison
        // ignores case.
        if (encoded.length() < 2) {
          encoded = "0" + encoded;
        }
        // A '*' followed by fewer than two characters counts as a checksum error.
        if (idx + 3 > ca.length) {
          errorCount++;
          return;
        }
        String expected = record.substring(idx + 1, idx + 3);
        if (!encoded.equalsIgnoreCase(expected)) {
          // checksum fail, skip
          errorCount++;
          return;
        }
      }
      
      // Copy fields from last gps info
      if (lastFix != null) {
        // Values this sentence leaves empty keep those of the previous fix, so GGA and RMC data
        // combine into one fix.
        fix.copyFrom(lastFix);
      }

      // Now go parse the fields
      try {
        // A field that fails to parse with an IllegalArgumentException (NumberFormatException
        // included) discards the whole fix and leaves lastFix unchanged.
        int cnt = StringUtil.splitInto(record, ',', fieldValues);
        
        // Protect on corrupt array
        if (cnt > fieldValues.length) {
          cnt = fieldValues.length;          
        }
        
        // Index 0 holds the sentence name, so fields are set from index 1.
        for (int i = 1; i < cnt; i++) {          
          fix.setField(i, fieldValues[i]);
        }

        // Force valid flag in fix      
        fix.setValid(true);

        // Only a fully parsed fix becomes the base for later sentences and the returned result.
        lastFix = fix;
      }
      catch (IllegalArgumentException ex) {
        Log.logWithCode("Invalid GPS data: " + record, 10);
      }
    }
  } 

  /**
   * Parses the stored sentences, if forced or if more than 200 ms
   * passed since the last flush.
   *
   * @param flushAll
   */
  private void flushSentences (boolean flushAll) {
    // Without force, stored sentences are parsed at most once per 200 ms. Lines arriving in
    // between overwrite stored lines of the same type.
    long currentTime = System.currentTimeMillis();
    if ((!flushAll && ((currentTime - lastFlushTime) > 200)) || flushAll) {
      // GGA is parsed before RMC. When both are stored, the RMC fix inherits the GGA values and
      // ends up in lastFix.
      if (ggaSentence != null) {
        parseSentence(ggaSentence);
        ggaSentence = null;
      }

      if (rmcSentence != null) {
        parseSentence(rmcSentence);
        rmcSentence = null;
      }

      // Updated only when a flush actually happens, so the 200 ms window counts from the last
      // parse.
      lastFlushTime = currentTime;
    }
  }

  /**
   * Parse each sentence received.
   *
   * @param sentences String[]
   * @return GpsFix
   */
  public GpsFix parseSentences(String[] sentences)  {
    // Drops leftovers from earlier calls so that only these sentences are parsed. lastFix still
    // carries over as the base.
    ggaSentence = null;
    rmcSentence = null;

    for (int i=0; i<sentences.length; i++) {
      storeSentence(sentences[i]);
    }

    if (ggaSentence != null || rmcSentence != null) {
      flushSentences(true);
    }

    // A copy, so the caller cannot alter the fix that later sentences build on.
    return (lastFix != null) ? (GpsFix) lastFix.copy() : null;
  }

  /**
   * Parse each sentence received.
   *
   * @param record String
   * @return GpsFix
   */
  private GpsFix parseLine(String record) {
    // Returns the latest parsed fix, which may come from an earlier line if this one was only
    // stored.
    storeSentence(record);

    if (ggaSentence != null || rmcSentence != null) {
      flushSentences(false);
    }

    return lastFix;      
  }


  // Interface methods

  /**
   * Reads lines until a fix is available, trying at most 101 times.
   *
   * @return GpsUpdate
   * @throws IOException from reading the stream
   * @throws InterruptedException while waiting between reads
   * @throws MessageException if there is nothing to read from or no fix was found
   */
  @Override
  public GpsUpdate readGpsInformation()
      throws IOException, InterruptedException, MessageException
  {
    // Needs a stream from open() or a streaming sentence source.
    if ((reader == null) && (sentenceSource == null)) {
      throw new MessageException("0081 readGpsInformation() - mReader==null");
    }
    // Only the valid and updated flags of the previous fix are cleared; its values stay as the
    // base.
    if (lastFix != null) {
      lastFix.reset();
    }
    // Each parsed sentence replaces lastFix, so only a fix other than this one is new.
    GpsFix previous = lastFix;
    int attempt = 0;
    // Up to 101 reads with a 60 ms sleep after each empty one, about 6 s in total before giving
    // up.
    do {
      attempt++;
      GpsFix fix = readFix();
      // Only a fix parsed in this call counts; the previous one, reset above, is not returned.
      if (fix != null && fix != previous) {
        return fix.copy();
      }
      Thread.sleep(60);
    }
    while (attempt <= 100);
    throw new MessageException("0082 readGpsInformation - too many invalid sentences! @",
                              "" + attempt);
  }

}
