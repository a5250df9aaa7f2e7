package unnamed;

/**
 * A command a plugin added to the settings list: picking it hands data to handler.
 */
public class DynamicCommand extends Command {
    public final ResultHandler handler;
    public final Object data;

    public DynamicCommand(String text, int type, int priority, ResultHandler handler, Object data) {
        super(text, type, priority);
        this.handler = handler;
        this.data = data;
    }
}
