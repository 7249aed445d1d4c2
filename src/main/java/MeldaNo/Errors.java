package MeldaNo;

/**
 * Makes the errors of MeldaNo.
 */
public class Errors {

    /**
     * The message gets args[i] in place of each {i}.
     */
    public static QueryException create(int code, ErrorType type, String message, Object... args) {
        for (int i = 0; i < args.length; i++)
            message = message.replace("{" + i + "}", String.valueOf(args[i]));
        return new QueryException(code, type, message);
    }
}
