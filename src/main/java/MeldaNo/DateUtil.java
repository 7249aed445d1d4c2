package MeldaNo;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A point in time read from the date forms of the API and the scripts, such as 2024-01-01,
 * 2000-1-1 12:00:00Z and 2024-01-02T00:00:00.0000000Z.
 */
public class DateUtil {

    /**
     * Parses a date whose zone-less times are UTC; null or empty gives null.
     */
    public static DateUtil parse(String s) throws QueryException {
        return StringHelper.isNullOrEmpty(s) ? null : parseDate(s, false, true);
    }

    /**
     * @param local zone-less times are in this machine's zone rather than UTC.
     * @param strict a text that is no date is an error rather than null.
     */
    public static DateUtil parseDate(String s, boolean local, boolean strict) throws QueryException {
        Matcher m = s == null ? null : FORM.matcher(s.trim());
        if (m == null || !m.matches()) {
            if (strict)
                throw Errors.create(327684, ErrorType.SQL, "{0} is not a valid date.", s);
            return null;
        }
        String fraction = m.group(7) == null ? "0" : (m.group(7) + "000000000").substring(0, 9);
        LocalDateTime time = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                number(m.group(4)), number(m.group(5)), number(m.group(6)), Integer.parseInt(fraction));
        ZoneId zone = m.group(8) != null ? ZoneOffset.of(m.group(8).equals("Z") ? "Z" : m.group(8).replaceAll("(\\d\\d)(\\d\\d)$", "$1:$2"))
                : local ? ZoneId.systemDefault() : ZoneOffset.UTC;
        return new DateUtil(time.atZone(zone).toInstant());
    }

    /**
     * Adds n ticks of 100 nanoseconds, the unit of the seven fraction digits.
     */
    public void add(int n) {
        instant = instant.plusNanos(100L * n);
    }

    /**
     * Formats in UTC; fffffff stands for the seven fraction digits, Z for the zone.
     */
    public String format(String pattern) {
        return DateTimeFormatter.ofPattern(pattern.replace("fffffff", "SSSSSSS").replace("Z", "X")).withZone(ZoneOffset.UTC).format(instant);
    }

    public Timestamp toTimestamp() {
        return Timestamp.from(instant);
    }

    public Instant toInstant() {
        return instant;
    }

    @Override
    public String toString() {
        return format("yyyy-MM-dd'T'HH:mm:ss.fffffffZ");
    }

    private DateUtil(Instant instant) {
        this.instant = instant;
    }

    private static int number(String s) {
        return s == null ? 0 : Integer.parseInt(s);
    }

    private static final Pattern FORM = Pattern.compile(
            "(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[T ](\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d+))?)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?");

    private Instant instant;
}
