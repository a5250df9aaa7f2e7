/*
 * Registers a contacts provider filled through ContactsProvider, opens the test map and the NMS
 * form, and drives the "Adressen" chooser through adressen(). The test checks a single pick, a
 * multiple pick that is then sent by SMS, and that a contact added later shows only after the
 * contact synchronisation in the settings.
 */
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

/** "Adressen" on the number field picks recipients from the phone's contacts; "sync PIM" reads them anew. */
@RunWith(testsupport.MidpTestRunner.class)
public class ContactsTest {

    static String adressen() {
        // Focus must be on the number field before choosing "Adressen"; the helper returns every
        // text of the chooser dialog that then shows.
        field("Nummer:").requestFocus();
        choose("Adressen");
        return texts(dialog().getWindow().getDecorView());
    }

    @Test
    public void adressenFillsTheNumberFromAContact() throws Exception {
        // Registering ContactsProvider under ContactsContract.AUTHORITY routes the app's contact
        // queries to it.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ContactsProvider.addPhone("Carla", "0172 666");
        ContactsProvider.addEmail("Anna", "anna@example.org");
        ContactsProvider.addPhone("Bert", "+49 171-555");
        NavBrowser nb = openTestMap();
        Nms.nmsMenu(nb, "Position versenden");
        String list = adressen();
        // Bert is listed before Carla although he was added after her.
        assertTrue(list, list.startsWith("Adressen\nKontakte\nBert: +49 171-555\nCarla: 0172 666\n"));
        assertFalse("only phone numbers are offered", list.contains("Anna"));
        choose("Bert: +49 171-555");
        choose("OK");
        // "+49 171-555" becomes "0049171555": the leading + turns into 00, and spaces and dashes
        // are dropped.
        assertEquals("0049171555", field("Nummer:").getText().toString());

        // several contacts become the form's recipients, and each is sent the message
        adressen();
        choose("Bert: +49 171-555");
        choose("Carla: 0172 666");
        choose("OK");
        assertTrue(screenTexts(nb), screenTexts(nb).startsWith("Nav. Message\nNachricht:\nBert: +49 171-555\nCarla: 0172 666\nNMS Type"));
        choose("Senden");
        // The last message sent went to Carla with the space removed, so she is sent after Bert.
        assertEquals("0172666", Shadows.shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams().getDestinationAddress());

        // contacts are read once; a new one shows after "sync PIM" in the settings
        ContactsProvider.addPhone("Dora", "0173 777");
        Nms.nmsMenu(nb, "Position versenden");
        // Dora was added after the contacts were first read, so she is not offered yet.
        assertFalse(adressen().contains("Dora"));
        choose("Zur\u00fcck");
        choose("Zur\u00fcck");
        tap(nb.getMainMenu(), "Einstellungen");
        choose("Kommunikation");
        choose("Eigene Kontakte synchronisieren");
        choose("Zur\u00fcck");
        choose("Zur\u00fcck");
        Nms.nmsMenu(nb, "Position versenden");
        assertTrue(adressen().contains("Dora: 0173 777"));
    }
}
