package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's Activity shadow with two of Android's own behaviours that it leaves out (set in
 * robolectric.properties): the current focus is the focused view of the activity's window, and
 * removeDialog dismisses the dialog when it shows.
 */
@Implements(Activity.class)
public class ActivityShadow extends ShadowActivity {
    @RealObject
    private Activity real;

    @Implementation
    @Override
    protected View getCurrentFocus() {
        return real.getWindow() != null ? real.getWindow().getCurrentFocus() : null;
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        Dialog d = getDialogById(id);
        if (d != null) {
            d.dismiss();
        }
        super.removeDialog(id);
    }
}
