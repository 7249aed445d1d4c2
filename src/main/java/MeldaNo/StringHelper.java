/*
 * Static string helpers for the driver: null-tolerant comparison and emptiness checks, boolean
 * parsing, literal splitting, placeholder formatting, file-name parsing and reading a whole
 * stream.
 */
package MeldaNo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Base64;

/**
 * Null-safe string helpers. Comparisons named equal ignore case.
 */
public class StringHelper {

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal, while null and any non-null string are not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
    }

    public static boolean toBoolean(String s, boolean defaultValue) {
        // Only "true", in any case and after trimming, gives true. Null or "" gives the default,
        // and any other text such as "yes" gives false.
        return isNullOrEmpty(s) ? defaultValue : s.trim().equalsIgnoreCase("true");
    }

    public static String valueOf(Object o) {
        return o == null ? null : o.toString();
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }

    public static String join(String separator, String[] values) {
        return String.join(separator, values);
    }

    public static boolean contains(String s, String part, boolean ignoreCase) {
        if (s == null || part == null)
            return false;
        return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
    }

    /**
     * Splits on a literal separator; null gives no parts.
     */
    public static String[] split(String s, String separator) {
        if (s == null)
            return new String[0];
        // The separator is quoted, so "." or "|" split literally. The limit of -1 keeps trailing
        // empty parts, so "a,," gives three parts.
        return s.split(java.util.regex.Pattern.quote(separator), -1);
    }

    public static String[] sorted(String[] values) {
        // Sorts a copy, ignoring case, and leaves the caller's array in its original order.
        String[] copy = values.clone();
        Arrays.sort(copy, String.CASE_INSENSITIVE_ORDER);
        return copy;
    }

    /**
     * Puts args[i] in place of each {i}.
     */
    public static String format(String pattern, String[] args) {
        for (int i = 0; i < args.length; i++)
            pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
        return pattern;
    }

    public static String fillPlaceholder(String pattern, String value) {
        return format(pattern, new String[] { value });
    }

    /**
     * The extension with its dot, such as ".pdf", or "" when the name has none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        // Searching only the file name means a dot in a directory is not taken. "dir.v2/readme"
        // gives "", and "a.tar.gz" gives ".gz".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String getFileName(String path) {
        // Either slash counts as a separator. With neither, -1 + 1 starts at 0 and the whole path
        // is returned.
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    public static String toBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads to the end of the stream but does not close it; the caller still owns it.
        in.transferTo(out);
        return out.toByteArray();
    }
}
