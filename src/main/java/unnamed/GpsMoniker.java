package unnamed;

/**
 * A GPS receiver found by the device search: its name and the connection URL of its serial port
 * service.
 */
public class GpsMoniker
{
   final String name;
   final String url;


   public GpsMoniker(final String name, final String url)
   {
      this.name = name;
      this.url = url;
   }


   /** The source that reads this receiver's sentences; it connects on the first read. */
   public SentenceSource createSource()
   {
      return new PortSentenceSource(url, false);
   }
}
