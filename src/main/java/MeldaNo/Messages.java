package MeldaNo;

/**
 * The texts of messages. There is one language, so a text is its own message.
 */
public class Messages {

    public static String get(String s) {
        return s;
    }
}
