/*
 * Holds one virtual file record and converts it to and from two fixed-width layouts: an E record
 * (written by writeEntry, read by parseHeader) and an N record with creator and reason (written by
 * writeReasonEntry, read by parseReasonHeader). Both parsers start from resetFields, so any field
 * the buffer does not supply stays empty. At version 3 both layouts end in two length-prefixed
 * byte blocks. When a filter is given, the writers pass toHeaderBytes through an EdiProcessor to
 * rebuild the second block.
 */
package MeldaNo;

class VirtualFileRecord {
    private String fileName;
    private String fileDate;
    private String fileTime;
    private String userData;
    private String destination;
    private String originator;
    private byte[] dataBytes;
    /**
     * Second version 3 block; the writers may replace it with filter output.
     */
    private byte[] altDataBytes;
    private String creator;
    private String reasonText;
    /**
     * Zero means unset. setReasonCodeIfUnset overwrites it, and toHeaderBytes then leaves out the
     * creator.
     */
    private int reasonCode;
    //Whether the creator is written into the header when a reason code is set
    private boolean creatorEnabled;

    public VirtualFileRecord() {
        resetFields();
    }

    /**
     * Runs from the constructor and at the start of each parser, so a reused record keeps nothing
     * from an earlier parse, and creatorEnabled returns to true.
     */
    private void resetFields() {
        fileName = "";
        fileDate = "";
        fileTime = "";
        userData = "";
        destination = "";
        originator = "";

        dataBytes = new byte[0];
        altDataBytes = new byte[0];
        creator = "";
        reasonText = "";
        reasonCode = 0;
        creatorEnabled = true;
    }

    public String getFileName() {return fileName ;}
    public String toDateTime(String timeZoneModifier) {return VirtualFileMessage.toDateTime(fileDate, fileTime, timeZoneModifier); }
    public String getDestination() {return destination; }
    public String getOriginator() {return originator; }
    public byte[] getDataBytes() {return dataBytes; }
    public String getDataText() {
        if (dataBytes.length == 0) return "";
        return ByteHelper.toText(dataBytes);
    }

    public byte[] getAltDataBytes() {return altDataBytes; }
    public String getAltDataText() {
        if (altDataBytes.length == 0) return "";
        return ByteHelper.toText(altDataBytes);
    }

    public String getCreator() {return creator; }
    public String getReasonText() {return reasonText; }
    public int getReasonCode() {return reasonCode; }
    public boolean isCreatorEnabled() {return creatorEnabled; }

    public void setReasonTextIfEmpty(String value) {
        if (reasonText == null || reasonText.length() == 0) reasonText = value;
    }

    public void setReasonText(String value) {reasonText = value; }

    public void setReasonCodeIfUnset(int value) {
        // Zero doubles as the unset marker, so a code explicitly set to 0 is still replaced here.
        if (reasonCode == 0) reasonCode = value;
    }

    public void setReasonCode(int value) {reasonCode = value; }
    public void setCreatorEnabled(boolean value) {creatorEnabled = value; }
    /**
     * Compact layout with no record letter, reserved bytes or user data: name 26, date and time (8
     * and 10 from version 2, else 6 and 6), destination 25, originator 25, an optional creator 25,
     * then the raw first block. At version 2 with a creator, the field widths sum to 119 before
     * the data.
     */
    public byte[] toHeaderBytes(int fileVersion) {
        RecordWriter writer = new RecordWriter(false);
        writer.writeField(fileName, 26, "Virtual File Name");
        if (fileVersion >= 2) {
            writer.writeField(fileDate, 8, "Virtual File Date");
            writer.writeField(fileTime, 10, "Virtual File Time");
        } else {
            writer.writeField(fileDate, 6, "Virtual File Date");
            writer.writeField(fileTime, 6, "Virtual File Time");
        }

        writer.writeField(destination, 25, "Destination");
        writer.writeField(originator, 25, "Originator");

        //Include the creator only when a reason code is set and the creator is enabled
        if (reasonCode != 0 && creatorEnabled) writer.writeField(creator, 25, "Creator");

        writer.writeBytes(dataBytes);
        return writer.toByteArray();
    }

    /**
     * Reads what writeEntry writes, with start on the record letter. Date and time sit at 30 and
     * 38 from version 2, or at 36 and 42 before it, so either way they end at 48. Date and time
     * keep their padding; the other text fields are trimmed.
     */
    public void parseHeader(byte[] buf, int start, int fileVersion) {
        resetFields();

        //Skipping the E or N record indicator byte
        fileName = ByteHelper.readText(buf, start + 1, 26).trim();

        if (fileVersion < 2) {
            fileDate = ByteHelper.readText(buf, start + 36, 6);
            fileTime = ByteHelper.readText(buf, start + 42, 6);
        } else {
            fileDate = ByteHelper.readText(buf, start + 30, 8);
            fileTime = ByteHelper.readText(buf, start + 38, 10);
        }

        userData = ByteHelper.readText(buf, start + 48, 8).trim();
        destination = ByteHelper.readText(buf, start + 56, 25).trim();
        originator = ByteHelper.readText(buf, start + 81, 25).trim();

        // At version 3, the two length bytes sit at 106 and 107, and the first block starts at
        // 108. The second block's length follows the first block. Either block may be empty.
        if (fileVersion == 3 && buf.length > start + 107) {
            // Below version 3, or when the two length bytes are missing, both blocks stay empty.
            // Example with start 0 and dataLength 5: the data is bytes 108 to 112, the second
            // length is at 113 and 114, and altDataBytes starts at 115.
            int dataLength = RecordWriter.readLength(buf[start+106], buf[start+107]);
            checkRange(buf, start + 108, dataLength);
            // Checking the second length's two bytes first makes a truncated buffer fail with
            // IllegalArgumentException rather than an index error.
            checkRange(buf, start + 108 + dataLength, 2);
            dataBytes = ByteHelper.slice(buf, start+108, dataLength);
            int destLen = RecordWriter.readLength(buf[start + 108 + dataLength], buf[start + 108 + dataLength + 1]);
            checkRange(buf, start + 108 + dataLength + 2, destLen);
            altDataBytes = ByteHelper.slice(buf, start+108+dataLength+2, destLen);
        }
    }

    private static void checkRange(byte[] buf, int offset, int length) {
        // Comparing offset with buf.length - length avoids adding offset and length, so the check
        // cannot overflow. A 10-byte buffer with offset 8 fails for length 3 (8 > 7) and passes
        // for length 2.
        if (offset < 0 || length < 0 || offset > buf.length - length) {
            throw new IllegalArgumentException("Record field exceeds buffer: offset " + offset + ", length " + length);
        }
    }

    /**
     * Offsets: name 1, date 33 (8), time 41 (10), destination 51, originator 76, creator 101, code
     * 126 (2 digits), text length 128 (3 digits), text 131. These match writeReasonEntry at
     * version 2 and above; below version 2 the date is at 36 (6), the time at 42 (6) and the
     * fields after them 3 bytes earlier.
     */
    public void parseReasonHeader(byte[] buf, int start, int fileVersion) {
        resetFields();

        //Skipping the E or N record indicator byte
        fileName = ByteHelper.readText(buf, start + 1, 26).trim();
        if (fileVersion < 2) {
            fileDate = ByteHelper.readText(buf, start + 36, 6);
            fileTime = ByteHelper.readText(buf, start + 42, 6);
            // The fields after the time sit 3 bytes earlier than at version 2.
            start -= 3;
        } else {
            fileDate = ByteHelper.readText(buf, start + 33, 8);
            fileTime = ByteHelper.readText(buf, start + 41, 10);
        }

        // Before version 2, start was lowered by 3, and that shift carries into the version 3
        // block offsets too; the caller's start is not affected.
        destination = ByteHelper.readText(buf, start + 51, 25).trim();
        originator = ByteHelper.readText(buf, start + 76, 25).trim();
        creator = ByteHelper.readText(buf, start + 101, 25).trim();
        // Integer.parseInt throws NumberFormatException if the code or length text is not a plain
        // integer.
        reasonCode = Integer.parseInt(ByteHelper.readText(buf, start + 126, 2));
        int reasonLength = Integer.parseInt(ByteHelper.readText(buf, start + 128, 3));
        checkRange(buf, start + 131, reasonLength);
        reasonText = ByteHelper.readText(buf, start + 131, reasonLength);

        // The first block's two length bytes directly follow the reason text. Either block may be
        // empty.
        if (fileVersion == 3
                && buf.length > start + 131 + reasonLength + 1) {
            // Example from version 2 with start 0 and a 4-byte reason: the text fills 131 to 134,
            // the lengths sit at 135 and 136, and the first block starts at 137.
            int dataLength = RecordWriter.readLength(buf[start + 131 + reasonLength], buf[start + 131 + reasonLength + 1]);
            checkRange(buf, start + 131 + reasonLength + 2, dataLength);
            checkRange(buf, start + 131 + reasonLength + 2 + dataLength, 2);
            dataBytes = ByteHelper.slice(buf, start + 131 + reasonLength + 2, dataLength);
            int destLen = RecordWriter.readLength(buf[start + 131 + reasonLength + 2 + dataLength],
                    buf[start + 131 + reasonLength + 2 + dataLength + 1]);
            checkRange(buf, start + 131 + reasonLength + 2 + dataLength + 2, destLen);
            altDataBytes = ByteHelper.slice(buf, start + 131 + reasonLength + 2 + dataLength + 2, destLen);
        }
    }

    /**
     * Nothing is reset here, so creator, reason, altDataBytes and creatorEnabled keep whatever
     * they held.
     */
    public void copyFrom(VirtualFileMessage other) {
        fileName = other.getFileName();
        fileDate = other.getFileDate();
        fileTime = other.getFileTime();
        userData = other.getUserData();
        destination = other.getDestination();
        originator = other.getOriginator();
        dataBytes = other.getData();
    }

    // Writes the E (virtual file) record; version 3 appends the length-prefixed data blocks.
    public void writeEntry(RecordWriter writer, int versionLevel, final RecordFilter filter, final Object edi,
                           final boolean recordDoesntContainDefaultStamping) {
        writer.writeText("E");
        writer.writeField(fileName, 26, "Virtual File Name");
        // Three reserved bytes from version 2 put date and time at 30 and 38; nine reserved bytes
        // before it put them at 36 and 42. Both layouts reach 48, the offsets parseHeader reads.
        if (versionLevel >= 2) {
            writer.writeField("", 3, "Reserved");
            writer.writeField(fileDate, 8, "Virtual File Date");
            writer.writeField(fileTime, 10, "Virtual File Time");
        } else {
            writer.writeField("", 9, "Reserved");
            writer.writeField(fileDate, 6, "Virtual File Date");
            writer.writeField(fileTime, 6, "Virtual File Time");
        }
        writer.writeField("", 8, "User Data");
        writer.writeField(destination, 25, "Destination");
        writer.writeField(originator, 25, "Originator");

        // Each block is a two-byte length, high byte first, followed by its bytes; a length of 300
        // is written as 1 and 44.
        if (versionLevel == 3) {
            if (recordDoesntContainDefaultStamping) {
                byte[] newBytes = dataBytes;
                byte[] newDestBytes = altDataBytes;
                writer.writeByte(newBytes.length >> 8 & 0xff);
                writer.writeByte(newBytes.length & 0xff);
                writer.writeBytes(newBytes);
                writer.writeByte(newDestBytes.length >> 8 & 0xff);
                writer.writeByte(newDestBytes.length & 0xff);
                writer.writeBytes(newDestBytes);
            } else if (filter != null) {
                byte[] newBytes = dataBytes;
                // With a filter, the first block stays and the second is rebuilt from
                // toHeaderBytes by a non-streaming, unvalidated run with headers excluded. It is
                // then stored back so the record matches what was written.
                EdiProcessor tempEdi = new EdiProcessor(null, edi);
                tempEdi.setValidation(false);
                tempEdi.setOption("IncludeHeaders=false");
                tempEdi.setOption("IncludeInternalHeaders=false");
                tempEdi.setFilter(filter);
                tempEdi.setInput(toHeaderBytes(versionLevel));
                tempEdi.setStreaming(false);
                tempEdi.process();
                byte[] newDestBytes = tempEdi.getOutput();
                writer.writeByte(newBytes.length >> 8 & 0xff);
                writer.writeByte(newBytes.length & 0xff);
                writer.writeBytes(newBytes);
                writer.writeByte(newDestBytes.length >> 8 & 0xff);
                writer.writeByte(newDestBytes.length & 0xff);
                writer.writeBytes(newDestBytes);
                altDataBytes = newDestBytes;
            } else {
                // The four zero bytes are two zero lengths, and both blocks are cleared to agree
                // with them.
                writer.writeBytes(new byte[4]);
                dataBytes = new byte[0];
                altDataBytes = new byte[0];
            }
        } else {
            dataBytes = new byte[0];
            altDataBytes = new byte[0];
        }
    }

    // Writes the N (reason) record; version 3 appends the length-prefixed data blocks.
    public void writeReasonEntry(RecordWriter writer, int versionLevel, final RecordFilter filter, final Object edi,
                                 final boolean recordDoesntContainDefaultStamping) {
        // The fallback stays in the field, so a later toHeaderBytes call also sees this creator.
        if (creator.length() == 0) creator = originator;
        if (reasonText == null) reasonText = "";
        byte[] reasonBytes = ByteHelper.toBytes(reasonText);
        writer.writeText("N");

        writer.writeField(fileName, 26, "Virtual File Name");

        if (versionLevel >= 2) {
            // Six reserved bytes here, against three in writeEntry, put date and time at 33 and
            // 41, where parseReasonHeader reads them.
            writer.writeField("", 6, "Reserved");
            writer.writeField(fileDate, 8, "Virtual File Date");
            writer.writeField(fileTime, 10, "Virtual File Time");
        } else {
            writer.writeField("", 9, "Reserved");
            writer.writeField(fileDate, 6, "Virtual File Date");
            writer.writeField(fileTime, 6, "Virtual File Time");
        }

        writer.writeField(destination, 25, "Destination");
        writer.writeField(originator, 25, "Originator");
        writer.writeField(creator, 25, "Creator");
        writer.writeNumber(reasonCode, 2, "Reason code");
        // The length counts bytes of the encoded text, which is how parseReasonHeader slices it
        // back out starting at 131.
        writer.writeNumber(reasonBytes.length, 3, "Reason text length");
        writer.writeBytes(reasonBytes);

        if (versionLevel == 3) {
            if (recordDoesntContainDefaultStamping) {
                byte[] newBytes = dataBytes;
                byte[] newDestBytes = altDataBytes;
                writer.writeByte(newBytes.length >> 8 & 0xff);
                writer.writeByte(newBytes.length & 0xff);
                writer.writeBytes(newBytes);
                writer.writeByte(newDestBytes.length >> 8 & 0xff);
                writer.writeByte(newDestBytes.length & 0xff);
                writer.writeBytes(newDestBytes);
            } else if (filter != null) {
                byte[] newBytes = dataBytes;
                EdiProcessor newEdi = new EdiProcessor(null, edi);

                newEdi.setValidation(false);
                newEdi.setOption("IncludeHeaders=false");
                newEdi.setOption("IncludeInternalHeaders=false");
                newEdi.setFilter(filter);
                // The creator fallback has already run here, so the header includes that creator
                // when the reason code is non-zero and creatorEnabled is true.
                newEdi.setInput(toHeaderBytes(versionLevel));
                newEdi.setStreaming(false);
                newEdi.process();
                byte[] newDestBytes = newEdi.getOutput();
                writer.writeByte(newBytes.length >> 8 & 0xff);
                writer.writeByte(newBytes.length & 0xff);
                writer.writeBytes(newBytes);
                writer.writeByte(newDestBytes.length >> 8 & 0xff);
                writer.writeByte(newDestBytes.length & 0xff);
                writer.writeBytes(newDestBytes);
                altDataBytes = newDestBytes;
            } else {
                writer.writeBytes(new byte[4]);
                dataBytes = new byte[0];
                altDataBytes = new byte[0];
            }
        } else {
            dataBytes = new byte[0];
            altDataBytes = new byte[0];
        }
    }
}
