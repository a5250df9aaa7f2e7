/*
 * Change callback that shows a dialog titled with the changed key, saying a restart is required.
 */
package unnamed;

final class RestartNotifier implements ChangeCallback {
    @Override
    public void onValueChanged(String key) {
        Dialogs.show(
                key,
                "Diese Änderung erfordert einen Neustart!",
                GuiMaster.getCanvas(), true, true);
    }
}
