package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import android.content.Intent;
import android.net.Uri;

/**
 * The app's standard dialogs. Messages are alerts with "OK"; questions offer yesCommand and
 * "Nein", question() offers retry and "Abbrechen". When the user picks a command, the screen
 * shown before the dialog comes back and then the listener gets the command and the dialog.
 */
public class Dialogs {
    public static final Command okCommand = new Command("OK", 4, 1);
    public static final Command yesCommand = new Command("Ja", 4, 1);
    public static final Command confirmCommand = new Command("Weiter", 4, 1);
    public static final Command retry = new Command("Wiederholen", 4, 1);
    private static final Command noCommand = new Command("Nein", 3, 2);
    private static final Command cancelCommand = new Command("Abbrechen", 3, 2);
    private static final Command exitCommand = new Command("Beenden", 4, 1);
    private static final Command selectCommand = new Command("Auswahl", 4, 1);

    private static Displayable current() {
        return GuiMaster.getDisplay() != null ? GuiMaster.getDisplay().getCurrent() : null;
    }

    /**
     * Shows an alert; with commands the user must pick one, otherwise it closes after timeout ms
     * (-2: on "OK").
     */
    private static Alert alert(String title, String msg, Command[] commands, CommandListener l,
            Displayable next, int timeout) {
        Alert a = new Alert(title, msg, null, AlertType.INFO);
        if (next == null) next = current();
        if (commands == null) {
            commands = new Command[]{okCommand};
        }
        for (int i = 0; i < commands.length; i++) {
            a.addCommand(commands[i]);
        }
        a.setCommandListener(new Reply(next, l));
        a.setTimeout(timeout);
        GuiMaster.getInstance().setAlert(a, next);
        return a;
    }

    public static void showInfo(String title, String msg) {
        alert(title, msg, null, null, null, -2);
    }

    public static void showMessage(String title, String msg) {
        alert(title, msg, null, null, null, -2);
    }

    public static void showAlert(String title, String msg) {
        alert(title, msg, null, null, null, -2);
    }

    public static void showWarning(String title, String msg) {
        alert(title, msg, null, null, null, -2);
    }

    /** Closes by itself after ms milliseconds. */
    public static void showTimed(String title, String msg, int ms) {
        alert(title, msg, null, null, null, ms);
    }

    public static void showTimedInfo(String title, String msg, int ms) {
        alert(title, msg, null, null, null, ms);
    }

    /**
     * A message that returns to next. modal keeps it open until "OK"; askExit asks whether to end
     * the app now, and "Beenden" ends it with the session saved.
     */
    public static void show(String title, String msg, Displayable next, boolean modal, boolean askExit) {
        if (askExit) {
            alert(title, msg, new Command[]{exitCommand, cancelCommand}, new ExitReply(), next, -2);
        } else {
            alert(title, msg, null, null, next, modal ? -2 : 3000);
        }
    }

    public static void showMessage(String title, String msg, Displayable next, boolean modal, boolean askExit) {
        show(title, msg, next, modal, askExit);
    }

    public static void showError(String title, String msg, Displayable next, boolean modal, boolean askExit) {
        show(title, msg, next, modal, askExit);
    }

    /** A yes/no question; the listener gets yesCommand or the "Nein" command. */
    public static void ask(String title, String msg, CommandListener l) {
        alert(title, msg, new Command[]{yesCommand, noCommand}, l, null, -2);
    }

    public static void askQuestion(String title, String msg, CommandListener l) {
        ask(title, msg, l);
    }

    public static void showQuestion(String title, String msg, CommandListener l) {
        ask(title, msg, l);
    }

    public static void confirm(String title, String msg, CommandListener l) {
        ask(title, msg, l);
    }

    public static void showConfirm(String title, String msg, CommandListener l) {
        ask(title, msg, l);
    }

    /** Offers retry and "Abbrechen". */
    public static void question(String title, String msg, CommandListener l) {
        alert(title, msg, new Command[]{retry, cancelCommand}, l, null, -2);
    }

    /**
     * A list to pick one of labels from; the listener gets the list (its selected index) with
     * "Auswahl", or GuiMaster.backButton.
     */
    public static void showChoice(String title, String[] labels, CommandListener l, Icon icon) {
        Icon[] icons = new Icon[labels.length];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = icon;
        }
        List list = new List(title, 3, labels, icons);
        list.addCommand(GuiMaster.backButton);
        list.setSelectCommand(selectCommand);
        list.setCommandListener(new Reply(current(), l));
        GuiMaster.getDisplay().setCurrent(list);
    }

    /**
     * A form of items with the given commands; the listener decides where to go next.
     */
    public static Form showForm(String title, FormItem[] items, TextValue ticker, CommandListener l,
            ItemStateListener itemListener, Command[] commands) {
        Form f = new Form(title);
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) f.append(items[i]);
        }
        if (ticker != null) f.setTicker(ticker);
        if (itemListener != null) f.setItemStateListener(itemListener);
        for (int i = 0; i < commands.length; i++) {
            f.addCommand(commands[i]);
        }
        f.setCommandListener(l);
        GuiMaster.getDisplay().setCurrent(f);
        return f;
    }

    /**
     * Shows from and to with the distance and direction from the one to the other.
     */
    public static void showPositionDetails(GeoPosition from, GeoPoint to) {
        int meters = (int) from.distanceTo(to);
        int degrees = (int) from.bearingTo(to);
        showInfo("Positionsinfos:", "Start: " + new GeoPosition(to.getLatitude(), to.getLongitude(), 0f).getDescription()
                + "\nEntfernung: " + (meters >= 1000 ? (meters / 100) / 10.0 + " km" : meters + " m")
                + "\nRichtung: " + ((degrees + 360) % 360) + "\u00b0");
    }

    /** Opens url with the system (browser, market, mail). */
    public static void openUrl(String url) {
        MIDlet m = MIDlet.getApp();
        if (m == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            m.startActivity(intent);
        } catch (Exception e) {
            Log.error("openUrl " + url, e);
        }
    }

    /** Brings back the screen under the dialog, then passes the command on. */
    static final class Reply implements CommandListener {
        final Displayable back;
        final CommandListener listener;

        Reply(Displayable back, CommandListener listener) {
            this.back = back;
            this.listener = listener;
        }

        public void onCommand(Command c, Displayable d) {
            if (back != d && GuiMaster.getDisplay() != null) {
                GuiMaster.getDisplay().setCurrent(back);
            }
            if (listener != null) {
                listener.onCommand(c, d);
            }
        }
    }

    static final class ExitReply implements CommandListener {
        public void onCommand(Command c, Displayable d) {
            if (c == exitCommand) {
                AppContext.getInstance().finish(true);
            }
        }
    }
}
