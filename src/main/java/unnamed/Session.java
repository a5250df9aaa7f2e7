package unnamed;

import java.util.Random;

/**
 * The user's session with the tour server: a random key made on first use and kept in the
 * settings ("tour key"), sent with every request.
 */
public class Session
{
   private static Session instance;
   private String key;

   public static synchronized Session get()
   {
      if (instance == null)
         instance = new Session();
      return instance;
   }

   public synchronized String getKey()
   {
      if (key == null)
      {
         key = PropertyManager.getInstance().getProperty("tour key");
         if (key == null || key.length() == 0)
         {
            key = Long.toHexString(new Random().nextLong() & Long.MAX_VALUE);
            PropertyManager.getInstance().setProperty("tour key", key);
         }
      }
      return key;
   }
}
