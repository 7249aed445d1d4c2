/*
 * Checks the bundled table catalogs. Script lookups must ignore case and give null for unknown
 * names, and the listed views must run from AccountBrands to Workspaces. The schema set must hold
 * three scripts that the view catalog lacks, and the endpoint registry must give a table's SELECT
 * path templates.
 */
package MeldaNo;

import static org.junit.jupiter.api.Assertions.*;

import IxlaRia.ApiViewCatalog;
import IxlaRia.EndpointRegistry;
import java.util.List;
import org.junit.jupiter.api.Test;

class CatalogTest {

    @Test
    void resourceSchemasFindScriptsIgnoringCaseAndListViewsInOrder() throws Exception {
        DocuSignResourceSchemas schemas = DocuSignResourceSchemas.getDefault();
        assertTrue(schemas.lookup("users.rsd").contains("title=\"Users\""));
        assertNull(schemas.lookup("NoSuchTable.RSD"));
        // These three scripts exist among the schemas but not in the view catalog, which accounts
        // for the three-row difference asserted in the next test.
        for (String only : new String[] { "EnvelopeDocumentFields", "PaymentGatewayAccounts", "UserProfiles" }) {
            assertNotNull(schemas.lookup(only + ".RSD"), only);
            assertFalse(ApiViewCatalog.getDefault().contains(only + ".RSD"), only);
        }
        List<String[]> rows = schemas.getRows();
        // Index 2 of each row is the slot these tests compare with view names.
        assertEquals("AccountBrands", rows.get(0)[2]);
        assertEquals("Workspaces", rows.get(rows.size() - 1)[2]);
    }

    @Test
    void apiViewCatalogFindsScriptsIgnoringCaseAndListsViewsInOrder() throws Exception {
        ApiViewCatalog catalog = ApiViewCatalog.getDefault();
        assertTrue(catalog.resolve("accountbrands.rsd").contains("title=\"AccountBrands\""));
        assertNull(catalog.resolve("NoSuchTable.RSD"));
        List<String[]> rows = catalog.getRows();
        assertEquals("AccountBrands", rows.get(0)[2]);
        assertEquals("AccountCustomFields", rows.get(1)[2]);
        assertEquals("Workspaces", rows.get(rows.size() - 1)[2]);
        assertEquals(rows.size() + 3, DocuSignResourceSchemas.getDefault().getRows().size());
    }

    @Test
    void endpointRegistryGivesTheSelectPathTemplatesOfATable() {
        // This runs before the static endpoints map is read, so the map is filled by then.
        EndpointRegistry.initEndpoints();
        assertArrayEquals(new String[] { "/envelopes", "/envelopes/{envelopeId}" },
                EndpointRegistry.endpoints.get("envelopes").get("SELECT"));
        assertNull(EndpointRegistry.endpoints.get("nosuchtable"));
    }
}
