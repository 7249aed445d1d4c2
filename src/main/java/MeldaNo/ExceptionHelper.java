package MeldaNo;

/**
 * Turns other exceptions into a QueryException.
 */
public class ExceptionHelper {

    public static QueryException wrap(Exception e) {
        return Errors.create(0, ErrorType.IO, "{0}", e.toString());
    }
}
