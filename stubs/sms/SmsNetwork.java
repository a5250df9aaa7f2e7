// Stand-in for the phone network's side of data SMS: delivers a message to the phone as the
// platform does, a DATA_SMS_RECEIVED broadcast for "sms://localhost:PORT" carrying the 3GPP
// SMS-DELIVER PDU (8-bit data, ports in the user data header) in its "pdus" extra. Sent messages
// are recorded by Robolectric's SmsManager shadow.
package sms;

import java.io.ByteArrayOutputStream;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

public final class SmsNetwork {
    private SmsNetwork() {
    }

    /** Delivers data from the number to the phone's data SMS port. */
    public static void deliver(Context context, String from, int port, byte[] data) {
        Intent intent = new Intent(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION, Uri.parse("sms://localhost:" + port));
        intent.putExtra("pdus", new Object[] { pdu(from, port, data) });
        intent.putExtra("format", "3gpp");
        context.sendBroadcast(intent);
    }

    /** An SMS-DELIVER PDU without service centre address. */
    static byte[] pdu(String from, int port, byte[] data) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        b.write(0x44); // SMS-DELIVER, no more messages, user data header present
        String digits = from.startsWith("+") ? from.substring(1) : from;
        b.write(digits.length());
        b.write(from.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            int lo = digits.charAt(i) - '0';
            int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            b.write(hi << 4 | lo);
        }
        b.write(0); // protocol
        b.write(4); // 8-bit data
        byte[] time = { 0x52, 0x10, 0x51, 0x21, 0x03, 0x00, 0x00 };
        b.write(time, 0, time.length);
        b.write(7 + data.length);
        byte[] header = { 6, 5, 4, (byte) (port >> 8), (byte) port, (byte) (port >> 8), (byte) port };
        b.write(header, 0, header.length);
        b.write(data, 0, data.length);
        return b.toByteArray();
    }
}
