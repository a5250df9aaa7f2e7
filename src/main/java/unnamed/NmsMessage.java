package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.pim.ContactList;

import android.telephony.SmsManager;

import fendelor.nms.NmsManager;

/**
 * A navigation message (NMS): a text with a position. Status and emergency messages go by data SMS
 * to a phone number on the NMS port, addressed messages by HTTP POST to a web address. Templates
 * (flag 0x100) are stored messages that new ones are made from. Received messages and templates are
 * kept in "nms.txt" in the app folder, one line each.
 * <p>
 * Line format (SMS payload, HTTP body, store and export alike): fields separated by ';': "NMS",
 * flags (decimal: 1 status, 2 addressed, 4 emergency, 8 with template texts, 0x100 template),
 * latitude and longitude in decimal degrees (both empty without a position), address, sender, text,
 * then the template texts. Inside a field '\' is written "\\", ';' "\;" and a line break "\n".
 * </p>
 */
public class NmsMessage
{
   public static final String[] typeNames = { "Status", "Adressiert", "Hilferuf" };

   private static Vector store;
   private static boolean pimEnabled;
   private static boolean autoUpdate;
   private static ContactList contacts;

   private int flags;
   public String sender;
   private String address;
   private String text;
   private GeoPosition position;
   public String[] templateTexts;


   public NmsMessage(int flags, String sender, String address, String text, GeoPosition position)
   {
      this.flags = flags;
      this.sender = sender;
      this.address = address == null ? "" : address;
      this.text = text == null ? "" : text;
      this.position = position;
   }


   /** Reads a line written by serialize. */
   public NmsMessage(String line)
   {
      Vector f = new Vector();
      StringBuffer field = new StringBuffer();
      for (int i = 0; i < line.length(); i++)
      {
         char c = line.charAt(i);
         if (c == '\\' && i + 1 < line.length())
         {
            c = line.charAt(++i);
            field.append(c == 'n' ? '\n' : c);
         } else if (c == ';')
         {
            f.addElement(field.toString());
            field.setLength(0);
         } else
            field.append(c);
      }
      f.addElement(field.toString());
      if (f.size() < 7 || !"NMS".equals(f.elementAt(0)))
         throw new IllegalArgumentException("Keine NMS: " + line);
      flags = Integer.parseInt((String) f.elementAt(1));
      String lat = (String) f.elementAt(2);
      String lon = (String) f.elementAt(3);
      if (lat.length() > 0 && lon.length() > 0)
         position = new GeoPosition(Double.parseDouble(lat), Double.parseDouble(lon), -1F);
      address = (String) f.elementAt(4);
      String s = (String) f.elementAt(5);
      sender = s.length() > 0 ? s : null;
      text = (String) f.elementAt(6);
      if (f.size() > 7)
      {
         templateTexts = new String[f.size() - 7];
         for (int i = 0; i < templateTexts.length; i++)
            templateTexts[i] = (String) f.elementAt(i + 7);
      }
   }


   /** Whether the phone's contacts may be used ("use PIM"). */
   public static boolean isSupported()
   {
      return pimEnabled;
   }


   public static void configure(boolean usePim)
   {
      pimEnabled = usePim;
   }


   /** True once after a message with a position arrived, so the map is redrawn. */
   public static synchronized boolean isAutoUpdate()
   {
      boolean update = autoUpdate;
      autoUpdate = false;
      return update;
   }


   /** A pending update drops the contacts read so far; they are read again when next needed. */
   public static synchronized void setUpdatePending(boolean pending)
   {
      if (pending)
         contacts = null;
   }


   public static synchronized ContactList getContacts()
   {
      if (contacts == null)
         contacts = (ContactList) ContactListFactory.getInstance().createList(1, 1);
      return contacts;
   }


   /** Stores a message that arrived by SMS from sender. */
   public static void receive(String line, String sender) throws IOException
   {
      NmsMessage m = new NmsMessage(line);
      m.sender = sender;
      m.flags &= ~0x100;
      m.save();
      synchronized (NmsMessage.class)
      {
         autoUpdate |= m.position != null;
      }
   }


   /** The stored messages with a flag of the mask. */
   public static NmsMessage[] getMessages(int flagMask)
   {
      Vector all = store();
      synchronized (all)
      {
         Vector found = new Vector();
         for (int i = 0; i < all.size(); i++)
         {
            NmsMessage m = (NmsMessage) all.elementAt(i);
            if ((m.flags & flagMask) != 0)
               found.addElement(m);
         }
         NmsMessage[] result = new NmsMessage[found.size()];
         found.copyInto(result);
         return result;
      }
   }


   public static NmsMessage[] getAll()
   {
      Vector all = store();
      synchronized (all)
      {
         NmsMessage[] result = new NmsMessage[all.size()];
         all.copyInto(result);
         return result;
      }
   }


   public static void deleteAll(int flagMask) throws IOException
   {
      Vector all = store();
      synchronized (all)
      {
         for (int i = all.size() - 1; i >= 0; i--)
            if ((((NmsMessage) all.elementAt(i)).flags & flagMask) != 0)
               all.removeElementAt(i);
         write(all);
      }
   }


   public void delete() throws IOException
   {
      Vector all = store();
      synchronized (all)
      {
         all.removeElement(this);
         write(all);
      }
   }


   public void save() throws IOException
   {
      Vector all = store();
      synchronized (all)
      {
         if (!all.contains(this))
            all.addElement(this);
         write(all);
      }
   }


   /**
    * Sends the message: addressed ones by HTTP POST to the address ("http://" is added when it has
    * no scheme), the others by data SMS to the number on the NMS port.
    */
   public void send() throws IOException
   {
      byte[] data = serialize(false, false).getBytes("UTF-8");
      if (isAddressed())
      {
         HttpConnection c = (HttpConnection) ConnectionFactory.open(address.indexOf("://") > 0 ? address : "http://" + address);
         try
         {
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            OutputStream out = c.openOutputStream();
            out.write(data);
            out.close();
            if (c.getResponseCode() != 200)
               throw new IOException("NMS: HTTP " + c.getResponseCode());
         } finally
         {
            c.close();
         }
      } else
      {
         if (address.length() == 0)
            throw new IOException("NMS: keine Nummer");
         SmsManager.getDefault().sendDataMessage(address, null, (short) NmsManager.getPort(), data, null, null);
      }
   }


   public String serialize(boolean withTemplateTexts, boolean withSender)
   {
      StringBuffer b = new StringBuffer("NMS;").append(flags).append(';');
      if (position != null)
         b.append(position.getLatitude()).append(';').append(position.getLongitude()).append(';');
      else
         b.append(";;");
      append(b, address);
      append(b, withSender && sender != null ? sender : "");
      escape(b, text);
      if (withTemplateTexts && templateTexts != null)
         for (int i = 0; i < templateTexts.length; i++)
         {
            b.append(';');
            escape(b, templateTexts[i] == null ? "" : templateTexts[i]);
         }
      return b.toString();
   }


   public boolean isExportable()
   {
      return isTemplate();
   }


   /** A message with a recipient can be sent at once. */
   public boolean isEnabled()
   {
      return address.length() > 0;
   }


   public boolean isVisible()
   {
      return getTitle().length() > 0;
   }


   public String getTitle()
   {
      return text.length() > 0 ? text : typeNames[isEmergency() ? 2 : isAddressed() ? 1 : 0];
   }


   public String getName()
   {
      return sender != null ? sender : getTitle();
   }


   public boolean isTemplate()
   {
      return (flags & 0x100) != 0;
   }


   public int getFlags()
   {
      return flags;
   }


   public void setFlags(int flags)
   {
      this.flags = flags;
   }


   public GeoPosition getPosition()
   {
      return position;
   }


   public String getText()
   {
      return text;
   }


   public String getAddress()
   {
      return address;
   }


   public void set(String address, String text, GeoPosition position)
   {
      this.address = address;
      this.text = text;
      this.position = position;
   }


   public boolean isStatus()
   {
      return (flags & 1) != 0;
   }


   public boolean isAddressed()
   {
      return (flags & 2) != 0;
   }


   public boolean isEmergency()
   {
      return (flags & 4) != 0;
   }


   public boolean hasTemplateTexts()
   {
      return (flags & 8) != 0;
   }


   private static void append(StringBuffer b, String s)
   {
      escape(b, s);
      b.append(';');
   }


   private static void escape(StringBuffer b, String s)
   {
      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         if (c == '\\' || c == ';')
            b.append('\\').append(c);
         else if (c == '\n')
            b.append("\\n");
         else if (c != '\r')
            b.append(c);
      }
   }


   private static File storeFile()
   {
      AppContext context = AppContext.getInstance();
      if (context == null)
         return null;
      return new File(FileCheck.toLocalPath(StringUtil.ensureSlash(context.getDirectory("app")) + "nms.txt"));
   }


   private static synchronized Vector store()
   {
      if (store == null)
      {
         store = new Vector();
         File file = storeFile();
         if (file != null && file.exists())
         {
            try
            {
               BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
               try
               {
                  String line;
                  while ((line = in.readLine()) != null)
                     if (line.length() > 0)
                        store.addElement(new NmsMessage(line));
               } finally
               {
                  in.close();
               }
            } catch (Exception e)
            {
               Log.error("NMS laden fehlgeschlagen", e);
            }
         }
      }
      return store;
   }


   private static void write(Vector all) throws IOException
   {
      File file = storeFile();
      if (file == null)
         return;
      PrintStream out = new PrintStream(new FileOutputStream(file), false, "UTF-8");
      try
      {
         for (int i = 0; i < all.size(); i++)
            out.println(((NmsMessage) all.elementAt(i)).serialize(true, true));
      } finally
      {
         out.close();
      }
   }
}
