package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import android.provider.ContactsContract;
import android.telephony.SmsManager;

import contacts.ContactsProvider;
import fendelor.apps.navBrowser.NavBrowser;
import messages.MessageServer;

@RunWith(testsupport.MidpTestRunner.class)
public class NmsSendTest {

    @Test
    public void explore() throws Exception {
        MessageServer server = MessageServer.start();
        NavBrowser nb = Nms.openTestMap();
        Nms.nmsMenu(nb, "Position versenden");
        Nms.select("NMS Type", 1);
        System.out.println("FORM " + screenTexts(nb));
        Nms.field("Adresse:").setText("nms.example/inbox/anna");
        Nms.field("Nachricht:").setText("Bin hier");
        choose("Senden");
        System.out.println("AFTER " + screenTexts(nb));
        System.out.println("POSTED " + server.posted("nms.example/inbox/anna"));

        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContactsProvider.addPhone("Bert", "+49 171-555");
        ContactsProvider.addEmail("Anna", "anna@x.example");
        ContactsProvider.addPhone("Anna", "0170 1234");
        Nms.nmsMenu(nb, "Position versenden");
        System.out.println("FORM2 " + screenTexts(nb));
        Nms.field("Nummer:").requestFocus();
        choose("Adressen");
        System.out.println("ADR " + screenTexts(nb));
        choose("Bert: +49 171-555");
        choose("OK");
        System.out.println("FORM3 " + screenTexts(nb) + Nms.field("Nummer:").getText());
        server.stop();
    }
}
