package IxlaRia;

/**
 * Raised when a catalog of API views cannot be opened.
 */
public class CatalogException extends Exception {

    public CatalogException(String message) {
        super(message);
    }
}
