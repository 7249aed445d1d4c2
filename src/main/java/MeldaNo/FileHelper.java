package MeldaNo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads the files an operation sends.
 */
public class FileHelper {

    /**
     * The bytes of the file at path.
     */
    public static byte[] readBytes(RequestContext context, String path, int flags) throws IOException {
        return Files.readAllBytes(Path.of(path.trim()));
    }
}
