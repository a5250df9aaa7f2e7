/*
 * Opens an RFCOMM socket to a Bluetooth serial port service from a btspp URL and offers it as a
 * stream connection that supports only reading and closing.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import javax.microedition.io.StreamConnection;

/**
 * Connection to the serial port service of a Bluetooth device, opened by a
 * "btspp://ADDRESS:UUID" URL as BtServiceRecord writes it.
 */
public class BtSppConnection implements StreamConnection
{
   private final BluetoothSocket socket;


   public BtSppConnection(final String url) throws IOException
   {
      final String rest = url.substring("btspp://".length());
      final int colon = rest.indexOf(':');
      // The address must be exactly twelve hex digits with no colons, so the first colon after the
      // scheme is at index 12.
      if (colon != 12)
         throw new IOException("Invalid Bluetooth URL: " + url);
      final StringBuffer address = new StringBuffer();
      // Pairs the digits, upper-cases them and joins them with colons, so 0012a3b4c5d6 becomes
      // 00:12:A3:B4:C5:D6.
      for (int i = 0; i < 12; i += 2)
         address.append(i > 0 ? ":" : "").append(rest.substring(i, i + 2).toUpperCase());
      // Parameters after a semicolon are left out of the UUID.
      int end = rest.indexOf(';');
      final UUID uuid = UUID.fromString(rest.substring(colon + 1, end >= 0 ? end : rest.length()));
      final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      if (adapter == null)
         throw new IOException("No Bluetooth");
      // A running discovery slows a connection, so it is stopped first.
      adapter.cancelDiscovery();
      socket = adapter.getRemoteDevice(address.toString()).createRfcommSocketToServiceRecord(uuid);
      socket.connect();
   }


   @Override
   public InputStream openInputStream() throws IOException
   {
      return socket.getInputStream();
   }


   @Override
   public void close() throws IOException
   {
      socket.close();
   }
}
