/*
 * Builds, once per process, a static two-level table from lower-case resource names to verb
 * tables, where the only verb key used is SELECT and its value lists path templates with
 * placeholders in braces. initEndpoints fills the table under a lock and then raises a volatile
 * flag, so later calls return after one unlocked read. Readers of the public field must call
 * initEndpoints first, because the field stays null until then. DEFAULT_SCOPES is a separate
 * constant with two scope names.
 */
package IxlaRia;

import java.util.Hashtable;

/**
 * Registry of API endpoints.
*/
public class EndpointRegistry
{
	/**
	 * Outer key is the resource name, inner key the verb; for example
	 * endpoints.get("users").get("SELECT") yields {"/users", "/users/{userId}"}. A name that is
	 * not present gives null from Hashtable.get, and a null key makes Hashtable throw
	 * NullPointerException, so callers should check each result before indexing into it.
	 */
	public static Hashtable<String, Hashtable<String, String[]>> endpoints = null;
	/**
	 * Private monitor used only for building the table, so code outside this class cannot hold it
	 * and stall initialization.
	 */
	private static final Object LOCK = new Object();
	/**
	 * Set once the table is filled, so the unlocked check never passes a table still being filled.
	 */
	private static volatile boolean filled = false;

	/**
	 * Initialize the endpoints table.
	 */
	public static void initEndpoints()
	{
		// Fast path: once filled is true, every later call skips the lock. Because filled is
		// volatile and is written after all the puts, a thread that reads true here also sees the
		// complete table.
		if (!EndpointRegistry.filled)
		{
			// Two threads may both pass the unlocked check on first use; the lock lets only one of
			// them build the table at a time.
			synchronized (EndpointRegistry.LOCK)
			{
				// Second check inside the lock: a thread that enters after another has built the
				// table finds it non-null and skips rebuilding, so the entries are put only once.
				if (EndpointRegistry.endpoints == null)
				{
					// The outer table is assigned before it is filled; the flag, not this null
					// check, is what the unlocked path relies on to avoid reading a half-built
					// table.
					EndpointRegistry.endpoints = new Hashtable<String, Hashtable<String, String[]>>();

					// Each entry follows the same three steps: make an inner table, put its SELECT
					// templates, then register it under the resource name; a new resource is added
					// by copying this pattern inside the same block.
					Hashtable<String, String[]> billingplans = new Hashtable<String, String[]>();
					billingplans.put("SELECT", new String[]{"/billing_plan"});
					EndpointRegistry.endpoints.put("billingplans", billingplans);

					Hashtable<String, String[]> billingpayments = new Hashtable<String, String[]>();
					// Here the first template lists the whole collection and the second addresses
					// one payment by its {paymentId} placeholder.
					billingpayments.put("SELECT", new String[]{"/billing_payments", "/billing_payments/{paymentId}"});
					EndpointRegistry.endpoints.put("billingpayments", billingpayments);

					Hashtable<String, String[]> billinginvoices = new Hashtable<String, String[]>();
					billinginvoices.put("SELECT", new String[]{"/billing_invoices", "/billing_invoices/{invoiceId}"});
					EndpointRegistry.endpoints.put("billinginvoices", billinginvoices);

					Hashtable<String, String[]> cloudstorage = new Hashtable<String, String[]>();
					cloudstorage.put("SELECT", new String[]{"/users/{userId}/cloud_storage/{serviceId}/folders", "/users/{userId}/cloud_storage/{serviceId}/folders/{folderId}"});
					EndpointRegistry.endpoints.put("cloudstorage", cloudstorage);

					Hashtable<String, String[]> documents = new Hashtable<String, String[]>();
					// This template begins with two placeholders, {type} and {Id}, so the caller
					// fills in the first path segment as well as the identifier; documenttabs,
					// documentvisibility, recipients, recipienttabs, locks and bulkrecipients use
					// the same prefix.
					documents.put("SELECT", new String[]{"/{type}/{Id}/documents"});
					EndpointRegistry.endpoints.put("documents", documents);

					Hashtable<String, String[]> documenttabs = new Hashtable<String, String[]>();
					// The page-scoped template comes first and needs a {pageNumber} value; the
					// second ends at document level and needs no page number.
					documenttabs.put("SELECT", new String[]{"/{type}/{Id}/documents/{documentId}/pages/{pageNumber}/tabs", "/{type}/{Id}/documents/{documentId}/tabs"});
					EndpointRegistry.endpoints.put("documenttabs", documenttabs);

					Hashtable<String, String[]> documentvisibility = new Hashtable<String, String[]>();
					documentvisibility.put("SELECT", new String[]{"/{type}/{Id}/recipients/{recipientId}/document_visibility"});
					EndpointRegistry.endpoints.put("documentvisibility", documentvisibility);

					Hashtable<String, String[]> envelopes = new Hashtable<String, String[]>();
					envelopes.put("SELECT", new String[]{"/envelopes", "/envelopes/{envelopeId}"});
					EndpointRegistry.endpoints.put("envelopes", envelopes);

					Hashtable<String, String[]> envelopestatus = new Hashtable<String, String[]>();
					envelopestatus.put("SELECT", new String[]{"/envelopes/status"});
					EndpointRegistry.endpoints.put("envelopestatus", envelopestatus);

					Hashtable<String, String[]> envelopetemplates = new Hashtable<String, String[]>();
					envelopetemplates.put("SELECT", new String[]{"/envelopes/{envelopeId}/templates", "/envelopes/{envelopeId}/documents/{documentId}/templates"});
					EndpointRegistry.endpoints.put("envelopetemplates", envelopetemplates);

					Hashtable<String, String[]> envelopedocumentfields = new Hashtable<String, String[]>();
					envelopedocumentfields.put("SELECT", new String[]{"/envelopes/{envelopeId}/documents/{documentId}/fields"});
					EndpointRegistry.endpoints.put("envelopedocumentfields", envelopedocumentfields);

					Hashtable<String, String[]> envelopedocumenttabs = new Hashtable<String, String[]>();
					envelopedocumenttabs.put("SELECT", new String[]{"/envelopes/{envelopeId}/documents/{documentId}/pages/{pageNumber}/tabs", "/envelopes/{envelopeId}/documents/{documentId}/tabs"});
					EndpointRegistry.endpoints.put("envelopedocumenttabs", envelopedocumenttabs);

					Hashtable<String, String[]> envelopefolders = new Hashtable<String, String[]>();
					// envelopefolders holds exactly the same two templates as envelopes; the two
					// names are separate keys with separate arrays, so changing one list leaves
					// the other as it is.
					envelopefolders.put("SELECT", new String[]{"/envelopes", "/envelopes/{envelopeId}"});
					EndpointRegistry.endpoints.put("envelopefolders", envelopefolders);

					Hashtable<String, String[]> recipients = new Hashtable<String, String[]>();
					recipients.put("SELECT", new String[]{"/{type}/{Id}/recipients"});
					EndpointRegistry.endpoints.put("recipients", recipients);

					Hashtable<String, String[]> recipienttabs = new Hashtable<String, String[]>();
					recipienttabs.put("SELECT", new String[]{"/{type}/{Id}/recipients/{recipientId}/tabs"});
					EndpointRegistry.endpoints.put("recipienttabs", recipienttabs);

					Hashtable<String, String[]> envelopecustomfields = new Hashtable<String, String[]>();
					envelopecustomfields.put("SELECT", new String[]{"/envelopes/{envelopeId}/custom_fields"});
					EndpointRegistry.endpoints.put("envelopecustomfields", envelopecustomfields);

					Hashtable<String, String[]> envelopeattachments = new Hashtable<String, String[]>();
					envelopeattachments.put("SELECT", new String[]{"/envelopes/{envelopeId}/attachments"});
					EndpointRegistry.endpoints.put("envelopeattachments", envelopeattachments);

					Hashtable<String, String[]> envelopeemailsettings = new Hashtable<String, String[]>();
					envelopeemailsettings.put("SELECT", new String[]{"/envelopes/{envelopeId}/email_settings"});
					EndpointRegistry.endpoints.put("envelopeemailsettings", envelopeemailsettings);

					Hashtable<String, String[]> envelopeconsumerdisclosures = new Hashtable<String, String[]>();
					envelopeconsumerdisclosures.put("SELECT", new String[]{"/envelopes/{envelopeId}/recipients/{recipientId}/consumer_disclosure"});
					EndpointRegistry.endpoints.put("envelopeconsumerdisclosures", envelopeconsumerdisclosures);

					Hashtable<String, String[]> sendlistbulkcopies = new Hashtable<String, String[]>();
					// Addresses one bulk send list by its {BulkSendListId} placeholder; the entry
					// just below uses the identical template.
					sendlistbulkcopies.put("SELECT", new String[]{"/bulk_send_lists/{BulkSendListId}"});
					EndpointRegistry.endpoints.put("sendlistbulkcopies", sendlistbulkcopies);

					Hashtable<String, String[]> sendlistrecipients = new Hashtable<String, String[]>();
					// Same single template as sendlistbulkcopies, so both names resolve to the
					// same path shape.
					sendlistrecipients.put("SELECT", new String[]{"/bulk_send_lists/{BulkSendListId}"});
					EndpointRegistry.endpoints.put("sendlistrecipients", sendlistrecipients);

					Hashtable<String, String[]> sendlists = new Hashtable<String, String[]>();
					sendlists.put("SELECT", new String[]{"/bulk_send_lists"});
					EndpointRegistry.endpoints.put("sendlists", sendlists);

					Hashtable<String, String[]> bulksendbatchstatus = new Hashtable<String, String[]>();
					// The batch-status entry addresses one batch by {BulkSendBatchId}, while
					// bulksendbatch just below lists the collection without any placeholder.
					bulksendbatchstatus.put("SELECT", new String[]{"/bulk_send_batch/{BulkSendBatchId}"});
					EndpointRegistry.endpoints.put("bulksendbatchstatus", bulksendbatchstatus);

					Hashtable<String, String[]> bulksendbatch = new Hashtable<String, String[]>();
					bulksendbatch.put("SELECT", new String[]{"/bulk_send_batch"});
					EndpointRegistry.endpoints.put("bulksendbatch", bulksendbatch);

					Hashtable<String, String[]> templates = new Hashtable<String, String[]>();
					// Unlike most two-template entries, the item template comes before the
					// collection template here, so code that picks a template by position gets the
					// item path first.
					templates.put("SELECT", new String[]{"/templates/{templateId}", "/templates"});
					EndpointRegistry.endpoints.put("templates", templates);

					Hashtable<String, String[]> locks = new Hashtable<String, String[]>();
					locks.put("SELECT", new String[]{"/{type}/{Id}/lock"});
					EndpointRegistry.endpoints.put("locks", locks);

					Hashtable<String, String[]> templatedocumentvisibility = new Hashtable<String, String[]>();
					templatedocumentvisibility.put("SELECT", new String[]{"/templates/{templateId}/recipients/{recipientId}/document_visibility"});
					EndpointRegistry.endpoints.put("templatedocumentvisibility", templatedocumentvisibility);

					Hashtable<String, String[]> templatecustomfields = new Hashtable<String, String[]>();
					templatecustomfields.put("SELECT", new String[]{"/templates/{templateId}/custom_fields"});
					EndpointRegistry.endpoints.put("templatecustomfields", templatecustomfields);

					Hashtable<String, String[]> bulkrecipients = new Hashtable<String, String[]>();
					bulkrecipients.put("SELECT", new String[]{"/{type}/{Id}/recipients/{recipientId}/bulk_recipients"});
					EndpointRegistry.endpoints.put("bulkrecipients", bulkrecipients);

					Hashtable<String, String[]> bulkenvelopes = new Hashtable<String, String[]>();
					// Collection path first, then one batch by its {batchId} placeholder.
					bulkenvelopes.put("SELECT", new String[]{"/bulk_envelopes", "/bulk_envelopes/{batchId}"});
					EndpointRegistry.endpoints.put("bulkenvelopes", bulkenvelopes);

					Hashtable<String, String[]> powerforms = new Hashtable<String, String[]>();
					powerforms.put("SELECT", new String[]{"/powerforms", "/powerforms/{powerFormId}"});
					EndpointRegistry.endpoints.put("powerforms", powerforms);

					Hashtable<String, String[]> signinggroups = new Hashtable<String, String[]>();
					signinggroups.put("SELECT", new String[]{"/signing_groups", "/signing_groups/{signingGroupId}"});
					EndpointRegistry.endpoints.put("signinggroups", signinggroups);

					Hashtable<String, String[]> signinggroupusers = new Hashtable<String, String[]>();
					signinggroupusers.put("SELECT", new String[]{"/signing_groups/{signingGroupId}/users"});
					EndpointRegistry.endpoints.put("signinggroupusers", signinggroupusers);

					Hashtable<String, String[]> groups = new Hashtable<String, String[]>();
					groups.put("SELECT", new String[]{"/groups"});
					EndpointRegistry.endpoints.put("groups", groups);

					Hashtable<String, String[]> groupusers = new Hashtable<String, String[]>();
					groupusers.put("SELECT", new String[]{"/groups/{groupId}/users"});
					EndpointRegistry.endpoints.put("groupusers", groupusers);

					Hashtable<String, String[]> groupbrands = new Hashtable<String, String[]>();
					groupbrands.put("SELECT", new String[]{"/groups/{groupId}/brands"});
					EndpointRegistry.endpoints.put("groupbrands", groupbrands);

					Hashtable<String, String[]> folders = new Hashtable<String, String[]>();
					folders.put("SELECT", new String[]{"/folders"});
					EndpointRegistry.endpoints.put("folders", folders);

					Hashtable<String, String[]> users = new Hashtable<String, String[]>();
					users.put("SELECT", new String[]{"/users", "/users/{userId}"});
					EndpointRegistry.endpoints.put("users", users);

					Hashtable<String, String[]> userinfo = new Hashtable<String, String[]>();
					// Unlike the relative paths around it, this template is a full absolute
					// address with a scheme and host.
					userinfo.put("SELECT", new String[]{"https://account-d.docusign.com/oauth/userinfo"});
					EndpointRegistry.endpoints.put("userinfo", userinfo);

					Hashtable<String, String[]> usersignatures = new Hashtable<String, String[]>();
					usersignatures.put("SELECT", new String[]{"/users/{userId}/signatures", "/users/{userId}/signatures/{signatureId}"});
					EndpointRegistry.endpoints.put("usersignatures", usersignatures);

					Hashtable<String, String[]> workspaces = new Hashtable<String, String[]>();
					// The two templates differ in form: only the second carries an extra leading
					// segment before workspaces.
					workspaces.put("SELECT", new String[]{"/workspaces", "/restapi/workspaces/{workspaceId}"});
					EndpointRegistry.endpoints.put("workspaces", workspaces);

					Hashtable<String, String[]> accounts = new Hashtable<String, String[]>();
					accounts.put("SELECT", new String[]{""});
					EndpointRegistry.endpoints.put("accounts", accounts);

					Hashtable<String, String[]> accountcustomfields = new Hashtable<String, String[]>();
					// Templates from here on start directly with the resource segment and carry no
					// account placeholder.
					accountcustomfields.put("SELECT", new String[]{"/custom_fields"});
					EndpointRegistry.endpoints.put("accountcustomfields", accountcustomfields);

					Hashtable<String, String[]> accountbrands = new Hashtable<String, String[]>();
					accountbrands.put("SELECT", new String[]{"/brands", "/brands/{brandId}"});
					EndpointRegistry.endpoints.put("accountbrands", accountbrands);

					Hashtable<String, String[]> cloudstorageproviders = new Hashtable<String, String[]>();
					// These two templates are the parent paths of the cloudstorage entry's folder
					// templates, ending at the user's storage list and at one service.
					cloudstorageproviders.put("SELECT", new String[]{"/users/{userId}/cloud_storage", "/users/{userId}/cloud_storage/{serviceId}"});
					EndpointRegistry.endpoints.put("cloudstorageproviders", cloudstorageproviders);

					Hashtable<String, String[]> envelopeformdata = new Hashtable<String, String[]>();
					envelopeformdata.put("SELECT", new String[]{"/envelopes/{envelopeId}/form_data"});
					EndpointRegistry.endpoints.put("envelopeformdata", envelopeformdata);

					Hashtable<String, String[]> customtabs = new Hashtable<String, String[]>();
					customtabs.put("SELECT", new String[]{"/tab_definitions", "/tab_definitions/{customTabId}"});
					EndpointRegistry.endpoints.put("customtabs", customtabs);

					Hashtable<String, String[]> accountpermissionprofiles = new Hashtable<String, String[]>();
					accountpermissionprofiles.put("SELECT", new String[]{"/permission_profiles", "/permission_profiles/{permissionProfileId}"});
					EndpointRegistry.endpoints.put("accountpermissionprofiles", accountpermissionprofiles);

					Hashtable<String, String[]> sharedaccessuser = new Hashtable<String, String[]>();
					// The four shared-access entries from here on all list the same single
					// template, /shared_access; only their resource names differ.
					sharedaccessuser.put("SELECT", new String[]{"/shared_access"});
					EndpointRegistry.endpoints.put("sharedaccessuser", sharedaccessuser);

					Hashtable<String, String[]> sharedaccessenvelopes = new Hashtable<String, String[]>();
					sharedaccessenvelopes.put("SELECT", new String[]{"/shared_access"});
					EndpointRegistry.endpoints.put("sharedaccessenvelopes", sharedaccessenvelopes);

					Hashtable<String, String[]> sharedaccesstemplates = new Hashtable<String, String[]>();
					sharedaccesstemplates.put("SELECT", new String[]{"/shared_access"});
					EndpointRegistry.endpoints.put("sharedaccesstemplates", sharedaccesstemplates);

					Hashtable<String, String[]> sharedaccessfolders = new Hashtable<String, String[]>();
					sharedaccessfolders.put("SELECT", new String[]{"/shared_access"});
					EndpointRegistry.endpoints.put("sharedaccessfolders", sharedaccessfolders);

					Hashtable<String, String[]> principaluserauthorizations = new Hashtable<String, String[]>();
					principaluserauthorizations.put("SELECT", new String[]{"/users/{userId}/authorizations"});
					EndpointRegistry.endpoints.put("principaluserauthorizations", principaluserauthorizations);

					Hashtable<String, String[]> agentuserauthorizations = new Hashtable<String, String[]>();
					// Extends the principal authorization template with a trailing agent segment.
					agentuserauthorizations.put("SELECT", new String[]{"/users/{userId}/authorizations/agent"});
					EndpointRegistry.endpoints.put("agentuserauthorizations", agentuserauthorizations);
				}
				// Set after the if block, so it is raised also when this thread finds the table
				// already built; the volatile write publishes all the entries above to any thread
				// that later reads filled as true.
				EndpointRegistry.filled = true;
			}
		}
	}

	/**
	 * Two scope names held as a constant beside the table; initEndpoints does not use them.
	 */
	public static final String[] DEFAULT_SCOPES = new String[]{"signature", "impersonation"};
}
