package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import android.telephony.SmsManager;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;

/**
 * "Hilferuf erstellen" saves a template; it is refused without a position, offered by "Vorlage
 * verwenden", sent from its own menu entry, and kept through "Profil speichern" and "Profil laden".
 */
@RunWith(testsupport.MidpTestRunner.class)
public class NmsTemplateTest {

    static String sms() throws Exception {
        return new String(Shadows.shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams().getData(), "UTF-8");
    }

    @Test
    public void templateIsOfferedSentExportedAndImported() throws Exception {
        TestMaps.write("Testkarte");
        NavBrowser nb = startApp(NavBrowser.class);
        choose("Zur\u00fcck");
        Nms.nmsMenu(nb, "Hilferuf erstellen");
        assertTrue(screenTexts(nb), screenTexts(nb).endsWith("Als Hilferuf\nKoordinaten: NMS-Vorlage\nMen\u00fc\n"));
        choose("Als Hilferuf");
        field("Nachricht:").setText("Hilfe");
        field("Nummer:").setText("0170999");
        field("1.Textvorlage:").setText("verletzt");
        field("3.Textvorlage:").setText("Lawine");
        select("NMS Type", "Hilferuf");
        choose("Speichern");
        assertNull(dialog());

        // the template's own menu entry: without a map there is no position to send
        Nms.nmsMenu(nb, "Hilfe");
        assertEquals("NMS\nKeine g\u00fcltige Position zum Versenden vorhanden!\nOK\n", screenTexts(nb));
        choose("OK");

        tap(nb.getMainMenu(), "Karten");
        choose("Testkarte");
        Nms.nmsMenu(nb, "Position versenden");
        choose("Vorlage verwenden");
        choose("Vorlage: Hilfe");
        assertTrue(screenTexts(nb), screenTexts(nb).contains("Hilfe\nNummer:\n0170999\nNMS Type\nHilferuf\nTextvorlage:\nverletzt\nLawine\n"));
        choose("verletzt");
        choose("Lawine");
        choose("Senden");
        assertEquals("NMS;4;47.25;11.375;0170999;;Hilfe(verletzt,Lawine)", sms());
        // no text checked: the message alone
        Nms.nmsMenu(nb, "Hilfe");
        choose("Senden");
        assertEquals("NMS;4;47.25;11.375;0170999;;Hilfe", sms());

        tap(nb.getMainMenu(), "Einstellungen");
        choose("Profil speichern");
        choose("OK");
        String profile = new String(Files.readAllBytes(new File(TestMaps.appDir(), "profil.txt").toPath()), "UTF-8");
        assertTrue(profile, profile.startsWith("---nms-tpl---\nNMS;268;;;0170999;;Hilfe;verletzt;;Lawine\n---properties---\n"));
        choose("Zur\u00fcck");
        Nms.nmsMenu(nb, "NMS Verwaltung");
        longPress("Vorlage: Hilfe");
        choose("L\u00f6schen");
        assertEquals("NMS Verwaltung\nKeine Nachrichten\nMen\u00fc\n", screenTexts(nb));
        choose("Zur\u00fcck");

        tap(nb.getMainMenu(), "Einstellungen");
        choose("Profil laden");
        choose("OK");
        choose("Zur\u00fcck");
        Nms.nmsMenu(nb, "NMS Verwaltung");
        assertEquals("NMS Verwaltung\nVorlage: Hilfe\nMen\u00fc\n", screenTexts(nb));
    }
}
