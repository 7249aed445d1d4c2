package MeldaNo;

/**
 * Turns other exceptions into a QueryException; a QueryException stays as it is.
 */
public class ExceptionHelper {

    public static QueryException wrap(Exception e) {
        if (e instanceof QueryException)
            return (QueryException) e;
        return Errors.create(0, ErrorType.IO, "{0}", e.toString());
    }
}
