/*
 * Checks JsonBuilder, which builds one JSON document from slash paths under /json, typing each
 * value as text, number, boolean or parsed JSON.
 */
package MeldaNo;

import static org.junit.jupiter.api.Assertions.*;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class JsonBuilderTest {

    @Test
    void pathsBuildObjectsArraysAndParsedJson() throws Exception {
        JsonBuilder builder = new JsonBuilder();
        builder.set("/json/emailSubject", "Hi", ValueTypes.TEXT);
        // Once documents[1] is written, the unindexed write becomes element 0, so documents is an
        // array of two objects.
        builder.set("/json/documents/documentId", "1", ValueTypes.TEXT);
        builder.set("/json/documents[1]/documentId", "2", ValueTypes.NUMBER);
        builder.set("/json/recipients/signers[0]/email", "a@x", ValueTypes.TEXT);
        builder.set("/json/recipients/carbonCopies", "[{\"email\":\"c@x\"}]", ValueTypes.JSON);
        // A trailing slash leaves an empty last name; the test checks only that the other keys
        // stay intact.
        builder.set("/json/documents/", "ignored", ValueTypes.TEXT);
        builder.set("/json/flag", "TRUE", ValueTypes.BOOLEAN);
        JSONObject json = new JSONObject(builder.toString());
        assertEquals("Hi", json.getString("emailSubject"));
        assertEquals("1", json.getJSONArray("documents").getJSONObject(0).getString("documentId"));
        assertEquals(2, json.getJSONArray("documents").getJSONObject(1).getInt("documentId"));
        assertEquals("a@x", json.getJSONObject("recipients").getJSONArray("signers").getJSONObject(0).getString("email"));
        assertEquals("c@x", json.getJSONObject("recipients").getJSONArray("carbonCopies").getJSONObject(0).getString("email"));
        assertTrue(json.getBoolean("flag"));
    }

    @Test
    void laterWriteWinsWhereAValueAndChildrenMeet() throws Exception {
        JsonBuilder builder = new JsonBuilder();
        builder.set("/json/a", "text", ValueTypes.TEXT);
        // Where a value and children meet, the later write wins: the text at a gives way to the
        // object {b}, and the object at c gives way to text.
        builder.set("/json/a/b", "child", ValueTypes.TEXT);
        builder.set("/json/c/d", "child", ValueTypes.TEXT);
        builder.set("/json/c", "text", ValueTypes.TEXT);
        assertTrue(new JSONObject(builder.toString()).similar(new JSONObject("{\"a\":{\"b\":\"child\"},\"c\":\"text\"}")));
        // JSON written at /json itself replaces the whole document, and a NUMBER value that is not
        // numeric throws QueryException.
        builder.set("/json", "{\"whole\":1}", ValueTypes.JSON);
        assertEquals("{\"whole\":1}", builder.toString());
        assertThrows(QueryException.class, () -> builder.set("/json/n", "x", ValueTypes.NUMBER));
    }
}
