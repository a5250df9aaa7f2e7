package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import android.telephony.SmsManager;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.TestMaps;

@RunWith(testsupport.MidpTestRunner.class)
public class NmsTemplateTest {

    @Test
    public void explore() throws Exception {
        prepareStorage(1L << 30);
        TestMaps.write("Testkarte");
        NavBrowser nb = start(NavBrowser.class);
        choose("Zustimmen");
        for (int i = 0; i < 4 && dialog() != null; i++) {
            System.out.println("DLG " + screenTexts(nb));
            choose(texts(dialog().getWindow().getDecorView()).startsWith("Fehler") ? "OK" : "Zur\u00fcck");
        }
        System.out.println("POS " + NavBrowser.getCurrentMap(nb).getPosition());
        Nms.nmsMenu(nb, "Hilferuf erstellen");
        System.out.println("FORM " + screenTexts(nb));
        choose("Als Hilferuf");
        System.out.println("FORM2 " + screenTexts(nb));
        Nms.field("Nachricht:").setText("Hilfe");
        Nms.field("Nummer:").setText("0170999");
        Nms.field("1.Textvorlage:").setText("verletzt");
        Nms.field("3.Textvorlage:").setText("Lawine");
        Nms.select("NMS Type", 2);
        System.out.println("FORM3 " + screenTexts(nb));
        choose("Speichern");
        System.out.println("AFTER " + screenTexts(nb));
        Nms.nmsMenu(nb, "Hilfe");
        System.out.println("REFUSED " + screenTexts(nb));
        choose("OK");
        Nms.nmsMenu(nb, "NMS Verwaltung");
        System.out.println("LIST " + screenTexts(nb));
        choose("Zur\u00fcck");
        Ui.tap(nb.getMainMenu(), "Karten");
        System.out.println("KARTEN " + screenTexts(nb));
        choose("Testkarte");
        Nms.nmsMenu(nb, "Position versenden");
        choose("Vorlage verwenden");
        System.out.println("PICK " + screenTexts(nb));
        choose("Vorlage: Hilfe");
        System.out.println("FORM4 " + screenTexts(nb));
        choose("verletzt");
        choose("Lawine");
        choose("Senden");
        System.out.println("SMS " + new String(Shadows.shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams().getData(), "UTF-8"));
        Nms.nmsMenu(nb, "Hilfe");
        System.out.println("FORM5 " + screenTexts(nb));
        choose("Senden");
        System.out.println("SMS " + new String(Shadows.shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams().getData(), "UTF-8"));
        Ui.tap(nb.getMainMenu(), "Einstellungen");
        choose("Profil speichern");
        System.out.println("SAVED " + screenTexts(nb));
        choose("OK");
        System.out.println(new String(java.nio.file.Files.readAllBytes(new java.io.File(TestMaps.appDir(), "profil.txt").toPath()), "UTF-8"));
    }
}
