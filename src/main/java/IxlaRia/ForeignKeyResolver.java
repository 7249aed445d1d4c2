/*
 * Maps a table name, matched without regard to case, to the links that tie it to a parent table,
 * for use by the linked-query base class. Each branch of the else-if chain adds a single link, so
 * the list holds one entry or none. A name with no branch yields an empty list rather than null.
 */
package IxlaRia;

import java.util.ArrayList;

import MeldaNo.StringHelper;

public class ForeignKeyResolver extends  LinkedQueryBase {

	public ForeignKeyResolver(BaseConnection connection, ConnectionSettings settings){
		super(connection, settings);
		
	}
	@Override
	public  ArrayList<LinkedQueryBase.Link> getForeignKeys(final String tableName){
		ArrayList<Link> foreignKeys = new  ArrayList<Link>();
    
      	if (StringHelper.equalsIgnoreCase(tableName,"EnvelopeTemplates")){
       		foreignKeys.add(new Link ("envelopeId","Envelopes","envelopeId"));
       }
      else if (StringHelper.equalsIgnoreCase(tableName,"EnvelopeFormData")){
       		foreignKeys.add(new Link ("envelopeId","Envelopes","envelopeId"));
       }
      else if (StringHelper.equalsIgnoreCase(tableName,"EnvelopeAttachments")){
       		foreignKeys.add(new Link ("envelopeId","Envelopes","envelopeId"));
       }
      else if ((StringHelper.equalsIgnoreCase(tableName,"SendListRecipients")|| StringHelper.equalsIgnoreCase(tableName,"SendListBulkCopies"))  && !parameters.containsKey("bulksendlistid")){
       		foreignKeys.add(new Link ("BulkSendListId","SendLists","BulkSendListId"));
       }
       else if (StringHelper.equalsIgnoreCase(tableName,"SigningGroupUsers")&& !parameters.containsKey("SigningGroupId")){
       		foreignKeys.add(new Link ("SigningGroupId","SigningGroups","SigningGroupId"));
       }
      else if (StringHelper.equalsIgnoreCase(tableName,"GroupBrands")&& !parameters.containsKey("GroupId")){
       		foreignKeys.add(new Link ("GroupId","Groups","GroupId"));
       }
      else if (StringHelper.equalsIgnoreCase(tableName,"GroupUsers")&& !parameters.containsKey("GroupId")){
       		foreignKeys.add(new Link ("GroupId","Groups","GroupId"));
       }
      else if (StringHelper.equalsIgnoreCase(tableName,"UserSignatures")&& !parameters.containsKey("UserId")){
       		foreignKeys.add(new Link ("UserId","Users","UserId"));
       }
      else if (StringHelper.equalsIgnoreCase(tableName,"BulkSendBatchStatus")&& !parameters.containsKey("BulkSendBatchId")){
       		// Unlike the other links, this one pairs BulkSendBatchId with a differently named
       		// column, BatchId.
       		foreignKeys.add(new Link ("BulkSendBatchId","BulkSendBatch","BatchId"));
       }
       
     
		return foreignKeys;

}
}
