/*
 * Checks how FilterQuery turns conditions on a table's script into a REST path with a query
 * string: date bounds on EnvelopeFolders, key path against query parameters on Users, and which
 * filters are refused. It also checks DateUtil on both date forms.
 */
package MeldaNo;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FilterQueryTest {

    /**
     * Builds a SELECT query from the table's script. When a column is given, it adds one filter,
     * named by the field's other:filtername attribute if the field has one and by the column name
     * otherwise.
     */
    static FilterQuery query(String table, String column, Operator o, String... values) throws Exception {
        FieldList fields = FieldList.parse(DocuSignResourceSchemas.getDefault().lookup(table + ".RSD"));
        FilterQuery query = new FilterQuery(table, null, ColumnName.SELECT, fields);
        query.tableDef = fields.getTableDef();
        if (column != null) {
            FieldDef field = fields.getField(column);
            String name = field.getAttribute("other:filtername") != null ? field.getAttribute("other:filtername") : field.getName();
            query.addFilter(o, new Column(name, field), new Column(values), false);
        }
        return query;
    }

    /**
     * These folder parameters close every EnvelopeFolders path; each %2C is an encoded comma.
     */
    static final String FOLDERS = "&include=folders&folder_types=normal%2Cinbox%2Csentitems%2Cdraft%2Ctemplates%2Crecyclebin";

    @Test
    void dateRangeTurnsExclusiveBoundsIntoInclusiveOnesAndDefaultsTheStart() throws Exception {
        // A strict > bound becomes an inclusive from_date one tick (the seventh fraction digit,
        // 100 ns) after midnight: 2024-01-01 gives 2024-01-01T00:00:00.0000001Z, while >= keeps
        // the plain date.
        assertEquals("/envelopes?from_date=2024-01-01T00%3A00%3A00.0000001Z" + FOLDERS,
                query("EnvelopeFolders", "DateToSearch", Operator.BIGGER, "2024-01-01").buildQuery());
        assertEquals("/envelopes?from_date=2024-01-01" + FOLDERS,
                query("EnvelopeFolders", "DateToSearch", Operator.BIGGER_EQUAL, "2024-01-01").buildQuery());
        // A strict < bound becomes a to_date one tick before midnight,
        // 2023-12-31T23:59:59.9999999Z. Because no start was given, from_date takes the default
        // 2000-01-01T12:00:00Z; with no filter at all, that default is all that is added, after
        // the folder parameters.
        assertEquals("/envelopes?to_date=2023-12-31T23%3A59%3A59.9999999Z&from_date=2000-01-01T12%3A00%3A00.0000000Z" + FOLDERS,
                query("EnvelopeFolders", "DateToSearch", Operator.SMALLER, "2024-01-01").buildQuery());
        assertEquals("/envelopes?from_date=2024-02-03&to_date=2024-02-03" + FOLDERS,
                query("EnvelopeFolders", "DateToSearch", Operator.EQUAL, "2024-02-03").buildQuery());
        assertEquals("/envelopes?" + FOLDERS.substring(1) + "&from_date=2000-01-01T12%3A00%3A00.0000000Z", query("EnvelopeFolders", null, null).buildQuery());
    }

    @Test
    void thePathWithTheMostFilledPlaceholdersWinsAndOtherFiltersFormTheQuery() throws Exception {
        // An equality on the key fills the path's placeholder, and the value is encoded as a path
        // segment, so the space becomes %20 and the slash %2F.
        FilterQuery byKey = query("Users", "UserId", Operator.EQUAL, "a b/c");
        assertEquals("/users/a%20b%2Fc", byKey.buildQuery());
        assertTrue(byKey.isKeyInPath());
        FilterQuery byStatus = query("Users", "UserStatus", Operator.EQUAL, "Active");
        assertEquals("/users?status=Active", byStatus.buildQuery());
        assertFalse(byStatus.isKeyInPath());
        // A > on UserStatus is not sent, leaving the bare list path.
        assertEquals("/users", query("Users", "UserStatus", Operator.BIGGER, "A").buildQuery());
        FilterQuery documents = query("Documents", "Type", Operator.EQUAL, "envelopes");
        // Type alone fills no Documents path, so building throws; SelectTest expects the same
        // 393218 for Documents with no filter.
        QueryException e = assertThrows(QueryException.class, documents::buildQuery);
        assertEquals(393218, e.getCode());
    }

    @Test
    void operatorsOutsideTheSupportedListOrUnfilterableColumnsAreNotTaken() throws Exception {
        FieldList fields = FieldList.parse(DocuSignResourceSchemas.getDefault().lookup("SharedAccessTemplates.RSD"));
        FilterQuery query = new FilterQuery("SharedAccessTemplates", null, ColumnName.SELECT, fields);
        query.tableDef = fields.getTableDef();
        // addFilter reports whether it took the filter. IN on TemplateId is taken and its values
        // are joined with an encoded comma; IN on Shared and a column with no field are refused,
        // and item_type=templates is appended to the path.
        assertTrue(query.addFilter(Operator.IN, new Column("templateids", fields.getField("TemplateId")), new Column(new String[] { "t1", "t2" }), false));
        assertFalse(query.addFilter(Operator.IN, new Column("shared", fields.getField("Shared")), new Column(new String[] { "x" }), false));
        assertFalse(query.addFilter(Operator.EQUAL, new Column("TemplateName", fields.getField("TemplateName")), new Column("n", null), false));
        assertEquals("/shared_access?templateids=t1%2Ct2&item_type=templates", query.buildQuery());
    }

    @Test
    void datesParseTheApisAndTheScriptsForms() throws Exception {
        // The script's form (single-digit month, space before the time) and the API's ISO form
        // with an offset both parse; for example 10:00+02:00 prints as 08:00Z with seven fraction
        // digits. parseDate gives null for bad text, where parse throws.
        assertEquals("2000-01-01T12:00:00.0000000Z", DateUtil.parse("2000-1-1 12:00:00Z").toString());
        assertEquals("2024-05-01T08:00:00.1234567Z", DateUtil.parse("2024-05-01T10:00:00.1234567+02:00").toString());
        assertNull(DateUtil.parseDate("soon", false, false));
        assertThrows(QueryException.class, () -> DateUtil.parse("soon"));
    }
}
