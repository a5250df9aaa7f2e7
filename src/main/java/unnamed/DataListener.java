package unnamed;

/**
 * Receives the app events that AppContext.notifyEvent hands out.
 */
public interface DataListener {
    void onEvent(int eventType, Object eventData);
}
