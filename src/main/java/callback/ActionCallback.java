package callback;

/**
 * Result of the red-packet (hongbao) check.
 */
public interface ActionCallback {
    /** Nothing to show (today's limit is reached): hide the red packet. */
    void resetAdvert();

    /** Show the packet image; alreadyReceived is true when the server says it was taken. */
    void showAdvert(String imageUrl, boolean alreadyReceived);
}
