package unnamed;

/**
 * Receives each message that zendaria's MessageDispatcher hands out.
 */
public interface MessageListener {
    void onMessage(Object message);
}
