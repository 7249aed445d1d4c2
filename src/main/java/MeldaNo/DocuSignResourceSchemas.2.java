package MeldaNo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Relational schema definitions for the DocuSign REST API, keyed by upper-cased catalog name
 * and cached statically.
 */
public class DocuSignResourceSchemas {

    /**
     * Shared by all instances and keyed by upper-cased catalog name. Hashtable synchronizes each
     * single call and rejects null keys and null values.
     */
    private static Hashtable<String, Hashtable<String, String>> catalogs =
            new Hashtable<String, Hashtable<String, String>>();
    /**
     * Row lists per catalog, stored under the same upper-cased keys as catalogs.
     */
    private static Hashtable<String, List<String[]>> rowsByCatalog = new Hashtable<>();
    /**
     * Starts empty, so an instance for an unregistered name answers lookup() with null and
     * getKeys() with an empty array instead of failing.
     */
    private Hashtable<String, String> schemaCache = new Hashtable<String, String>();
    private List<String[]> rowBuffer = new ArrayList<String[]>();

    /**
     * Instances are created only through getInstance() and getDefault().
     */
    private DocuSignResourceSchemas() {}

    /**
     * The search is case-insensitive because the key is upper-cased first. A null or empty key
     * returns null, and so does an unknown key. Hashtable cannot hold null values, so a null
     * result always means there is no entry.
     */
    public String lookup(String key) {
        String out = null;
        if (key == null || key.length() <= 0) return null;
        String upper = key.toUpperCase();
        if (schemaCache.containsKey(upper)) out = schemaCache.get(upper);
        return out;
    }

    public List<String[]> getRows() {
        return rowBuffer;
    }

    /**
     * True exactly when lookup() finds a value. Null and empty keys give false.
     */
    public boolean hasEntry(String key) {
        return lookup(key) != null;
    }

    /**
     * Returns a snapshot of the schema names in Hashtable enumeration order, which is neither
     * sorted nor insertion order. An instance for an unregistered name returns an empty array.
     */
    public String[] getKeys() {
        String[] keys = new String[schemaCache.size()];
        Enumeration<String> e = schemaCache.keys();
        int i = 0;
        while (e.hasMoreElements()) keys[i++] = e.nextElement();
        return keys;
    }

    /**
     * "DocuSign" upper-cases to "DOCUSIGN", the key registerDocuSign() stores its rows under.
     */
    public static DocuSignResourceSchemas getDefault() throws QueryException {
        return getInstance("DocuSign");
    }

    /**
     * The check is case-insensitive and looks only at the schema tables, not at rowsByCatalog. A
     * null name throws NullPointerException.
     */
    public static boolean isRegistered(String name) {
        return catalogs.containsKey(name.toUpperCase());
    }

    /**
     * Each call builds a new wrapper. If the upper-cased name has a schema table, the wrapper
     * takes the shared static table and row list by reference. Changes made through getRows() or
     * that table are then seen by every instance for the same catalog. An unknown name gives an
     * empty wrapper, not an exception. A null name throws NullPointerException from toUpperCase().
     */
    public static DocuSignResourceSchemas getInstance(String type) throws QueryException {
        String key = type.toUpperCase();
        DocuSignResourceSchemas out = new DocuSignResourceSchemas();
        if (catalogs.containsKey(key)) {
            out.schemaCache = catalogs.get(key);
            // Rows are attached only when the catalog has a schema table, and they come from
            // rowsByCatalog under the same key. If that map has no entry, Hashtable.get returns
            // null, so getRows() on this instance returns null.
            out.rowBuffer = rowsByCatalog.get(key);
        }
        return out;
    }

    /**
     * Stores the row list under "DOCUSIGN", the same key getDefault() reaches by upper-casing
     * "DocuSign". Each call puts a fresh list and replaces any earlier one, so repeat calls do not
     * duplicate rows.
     */
    private static void registerDocuSign() {
        List<String[]> rowBuffer = new ArrayList<String[]>();
        // The map holds this list by reference, so rows that populateViews adds after this put are
        // still visible through rowsByCatalog.
        rowsByCatalog.put("DocuSign".toUpperCase(), rowBuffer);

        populateViews(rowBuffer);

    }

    /**
     * Each row is "VIEW" followed by attribute name/value pairs. Indexes 1, 3, 5 and so on hold
     * names, and 2, 4, 6 hold their values. The first row has 13 elements: "VIEW" plus six pairs.
     * Values are strings, including "true" and "false". The order rows are added here is the order
     * getRows() returns them. Attribute names are kept exactly as written, so "desc" and
     * "description" are distinct names.
     */
    private static void populateViews(List<String[]> rowBuffer) {
        // Every view here sets isInsertable, isUpdateable and isDeletable to "false", so the
        // catalog describes read-only views.
        rowBuffer.add(new String[] { "VIEW", "title", "AccountBrands", "other:keyrepeatelementxpath", "/json/",
                "description",
                "The AcccountBrands resource provides methods that allow you to manage the account brand associated with an account.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "AccountCustomFields", "description",
                "The CustomFields resource provides a method that enables you to retrieve the custom fields associated with an account.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "AccountPermissionProfiles", "other:keyrepeatelementxpath",
                "/json/", "description",
                "An account permission profile is assigned to a group of users, enabling you to set permissions for all of the users in the group at the same time.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "Accounts", "description",
                "The Accounts resource provides methods that allow you to manage your accounts.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "AgentUserAuthorizations", "desc",
                "Returns the user authorizations for which the user specified by userId is the agent user.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "BillingInvoices", "other:keyrepeatelementxpath", "/json/",
                "description", "Retrieves a list of invoices for the account.", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "BillingPayments", "other:keyrepeatelementxpath", "/json",
                "description", "Retrieves a list containing information about one or more payments.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "BillingPlans", "other:keyrepeatelementxpath", "/json/",
                "description",
                "Retrieves the billing plan information for the specified account, including the current billing plan, successor plans, billing address, and billing credit card.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "BulkSendBatch", "description",
                "Returns a summary of bulk send batches.", "other:allowdatetosearch", "true", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "BulkSendBatchStatus", "description",
                "Gets the general status of a specific bulk send batch.", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "CloudStorage", "description",
                "Retrieves a list of the user's items from the specified cloud storage provider.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "CloudStorageProviders", "description",
                "The CloudStorageProviders resource provides methods that allow you to manage the cloud storage providers associate with an account.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "CustomTabs", "other:keyrepeatelementxpath", "/json",
                "description",
                "The CustomTabs resource provides methods that allow you to manage custom tabs based on the existing DocuSign tabs.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "Documents", "description",
                "The Documents resource provides methods that manage documents in an envelope or template. ",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "DocumentTabs", "description",
                "The DocumentTabs resource provides methods that allow you to manage various tabs in envelopes or templates.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "DocumentVisibility", "description",
                "The Document Visibility resource provides methods that manage document views and insights in an envelope or template.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "EnvelopeAttachments", "description",
                "The EnvelopeAttachments resource provides methods that allow you to manage attachments.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "EnvelopeConsumerDisclosures", "description",
                "The EnvelopeConsumerDisclosures resource provides a method that allows you to retrieve the consumer disclosure for an envelope.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "EnvelopeDocumentFields", "description",
                "Retrieves the custom document fields for an envelope document.", "other:addAccountId", "true",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        // keysubrepeatelement names a path nested under the keyrepeatelementxpath value:
        // "/json/folders/" lies under "/json/". SharedAccessEnvelopes uses the same pairing with
        // "/json/envelopes/".
        rowBuffer.add(new String[] { "VIEW", "title", "EnvelopeFolders", "description",
                "Get data associated to the folder an envelope exists in.", "other:allowdatetosearch", "true",
                "other:keyrepeatelementxpath", "/json/", "other:keysubrepeatelement", "/json/folders/",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "EnvelopeFormData", "desc",
                "Returns envelope tab data for an existing envelope.To use this feature, the Sending Setting Allow sender to download form data must be enabled for the account.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "EnvelopeTemplates", "description",
                "The EnvelopeTemplates resource provides methods that allow you to add and delete templates on envelopes and documents.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "Folders", "description",
                "Retrieves a list of the folders for the account.", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "GroupBrands", "description",
                "The GroupBrands resource provides methods that allow you to manage brands in a group.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "Groups", "description",
                "The Groups resource provides methods that allow you to manage groups for the account.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "GroupUsers", "description",
                "The GroupUsers resource provides methods that allow you to manage the users in a group.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "Locks", "description",
                "The Locks resource provides methods that allow you to manage locks on an envelope or template.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "PaymentGatewayAccounts", "description",
                "Retrieves payment gateway account information for the current account.", "other:addAccountId", "true",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "PowerForms", "other:keyrepeatelementxpath", "/json",
                "description", "The PowerForms resource provides methods that allow you to manage power forms.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "PrincipalUserAuthorizations", "desc",
                "Returns the user authorizations for which the user specified by userId is the principal user.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "Recipients", "description",
                "The Recipients resource allows you manage the recipients of an envelope or template.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "RecipientTabs", "description",
                "The RecipientTabs resource provides methods that let you add, update, and delete tabs from an envelope or template.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "SendListBulkCopies", "description",
                "Represents an instance or copy of an envelope", "other:isInsertable", "false", "other:isUpdateable",
                "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "SendListRecipients", "description",
                "This method returns all of the details of recipents associated with a specific bulk send list that belongs to the current user.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "SendLists", "description",
                "A list of bulk send lists belonging to the current user, as well as basic information about each list.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "SharedAccessEnvelopes", "desc",
                "Retrieves the list of information about the shared envelopes.", "other:keyrepeatelementxpath", "/json/",
                "other:keysubrepeatelement", "/json/envelopes/", "other:isInsertable", "false", "other:isUpdateable",
                "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "SharedAccessFolders", "desc",
                "Retrieves the list of information about the shared folders.", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "SharedAccessTemplates", "desc",
                "Retrieves the list of information about the shared templates.", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "SharedAccessUser", "desc",
                "Retrieves the information about the user requesting the shared information.", "other:isInsertable",
                "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "SigningGroups", "other:keyrepeatelementxpath", "/json",
                "description", "Returns data from a sample table.", "other:isInsertable", "false",
                "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "SigningGroupUsers", "description",
                "The SigningGroupUsers resource provides methods that allow you to manage users in Signing Groups.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "UserInfo", "description",
                "The UserInfo resource provides methods that allow you to manage your current user info.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "UserProfiles", "description",
                "Retrieves user profile information for a specified user.", "other:addAccountId", "true",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "Users", "other:keyrepeatelementxpath", "/json", "description",
                "The Users resource provides methods that allow you to manage users for an account.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "UserSignatures", "other:keyrepeatelementxpath", "/json",
                "description",
                "The UserSignatures resource provides methods that allow you manage the intials and signature images for a user.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
        rowBuffer.add(new String[] { "VIEW", "title", "Workspaces", "other:keyrepeatelementxpath", "/json",
                "description", "The Workspaces resource provides methods that allow you to manage workspaces.",
                "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });

    }

}
