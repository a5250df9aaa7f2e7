package toursearch;

import static testsupport.App.*;

import java.io.File;

import android.view.View;
import android.widget.AbsListView;

import fendelor.apps.navBrowserTour.NavBrowserTour;
import tours.TourServer;
import unnamed.UsageTimer;

/**
 * What the tour search tests share: the tour server stand-in on the test tours, the tour search
 * form reached behind the licence gate, and the rows of the result list.
 */
final class Tours {
    private Tours() {
    }

    /** The tour server stand-in on the tours of src/test/resources/toursearch. */
    static TourServer serve() throws Exception {
        return TourServer.start(data());
    }

    static File data() throws Exception {
        return new File(Tours.class.getResource("/toursearch/tours.txt").toURI()).getParentFile();
    }

    /**
     * "Tourensuche" from the main menu, begun behind the gate: the test leaves the state that a
     * granted licence leaves (the app has no way to grant one); then the service choice.
     */
    static void openForm(NavBrowserTour a, String service) {
        UsageTimer.setFlag(8);
        tap(a.getMainMenu(), "Tourensuche");
        choose(service);
    }

    /** Chooses the row of the list on top whose text starts with start. */
    static void pick(String start) {
        AbsListView list = list();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).startsWith(start)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        throw new AssertionError(start + " not listed: " + rows());
    }
}
