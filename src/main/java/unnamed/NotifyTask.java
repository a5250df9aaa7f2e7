/*
 * Runnable that calls target.perform with the stored argument when run, doing nothing if target is
 * null.
 */
package unnamed;

public class NotifyTask implements Runnable {
    public Action target;
    public Object argument;

    public NotifyTask(Action target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (target != null) {
            target.perform(argument);
        }
    }
}
