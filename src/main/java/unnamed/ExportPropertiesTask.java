package unnamed;

import java.io.IOException;

/**
 * Writes the current properties to "properties.ini".
 */
class ExportPropertiesTask
extends ThreadLight {

    /// owning key settings
    final KeySettings owner;

    ExportPropertiesTask(KeySettings app, String name){
        super(name);
        owner = app;
    }

    /**
     * Writes the properties file.
     *
     * @throws MessageException 
     * @throws IOException 
     */
    @Override
    public void doWork() throws IOException, MessageException {
    	// The path is rebuilt on every run, so a changed settings directory is picked up without
    	// recreating the task.
        new PropertiesDumpTask(this, KeySettings.getDirectory() + "/properties.ini", 3).execute();
    }

}
