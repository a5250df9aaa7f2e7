/*
 * Registers itself as a receiver of data SMS addressed to one port. It decodes each received part
 * as UTF-8 and passes the text and the sender's address to NmsMessage.receive. If the NMS list is
 * the current screen, it shows that list again. The port and the instance are static and set by
 * the constructor; start registers, shutdown unregisters, and unregister also forgets the
 * instance.
 */
package fendelor.nms;

import javax.microedition.midlet.MIDlet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import unnamed.GuiMaster;
import unnamed.Log;
import unnamed.NmsMessage;
import unnamed.Parent;

/**
 * Receives the navigation messages that arrive as data SMS on the NMS port ("SMS-Port") and
 * stores them; NmsMessage sends on the same port.
 */
public class NmsManager extends BroadcastReceiver
{
   private static NmsManager instance;
   /**
    * Default until a constructor parses the configured port.
    */
   private static int port = 7500;
   private static boolean registered;



   public NmsManager(String port, Parent parent)
   {
      // A port text that is not a number throws NumberFormatException here, leaving port and
      // instance unchanged.
      NmsManager.port = Integer.parseInt(port.trim());
      instance = this;
   }


   public static int getPort()
   {
      return port;
   }


   /** Starts listening for data SMS on the port. */
   public void start()
   {
      IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.DATA_SMS_RECEIVED_ACTION);
      filter.addDataScheme("sms");
      // Host "*" accepts any sender; only data SMS for this port match the filter.
      filter.addDataAuthority("*", String.valueOf(port));
      // From API level 33 a receiver registered at runtime must state whether it is exported.
      if (Build.VERSION.SDK_INT >= 33)
         MIDlet.getApp().registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
      else
         MIDlet.getApp().registerReceiver(this, filter);
      registered = true;
   }


   /** Stops listening. */
   public static void shutdown()
   {
      if (instance != null && registered)
      {
         // Cleared before unregistering, so a second shutdown, even after a failed unregister,
         // does nothing.
         registered = false;
         try
         {
            MIDlet.getApp().unregisterReceiver(instance);
         } catch (Exception e)
         {
            Log.error("NMS shutdown", e);
         }
      }
   }


   /** Drops the port registration: no more messages are received. */
   public static void unregister()
   {
      shutdown();
      instance = null;
   }


   @Override
   public void onReceive(Context context, Intent intent)
   {
      SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
      // A null result ends the loop before any part is read.
      for (int i = 0; messages != null && i < messages.length; i++)
      {
         try
         {
            // Each part is decoded on its own; a failing part is logged and the remaining parts
            // are still processed.
            NmsMessage.receive(new String(messages[i].getUserData(), "UTF-8"), messages[i].getOriginatingAddress());
         } catch (Exception e)
         {
            Log.error("NMS empfangen fehlgeschlagen", e);
         }
      }
      NmsManagementDialog dialog = NmsManagementDialog.getInstance();
      if (dialog != null && GuiMaster.getDisplay().getCurrent() == dialog)
         dialog.show();
   }
}
