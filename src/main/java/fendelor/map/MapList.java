/*
 * Lets the user choose a map: a setup method records the current map and origin and fills maps
 * with candidates from RouteLayers.select, refreshItems then shows them or skips the list, and
 * onCommand reports the choice to the abstract onMapSelected.
 */
package fendelor.map;

import javax.microedition.lcdui.List;

import unnamed.Command;
import unnamed.CommandListener;
import unnamed.Displayable;
import unnamed.GuiMaster;
import unnamed.GeoPosition;
import unnamed.RouteLayers;
import unnamed.MapEntry;
import unnamed.ResourceLoader;
import unnamed.ObjectList;

public abstract class MapList extends List implements CommandListener
{
    private static final Command cancelCommand = GuiMaster.backButton;
    private static final Command selectCommand = new Command("Auswahl", 4, 2);

    /**
     * origin, maps and currentMap are set together by one of the setup methods and must be set
     * before refreshItems runs.
     */
    GeoPosition origin;
    MapEntry[] maps;
    MapEntry currentMap;

    public MapList()
    {
        super("Karte auswählen", 3);
        addCommand(cancelCommand);
        addCommand(selectCommand);
        setCommandListener(this);
    }

    private void selectMap(int index, MapEntry map) {
        onMapSelected(index, map);
    }

    public abstract void onMapSelected(int index, MapEntry map);

    /**
     * If the current map is among the candidates and its count for origin is below 2, the
     * candidates shrink to the current map alone. More than one candidate fills and shows the list
     * with the current map preselected, exactly one is reported at once through onMapSelected
     * without showing anything, and none shows a placeholder row.
     */
    public void refreshItems()
    {
        if (maps != null) {
            for (int i = 0; i < maps.length; i++) {
                RouteLayers current = (RouteLayers) currentMap;
                if ((current != null) && (maps[i].equals(current)) && (current.count(origin) < 2)) {
                    maps = new MapEntry[] { currentMap }; break;
                }
            }

            if (maps.length > 1) {

                // mark the current map
                int selected = -1;
                for (int i = 0; i < maps.length; i++) {
                    MapEntry map = maps[i];
                    boolean equals = map.equals(currentMap);
                    // Flag bit 8 adds the prefix "net." and bit 0x10 adds "3d.". Bit 8 wins when
                    // both are set.
                    append(((map.flags & 8) != 0) ? ("net." + map.name) : ((map.flags & 0x10) != 0) ?
                            ("3d." + map.name) : map.name, ResourceLoader.stateIcon(false, true, equals));
                    if (equals) selected = i;

                }
                if (selected >= 0) {
                    setSelectedIndex(selected, true);
                }
                GuiMaster.getInstance().setCurrent(this); return;
            }
            if (maps.length == 1) {
                    selectMap(0, maps[0]); return;
            }
        }
        append("Keine Karten vorhanden", null);
        GuiMaster.getInstance().setCurrent(this);
    }

    public void setupForPoint(GeoPosition position, MapEntry map)
    {
        currentMap = map;
        origin = position;

        maps = RouteLayers.select(RouteLayers.getMaps(3), position);
    }

    public void setupForLocations(ObjectList positions, MapEntry map)
    {
        currentMap = map;
        // An empty list leaves origin null.
        origin = (positions.size() > 0) ?
                (GeoPosition) positions.get(0) : null;

        maps = RouteLayers.select(RouteLayers.getMaps(3), positions);
    }


    public void setupForLayers(ObjectList positions, MapEntry map)
    {
        currentMap = map;
        origin = (positions.size() > 0) ?
                 (GeoPosition) positions.get(0) : null;

        maps = RouteLayers.select(RouteLayers.getMaps(67), positions);
    }


    @Override
    public void onCommand(Command command, Displayable displayable)
    {
        int selected = getSelectedIndex();
        // A null or empty map array, or a command of any other type, reports index -1 and a null
        // map; otherwise row i maps to maps[i], since refreshItems appends rows in array order,
        // and no selection gives a null map with its negative index.
        if((maps == null || maps.length == 0) || (command.getCommandType() != 4) && (command.getCommandType() !=1)) {
                selectMap(-1, null);
        } else {
                selectMap(selected, (selected < 0) ? null : maps[selected]);
        }
    }
}
