package fakecall.app.com.fakecall.listener;

/**
 * Lets an incoming call screen ask its activity for the answered screen of the same look.
 */
public interface ActivityCallback {
    void showCallForImage(String nameImage);
}
