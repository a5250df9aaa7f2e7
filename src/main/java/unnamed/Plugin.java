/*
 * Base for plugins. The constructor defines an "ext.<name>" on/off property with the given
 * default, reads it back and calls activate when it is "true". A subclass's activate therefore
 * runs during super(...), before that subclass's own fields are set.
 */
package unnamed;

///
public class Plugin {

    /**
     * Constructor.
     *
     * @param name plugin name
     * @param activated default activation flag
     */
    public Plugin(String name, boolean activated){
        // Register
        String prop = "ext." + name;
        try {
            PropertyManager.getInstance().defineProperty(
                    prop,
                    activated ? "true" : "false",
                    new PropertySpec(128, 2, 10, "Plugin ein- ausschalten", null)
            );
            String act = PropertyManager.getInstance().getProperty(prop);
            if(act.equals("true")){
                activate();
            }
        }
        catch (Exception e) {
            // A failure while defining, reading or activating is reported and the property is set
            // to "false"; a failure in that reset is ignored.
            Log.report("Fehler beim Initialisieren des Plugins \"" + name + "\"\nPlugin wurde deaktiviert!" , e);
            try {
                PropertyManager.getInstance().setProperty(prop, "false"); 
            }
            catch (Exception e1) {
            }
        }
    }
    
    /**
     * Called back when initialized by the application.
     *
     * @throws MessageException
     */
    public void activate() throws MessageException {
        return;
    }
}
