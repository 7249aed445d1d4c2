/*
 * Holds name lookup tables and lists of view rows in two static maps keyed by an upper-cased
 * schema code, and hands out instances that each view one code's entries. open upper-cases the
 * code and copies the references to that code's lookup table and row list into a new instance, so
 * every instance for the same code shares the same static objects. resolve, contains and getKeys
 * read the lookup table using upper-cased names, while getRows exposes the row list directly. The
 * DocuSign rows are built by addViewRows into a list stored under "DOCUSIGN".
 */
package IxlaRia;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

// Catalog of DocuSign API views, with name lookups and view rows keyed by upper-case schema code.
public class ApiViewCatalog {

    /**
     * Maps an upper-cased schema code to its name lookup table; open reads it and hasCatalog tests
     * it.
     */
    private static Hashtable<String, Hashtable<String, String>> catalogs = new Hashtable<String, Hashtable<String, String>>();
    /**
     * Maps an upper-cased schema code to its list of view rows; open reads it only for codes that
     * are also present in catalogs.
     */
    private static Hashtable<String, List<String[]>> columnsByName = new Hashtable<String, List<String[]>>();

    /**
     * Starts as an empty table, which is what an instance keeps when open finds no entry for its
     * code.
     */
    private Hashtable<String, String> lookup = new Hashtable<String, String>();
    private List<String[]> rows = new ArrayList<String[]>();

    /**
     * Private, so instances come only from open or getDefault.
     */
    private ApiViewCatalog() { }

    public String resolve(String name) {
        String result = null;
        // Null or empty names skip the lookup and return null.
        if (name != null && name.length() > 0) {
            // Because names are upper-cased, only upper-case keys in lookup can ever match; for
            // example, "envelopes" is looked up as "ENVELOPES".
            name = name.toUpperCase();
            if (lookup.containsKey(name)) {
                result = lookup.get(name);
            }
        }

        return result;
    }
    
    public List<String[]> getRows(){
    	// Returns the list itself, which after open is the one held in columnsByName, so a change
    	// made through it is seen by every instance opened for that code. If catalogs holds the
    	// code but columnsByName does not, Hashtable.get returned null and this returns null.
    	return this.rows;
    }

    public boolean contains(String name) {
        // Hashtable refuses null values, so resolve returns null only for a missing, null or empty
        // name, which makes this a key test.
        return this.resolve(name) != null;
    }

    public String[] getKeys() {
        // Hashtable enumeration order is unspecified, so callers should not rely on the order of
        // the returned keys.
        Enumeration<String> keys = lookup.keys();
        String[] result = new String[lookup.size()];
        for (int i = 0; keys.hasMoreElements(); i++) {
            result[i] = keys.nextElement();
        }

        return result;
    }

    public static ApiViewCatalog getDefault() throws CatalogException {
        // The code is upper-cased inside open, so this reads the entries stored under "DOCUSIGN".
        return ApiViewCatalog.open("DocuSign");
    }

    public static boolean hasCatalog(String schemaCode) {
        boolean result;
        // A null code throws NullPointerException here; the same holds in open.
        schemaCode = schemaCode.toUpperCase();
        result = ApiViewCatalog.catalogs.containsKey(schemaCode);
        return result;
    }

    // An unknown schema code yields an empty catalog.
    public static ApiViewCatalog open(String schemaCode) throws CatalogException {
        ApiViewCatalog result;
        schemaCode = schemaCode.toUpperCase();

        result = new ApiViewCatalog();
        // Both fields are taken from the static maps together, replacing the instance's empty
        // defaults; the objects are shared, not copied.
        if (ApiViewCatalog.catalogs.containsKey(schemaCode)) {
            result.lookup = ApiViewCatalog.catalogs.get(schemaCode);
            result.rows = ApiViewCatalog.columnsByName.get(schemaCode);
        }

        return result;
    }

    // Registers the DocuSign view rows under the upper-case schema code.
    private static void populateDocuSign() {

        List<String[]> columns = new ArrayList<String[]>();
        // The list is stored before it is filled; because the map holds the same reference, the
        // rows added next are visible through it. Only columnsByName gets an entry here, so open
        // returns these rows only when catalogs also holds "DOCUSIGN".
        ApiViewCatalog.columnsByName.put("DocuSign".toUpperCase(), columns);
        ApiViewCatalog.addViewRows(columns);

    }
    /**
     * Each row is a String array whose first element is the row type "VIEW", followed by
     * alternating key and value strings, such as "title" with the view name. Arrays differ in
     * length, so readers must walk the pairs rather than use fixed positions; AccountBrands has
     * seven elements, giving three pairs after the type.
     */
    private static void addViewRows(List<String[]> columns) {
    	   // Rows with "other:keyrepeatelementxpath" carry a path as its value; the value appears
    	   // here as "/json/" and elsewhere as "/json", and rows are stored as written.
    	   columns.add(new String[] { "VIEW","title","AccountBrands","other:keyrepeatelementxpath","/json/","description","The AcccountBrands resource provides methods that allow you to manage the account brand associated with an account." });
    	   columns.add(new String[] { "VIEW","title","AccountCustomFields","description","The CustomFields resource provides a method that enables you to retrieve the custom fields associated with an account." });
    	   columns.add(new String[] { "VIEW","title","AccountPermissionProfiles","other:keyrepeatelementxpath","/json/","description","An account permission profile is assigned to a group of users, enabling you to set permissions for all of the users in the group at the same time." });
    	   columns.add(new String[] { "VIEW","title","Accounts","description","The Accounts resource provides methods that allow you to manage your accounts." });
    	   // A few rows use the key "desc" instead of "description", so a reader matching only one
    	   // of them will miss the other.
    	   columns.add(new String[] { "VIEW","title","AgentUserAuthorizations","desc","Returns the user authorizations for which the user specified by userId is the agent user." });
    	   columns.add(new String[] { "VIEW","title","BillingInvoices","other:keyrepeatelementxpath","/json/","description","Retrieves a list of invoices for the account." });
    	   columns.add(new String[] { "VIEW","title","BillingPayments","other:keyrepeatelementxpath","/json", "description","Retrieves a list containing information about one or more payments." });
    	   columns.add(new String[] { "VIEW","title","BillingPlans","other:keyrepeatelementxpath","/json/","description","Retrieves the billing plan information for the specified account, including the current billing plan, successor plans, billing address, and billing credit card." });
    	   // Pairs can come in any order; here "other:allowdatetosearch" with "true" follows the
    	   // description.
    	   columns.add(new String[] { "VIEW","title","BulkSendBatch","description","Returns a summary of bulk send batches.","other:allowdatetosearch","true" });
    	   columns.add(new String[] { "VIEW","title","BulkSendBatchStatus","description","Gets the general status of a specific bulk send batch." });
    	   columns.add(new String[] { "VIEW","title","CloudStorage","description","Retrieves a list of the user's items from the specified cloud storage provider." });
    	   columns.add(new String[] { "VIEW","title","CloudStorageProviders","description","The CloudStorageProviders resource provides methods that allow you to manage the cloud storage providers associate with an account." });
    	   columns.add(new String[] { "VIEW","title","CustomTabs","other:keyrepeatelementxpath","/json", "description","The CustomTabs resource provides methods that allow you to manage custom tabs based on the existing DocuSign tabs." });
    	   columns.add(new String[] { "VIEW","title","Documents","description","The Documents resource provides methods that manage documents in an envelope or template. " });
    	   columns.add(new String[] { "VIEW","title","DocumentTabs","description","The DocumentTabs resource provides methods that allow you to manage various tabs in envelopes or templates." });
    	   columns.add(new String[] { "VIEW","title","DocumentVisibility","description","The Document Visibility resource provides methods that manage document views and insights in an envelope or template." });
    	   columns.add(new String[] { "VIEW","title","EnvelopeAttachments","description","The EnvelopeAttachments resource provides methods that allow you to manage attachments." });
    	   columns.add(new String[] { "VIEW","title","EnvelopeConsumerDisclosures","description","The EnvelopeConsumerDisclosures resource provides a method that allows you to retrieve the consumer disclosure for an envelope." });
    	   // This row has the most pairs, adding "other:keysubrepeatelement" with a path below the
    	   // one given for "other:keyrepeatelementxpath".
    	   columns.add(new String[] { "VIEW","title","EnvelopeFolders","description","Get data associated to the folder an envelope exists in.","other:allowdatetosearch","true","other:keyrepeatelementxpath","/json/","other:keysubrepeatelement","/json/folders/" });
    	   columns.add(new String[] { "VIEW","title","EnvelopeFormData","desc","Returns envelope tab data for an existing envelope.To use this feature, the Sending Setting Allow sender to download form data must be enabled for the account." });
    	   columns.add(new String[] { "VIEW","title","EnvelopeTemplates","description","The EnvelopeTemplates resource provides methods that allow you to add and delete templates on envelopes and documents." });
    	   columns.add(new String[] { "VIEW","title","Folders","description","Retrieves a list of the folders for the account." });
    	   columns.add(new String[] { "VIEW","title","GroupBrands","description","The GroupBrands resource provides methods that allow you to manage brands in a group." });
    	   columns.add(new String[] { "VIEW","title","Groups","description","The Groups resource provides methods that allow you to manage groups for the account." });
    	   columns.add(new String[] { "VIEW","title","GroupUsers","description","The GroupUsers resource provides methods that allow you to manage the users in a group." });
    	   columns.add(new String[] { "VIEW","title","Locks","description","The Locks resource provides methods that allow you to manage locks on an envelope or template." });
    	   columns.add(new String[] { "VIEW","title","PowerForms","other:keyrepeatelementxpath","/json", "description","The PowerForms resource provides methods that allow you to manage power forms." });
    	   columns.add(new String[] { "VIEW","title","PrincipalUserAuthorizations","desc","Returns the user authorizations for which the user specified by userId is the principal user." });
    	   columns.add(new String[] { "VIEW","title","Recipients","description","The Recipients resource allows you manage the recipients of an envelope or template." });
    	   columns.add(new String[] { "VIEW","title","RecipientTabs","description","The RecipientTabs resource provides methods that let you add, update, and delete tabs from an envelope or template." });
    	   columns.add(new String[] { "VIEW","title","SendListBulkCopies","description","Represents an instance or copy of an envelope" });
    	   columns.add(new String[] { "VIEW","title","SendListRecipients","description","This method returns all of the details of recipents associated with a specific bulk send list that belongs to the current user." });
    	   columns.add(new String[] { "VIEW","title","SendLists","description","A list of bulk send lists belonging to the current user, as well as basic information about each list." });
    	   columns.add(new String[] { "VIEW","title","SharedAccessEnvelopes","desc","Retrieves the list of information about the shared envelopes." });
    	   columns.add(new String[] { "VIEW","title","SharedAccessFolders","desc","Retrieves the list of information about the shared folders." });
    	   columns.add(new String[] { "VIEW","title","SharedAccessTemplates","desc","Retrieves the list of information about the shared templates." });
    	   columns.add(new String[] { "VIEW","title","SharedAccessUser","desc","Retrieves the information about the user requesting the shared information." });
    	   columns.add(new String[] { "VIEW","title","SigningGroups","other:keyrepeatelementxpath","/json", "description","Returns data from a sample table." });
    	   columns.add(new String[] { "VIEW","title","SigningGroupUsers","description","The SigningGroupUsers resource provides methods that allow you to manage users in Signing Groups." });
    	   columns.add(new String[] { "VIEW","title","UserInfo","description","The UserInfo resource provides methods that allow you to manage your current user info." });
    	   columns.add(new String[] { "VIEW","title","Users","other:keyrepeatelementxpath","/json", "description","The Users resource provides methods that allow you to manage users for an account." });
    	   columns.add(new String[] { "VIEW","title","UserSignatures","other:keyrepeatelementxpath","/json", "description","The UserSignatures resource provides methods that allow you manage the intials and signature images for a user." });
    	   // Rows are appended in this order, and getRows returns them in the same order because
    	   // the list is an ArrayList.
    	   columns.add(new String[] { "VIEW","title","Workspaces","other:keyrepeatelementxpath","/json", "description","The Workspaces resource provides methods that allow you to manage workspaces." });
     }

}
