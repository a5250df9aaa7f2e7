package unnamed;

import java.util.UUID;

/**
 * A Bluetooth UUID given by its short (16 or 32 bit) value on the Bluetooth base UUID.
 */
public class BtUuid
{
   /** L2CAP, which every service uses, so a search for it finds all services. */
   public static final long L2CAP = 0x0100L;

   /** Serial Port Profile, the service of GPS receivers. */
   static final BtUuid SERIAL_PORT = new BtUuid(0x1101L);

   final long value;


   public BtUuid(final long value)
   {
      this.value = value;
   }


   public UUID toUUID()
   {
      return new UUID((value << 32) | 0x1000L, 0x800000805F9B34FBL);
   }


   /** Whether a service with this UUID is found by a search for this one. */
   public boolean matches(final UUID uuid)
   {
      return value == L2CAP || toUUID().equals(uuid);
   }
}
