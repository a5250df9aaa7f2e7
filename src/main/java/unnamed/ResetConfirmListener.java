package unnamed;

class ResetConfirmListener implements CommandListener {
    final StatisticToolBar toolBar;

    ResetConfirmListener(StatisticToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * Clears all statistics only on "Ja". On any command, this listener registers itself again as
     * the display command listener.
     */
    @Override
    public void onCommand(Command command, Displayable view) {
        if (command == Dialogs.yesCommand) {
            StatisticsRegistry.getInstance().clearAll();
        }

        GuiMaster.getDisplay().setCommandListener(this);
    }
}
