/*
 * Each test builds MIDP screens (Form, List, Alert, Canvas) directly, makes them current through
 * GuiMaster's display, settles the UI and then inspects the Android views they became. Forms and
 * lists show as dialogs, a canvas as the activity's content view. The shared recorder appends
 * every fired command and its displayable as a pair to fired, so elements 0 and 1 hold the first
 * firing and 2 and 3 the second. A fresh NavBrowser is started before every test.
 */
package midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenu;

import fendelor.apps.navBrowser.NavBrowser;
import testsupport.App;
import unnamed.AlertType;
import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.FormItem;
import unnamed.Graphics;
import unnamed.GuiMaster;
import unnamed.ItemData;
import unnamed.ItemStateListener;

/**
 * The MIDP layer under the app: its screens shown through the app's own display (GuiMaster,
 * DisplayManager) on the running NavBrowser activity.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class MidpLayerTest {
    private NavBrowser nb;
    /**
     * Always filled in pairs, command then displayable, so a test reads the second command at
     * index 2.
     */
    private final Vector fired = new Vector();
    private final CommandListener recorder = new CommandListener() {
        public void onCommand(Command c, Displayable d) {
            fired.addElement(c);
            fired.addElement(d);
        }
    };

    @Before
    public void startApp() {
        // 1L << 30 is 1,073,741,824; the storage is prepared with it before the activity starts.
        App.prepareStorage(1L << 30);
        nb = App.start(NavBrowser.class);
    }

    @Test
    public void formShowsItsItemsAsDialogAndSendsTheChosenCommand() {
        final StringItem note = new StringItem("Hinweis:", "Ziel eingeben");
        final TextField name = new TextField("Name", "", 32, 1);
        final ChoiceGroup mode = new ChoiceGroup("Art", 1, new String[] { "Auto", "Fuß" }, null);
        final Vector changed = new Vector();
        final String[] seen = new String[1];
        final Form form = new Form("Ziel");
        form.append((FormItem) note);
        form.append((FormItem) name);
        form.append((FormItem) mode);
        Command ok = new Command("OK", 4, 1);
        form.addCommand(ok);
        form.addCommand(GuiMaster.backButton);
        form.setItemStateListener(new ItemStateListener() {
            public void onItemChanged(FormItem item) {
                changed.addElement(item);
            }
        });
        // The listener reads name and mode inside the callback, so seen keeps what the form held
        // at the moment OK fired: "Bahnhof" and index 1 for "Fuß".
        form.setCommandListener(new CommandListener() {
            public void onCommand(Command c, Displayable d) {
                recorder.onCommand(c, d);
                seen[0] = name.getString() + "/" + mode.getSelectedIndex();
            }
        });
        // The form shows as a dialog only after settle has let the UI catch up.
        GuiMaster.getDisplay().setCurrent(form);
        App.settle();

        Dialog d = App.dialog();
        // The dialog on screen is the one the form hands out, so later steps can drive it through
        // form.getDialog().
        assertSame(form.getDialog(), d);
        String texts = App.texts(d.getWindow().getDecorView());
        // The StringItem's label and text appear joined by one space.
        assertTrue(texts, texts.contains("Hinweis: Ziel eingeben") && texts.contains("Name") && texts.contains("Fuß"));
        // The only EditText in this dialog is the one for name.
        App.find(d.getWindow().getDecorView(), EditText.class, null).setText("Bahnhof");
        App.choose("Fuß");
        App.choose("OK");

        // Exactly one pair has fired: choosing "Fuß" only changed the item and fired no command,
        // so the OK command and the form fill slots 0 and 1.
        assertEquals(2, fired.size());
        assertSame(ok, fired.elementAt(0));
        assertSame(form, fired.elementAt(1));
        assertEquals("Bahnhof/1", seen[0]);
        assertTrue(changed.contains(name) && changed.contains(mode));

        // A Back key pair sent to the form's dialog fires the back command as the second firing.
        back((Dialog) form.getDialog());
        assertSame(GuiMaster.backButton, fired.elementAt(2));
    }

    @Test
    public void formBuiltAndChangedOnAWorkerThreadShowsItsChanges() {
        // One-element arrays let the worker's Runnable hand its objects back, since an anonymous
        // class can only capture final locals.
        final Form[] form = new Form[1];
        final TextField[] name = new TextField[1];
        final ChoiceGroup[] kind = new ChoiceGroup[1];
        final Vector changed = new Vector();
        // The form is built, filled and made current on the background executor rather than the
        // test thread.
        unnamed.BackgroundExecutor.execute(new Runnable() {
            public void run() {
                form[0] = new Form("Suche");
                name[0] = new TextField("Name", "Alt", 32, 1);
                kind[0] = new ChoiceGroup("Art", 4, new String[] { "Ort", "Straße" }, null);
                form[0].append((FormItem) name[0]);
                form[0].append((FormItem) kind[0]);
                form[0].setItemStateListener(new ItemStateListener() {
                    public void onItemChanged(FormItem item) {
                        changed.addElement(item);
                    }
                });
                GuiMaster.getDisplay().setCurrent(form[0]);
            }
        });
        App.settle();
        assertSame(form[0].getDialog(), App.dialog());
        // Changes made on a worker after the form is already shown must still reach its dialog.
        unnamed.BackgroundExecutor.execute(new Runnable() {
            public void run() {
                name[0].setString("Neu");
                kind[0].append("Bahnhof", null);
            }
        });
        App.settle();

        View root = App.dialog().getWindow().getDecorView();
        assertEquals("Neu", App.find(root, EditText.class, null).getText().toString());
        android.widget.Spinner spinner = App.find(root, android.widget.Spinner.class, null);
        // The two original choices plus "Bahnhof" give 3 spinner entries.
        assertEquals(3, spinner.getCount());
        // Selecting entry 2 in the spinner must update the ChoiceGroup's selected index and notify
        // the item listener with kind.
        spinner.setSelection(2);
        App.settle();
        assertEquals(2, kind[0].getSelectedIndex());
        assertTrue(changed.contains(kind[0]));
    }

    @Test
    public void listReportsTheChosenRow() {
        List list = new List("Karten", 3, new String[] { "Berlin", "Hamburg", "München" }, null);
        list.setCommandListener(recorder);
        GuiMaster.getDisplay().setCurrent(list);
        App.settle();

        App.choose("Hamburg");
        assertSame(List.SELECT_COMMAND, fired.elementAt(0));
        assertSame(list, fired.elementAt(1));
        // Hamburg is at position 1 of the array (0 Berlin, 1 Hamburg).
        assertEquals(1, list.getSelectedIndex());
    }

    @Test
    public void groupedListReportsARowByItsIndexAndOffersItsCommands() {
        List list = new List("Karten", 5);
        ItemData group = new ItemData("Bayern", null);
        // The indexes 7 and 42 are not row positions, so the result shows that selection is
        // reported by the item's own index.
        group.index = 7;
        ItemData city = new ItemData("München", null);
        city.index = 42;
        // Setting the parent places city as a child row under the group in the ExpandableListView.
        city.parent = group;
        Command delete = new Command("Löschen", 8, 1);
        city.commands = new Command[] { delete };
        list.append(group);
        list.append(city);
        list.setCommandListener(recorder);
        GuiMaster.getDisplay().setCurrent(list);
        App.settle();

        android.widget.ExpandableListView v = App.find(App.dialog().getWindow().getDecorView(), android.widget.ExpandableListView.class, null);
        // With group 0 expanded, flat position 1 is the city row.
        v.expandGroup(0);
        App.settle();
        v.performItemClick(null, 1, v.getItemIdAtPosition(1));
        App.settle();
        assertSame(List.SELECT_COMMAND, fired.elementAt(0));
        // Clicking flat position 1 reports 42, city's index; getString resolves that same index
        // back to its text.
        assertEquals(42, list.getSelectedIndex());
        assertEquals("München", list.getString(42));

        // A long click on the same row offers city.commands, and choosing Löschen fires delete as
        // the second firing, at index 2.
        v.getOnItemLongClickListener().onItemLongClick(v, null, 1, 0);
        App.settle();
        App.choose("Löschen");
        assertSame(delete, fired.elementAt(2));
    }

    @Test
    public void alertWithTimeoutReturnsToTheScreenBeforeIt() throws Exception {
        List before = new List("Karten", 3, new String[] { "Berlin" }, null);
        GuiMaster.getDisplay().setCurrent(before);
        App.settle();
        Alert alert = new Alert("Info", "Gespeichert", null, AlertType.INFO);
        alert.setTimeout(300);
        // before is passed as the screen to return to once the 300 ms timeout ends the alert.
        GuiMaster.getInstance().setAlert(alert, before);
        App.settle();
        assertSame(alert.getDialog(), App.dialog());
        assertTrue(App.screenTexts(nb).contains("Gespeichert"));

        // After the alert's dialog closes, the earlier list is current again and its dialog is the
        // one shown.
        waitUntilGone((Dialog) alert.getDialog());
        assertSame(before, GuiMaster.getInstance().getCurrent());
        assertSame(before.getDialog(), App.dialog());
    }

    @Test
    public void screenSetWhileAnAlertShowsStaysAfterTheAlert() throws Exception {
        Form before = new Form("Ziel");
        GuiMaster.getDisplay().setCurrent(before);
        App.settle();
        Alert alert = new Alert("Info", "Gespeichert", null, AlertType.INFO);
        alert.setTimeout(300);
        GuiMaster.getInstance().setAlert(alert, before);
        App.settle();
        List next = new List("Karten", 3, new String[] { "Berlin" }, null);
        // A screen set while the alert is up must win over the before screen handed to setAlert.
        GuiMaster.getDisplay().setCurrent(next);
        App.settle();
        waitUntilGone((Dialog) alert.getDialog());
        Thread.sleep(500); // past the alert's timeout
        App.settle();
        assertSame(next, GuiMaster.getInstance().getCurrent());
        assertSame(next.getDialog(), App.dialog());
    }

    @Test
    public void canvasBecomesTheContentViewAndGetsKeys() {
        KeyCanvas canvas = new KeyCanvas();
        GuiMaster.getDisplay().setCurrent(canvas);
        App.settle();

        assertNull(App.dialog());
        ViewGroup content = (ViewGroup) nb.findViewById(android.R.id.content);
        // A canvas shows no dialog; its content view becomes the first child of the activity's
        // content frame and has focus, so key events reach it.
        assertSame(canvas.getContentView(), content.getChildAt(0));
        assertTrue(canvas.hasFocus());
        nb.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        nb.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        nb.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND));
        // DPAD_UP arrives as -1 for both press and release, and POUND as 35, the character code of
        // '#'; no release was sent for POUND.
        assertEquals("b-1 c-1 b35 ", canvas.keys.toString());
    }

    @Test
    public void canvasCommandsFillTheOptionsMenuAndBackFiresTheBackCommand() {
        KeyCanvas canvas = new KeyCanvas();
        Command zoom = new Command("Zoom", 1, 2);
        canvas.addCommand(zoom);
        canvas.addCommand(GuiMaster.backButton);
        canvas.setCommandListener(recorder);
        GuiMaster.getDisplay().setCurrent(canvas);
        App.settle();

        RoboMenu menu = new RoboMenu(nb);
        nb.onCreateOptionsMenu(menu);
        assertTrue(nb.onPrepareOptionsMenu(menu));
        // The menu holds only the canvas's two commands, listing Zurück before Zoom although Zoom
        // was added first.
        assertEquals(2, menu.size());
        assertEquals("Zurück", menu.getItem(0).getTitle().toString());
        assertEquals("Zoom", menu.getItem(1).getTitle().toString());
        nb.onOptionsItemSelected(menu.getItem(1));
        assertSame(zoom, fired.elementAt(0));
        assertSame(canvas, fired.elementAt(1));

        // The Back key on the activity fires the back command and never reaches keyPressed, so
        // keys stays empty.
        nb.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        nb.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSame(GuiMaster.backButton, fired.elementAt(2));
        assertEquals("", canvas.keys.toString());
    }

    /**
     * Records each press as "b<code> " and each release as "c<code> ", so a test can compare the
     * whole key sequence as one string.
     */
    static class KeyCanvas extends Canvas {
        final StringBuilder keys = new StringBuilder();

        protected void paint(Graphics g) {
        }

        protected void keyPressed(int key) {
            keys.append("b").append(key).append(' ');
        }

        protected void keyReleased(int key) {
            keys.append("c").append(key).append(' ');
        }
    }

    /**
     * Sends a full down and up pair of Back to the dialog itself, then settles so the resulting
     * command has been handled.
     */
    private static void back(Dialog d) {
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        App.settle();
    }

    /**
     * Polls through App.waitForUi until d no longer shows, then settles so the screen change that
     * follows is complete.
     */
    private static void waitUntilGone(final Dialog d) throws Exception {
        App.waitForUi(new Callable<Boolean>() {
            public Boolean call() {
                return !d.isShowing();
            }
        });
        App.settle();
    }
}
