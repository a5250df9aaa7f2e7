package nms;

import static org.junit.Assert.*;
import static testsupport.App.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowser;
import messages.MessageServer;

@RunWith(testsupport.MidpTestRunner.class)
public class TermsDeclinedTest {

    @Test
    public void explore() throws Exception {
        MessageServer server = MessageServer.start();
        prepareStorage(1L << 30);
        NavBrowser nb = start(NavBrowser.class);
        System.out.println("TERMS " + screenTexts(nb).substring(0, 40));
        choose("Ablehnen");
        settle();
        System.out.println("COUNT " + server.count("trailview.example/trailview/ncount.jsp") + " finishing " + nb.isFinishing());
        server.stop();
    }
}
