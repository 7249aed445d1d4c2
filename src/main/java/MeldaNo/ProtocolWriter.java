/*
 * Adds to ProtocolListener write calls, each keyed by an int id, for text, name-value pairs,
 * flagged ranges and byte blocks.
 */
package MeldaNo;

public interface ProtocolWriter extends ProtocolListener {

    void begin(int id);

    void writeText(int id, String text);

    void writePair(int id, String name, String value);

    void writeRange(int id, long start, long end, int flags);

    void end(int id);

    void writeBlock(int id, long offset, int length, byte[] data);
}
