/*
 * Adds statistics actions to the map's tool bar: its screen updates only while the layer's map
 * state has a fix. Action 1 opens the statistics property view, and action 2 stops running
 * statistics or starts them, connecting GPS first if needed.
 */
package unnamed;

import fendelor.statistic.gui.StatisticProperty;

class StatisticToolBar extends ToolBar {
    final MapGuiLayer layer;

    StatisticToolBar(MapGuiLayer layer, BaseScreen screen) {
        super(screen);
        this.layer = layer;
    }

    @Override
    public void update() {
        // Without a fix the tool bar keeps its last drawn state. This fails if the map state is
        // not set yet.
        if (this.layer.mapState.hasFix()) {
            super.update();
        }

    }

    @Override
    public int onMenuAction(int action) {
        DrawUtil.reset();
        switch(action) {
            case 0:
            default:
                break;
            case 1:
                if (this.layer.statisticProperty == null) {
                    // Created on first use and stored on the layer, so later calls reuse the same
                    // view.
                    this.layer.statisticProperty = new StatisticProperty("Statistik-Werte", this, this.layer.getMainScreen());
                }

                this.layer.statisticProperty.show();
                break;
            case 2:
                try {
                    if (this.layer.toolBar.getStatisticManager().isRunning()) {
                        this.layer.toolBar.getStatisticManager().stop();
                    } else {
                        if (!AppContext.getInstance().isGpsConnected()) {
                            AppContext.getInstance().connectGps();
                        }

                        // When start succeeds, the user is asked whether to reset the values.
                        // ResetConfirmListener clears them only on "Ja".
                        if (this.layer.toolBar.getStatisticManager().start()) {
                            Dialogs.showConfirm("Statistikwerte zurücksetzen", "Wollen sie wirklich die aktuellen Statistikwerte zurücksetzen?", new ResetConfirmListener(this));
                        }
                    }
                } catch (Exception e) {
                    // Start or stop failures, including GPS connection errors, are only logged.
                    Log.error("StatisticProvider failed by start/stopping!", e);
                }
        }

        // Returns 0 for every action.
        return 0;
    }
}
