package MeldaNo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Creates an envelope with one POST to the account's envelopes endpoint. If an envelope id comes
 * back and CustomFieldAggregate is set, it then POSTs custom fields to that envelope. The class is
 * its own row handler, so response rows land in handleRow.
 */
public class EnvelopeCreator extends RestOperation implements Operation, RowHandler
{
/** MEMBER VARIABLES */
    private DataConnection connection;
    // initialize variables
    private String status = "";
    /**
     * Filled by handleRow during the first request. While it stays empty, execute skips the
     * custom-fields request.
     */
    private String envelopeId = "";
    private String customFieldsJson = "";
    private String uri = "";
    private String statusDateTime = "";
    private String repeatElementName = "";
    private InputStream contentStream;
    private boolean filesOnDisk = false;

    private HashMap<String, String> customFieldNames = new HashMap<String, String>();

    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public void execute(RequestContext context)
            throws QueryException
    {
        prepare(context);
        final JsonBuilder builder = new JsonBuilder();
        // "{0}" is left in for the account id. With accountid 42 the envelope URL ends
        // "42/envelopes/", and the custom-fields URL ends
        // "42/envelopes/<envelopeId>/custom_fields".
        final String baseUrl = context.getValue("baseurl") + "{0}/envelopes/";
        String operationName = context.getValue("OperationName");
        String accountId = context.getValue("accountid");

        // get stream
        contentStream = (InputStream)context.getObject("stream:Content");
        // Both contentStream and filesOnDisk must be set before buildPostData runs, because its
        // document branches read them.
        filesOnDisk = !StringHelper.isEmpty(context.getValue("FileLocation"));

        // build post url
        String url = StringHelper.format(baseUrl, new String[] { accountId  });

        // get operation fields
        FieldDef[] fields = Values.getFields(context, operationName);
        // to build a complex request string
        settings.setParam("repeatelementxpath", "/json");
        settings.setParam("url", url);
        settings.setParam("requesttype", "POST");
        try{
            // build request post data with operation fields
            settings.setParam("postdata", buildPostData(fields, context.getParamSource(), context));
        } catch(IOException e) {
            // IOException is wrapped so execute can keep throwing only QueryException.
            throw ExceptionHelper.wrap(e);
        }

        // execute request
        // refresh connection
        connection = ((ConnectionWrapper)context.getObject("connection")).getConnection();
        // if sending files from disk then open on disk file io stream
        if (filesOnDisk) {
            ((ConnectionWrapper)context.getObject("connection")).openChannel("diskio", operationName);
        }

        // getting envelope id, Status, etc..
        try
        {
            // Passing this as the handler routes the response rows to handleRow, which sets
            // envelopeId before the check below.
            this.sendRequest(client, settings, this, request);
        }
        catch (Exception e)
        {
            // A failed request with an error code in the response becomes a row with success false.
            // Any other failure, such as a network error, is thrown to the caller.
            if(!StringHelper.isEmpty(context.getResponse().getParam("errorcode"))){
                context.setValue("success", "false");
                context.flush();
            } else {
                throw ExceptionHelper.wrap(e);
            }
        }

        //Creating the custom filed
        connection = ((ConnectionWrapper)context.getObject("connection")).getConnection();
        // The second request needs both a created envelope and a CustomFieldAggregate value.
        if(!StringHelper.isEmpty(envelopeId) && !StringHelper.isEmpty(context.getValue("CustomFieldAggregate"))){

            String customFieldsUrl = StringHelper.format(baseUrl + "{1}/custom_fields", new String[]{accountId, envelopeId });
            settings.setParam("repeatelementxpath", "/json");
            // A "#temp" aggregate is read row by row through buildCustomFieldsJson. Any other
            // value is taken as ready JSON and becomes the whole body.
            if(!StringHelper.contains(settings.getParam("customfieldaggregate"), "#temp", true)){
                // The builder from the start of execute is still empty, so the body holds only the
                // aggregate.
                request.setPostData(this.addCustomFields(builder, context));
            } else {
                request.setPostData(buildCustomFieldsJson(context.getParamSource()));
            }
            request.setUrl(customFieldsUrl);
            // settings still hold the first request's values, so the request type is set again
            // before reuse.
            settings.setParam("requesttype", "POST");
            try
            {
                this.sendRequest(client, settings, this, request);
            }
            catch (Exception e)
            {
                if (!StringHelper.isEmpty(context.getResponse().getParam("errorcode"))){
                    context.setValue("success", "false");
                    context.flush();
                } else {
                    throw ExceptionHelper.wrap(e);
                }
            }
        }
    }

    /**
     * Builds the custom fields JSON from the rows of the CustomFieldAggregate.
     * @param paramsIn - The parameters holding the CustomFieldAggregate. Opened for iteration right away.
     **/
    private String buildCustomFieldsJson(ParamSource paramsIn) throws QueryException {
        // Each row becomes one element of TextCustomFields or listCustomFields. Each array keeps
        // its own counter so both start at 0. For example, rows text, list, text give
        // TextCustomFields[0], listCustomFields[0], TextCustomFields[1].
        final JsonBuilder builder = new JsonBuilder();
        QueryResult resultSet = null;
        int textFieldIndex = 0;
        int listFieldIndex = 0;
        // Maps column headers to JSON property names. put() overwrites the same keys, so calling
        // this on every build is harmless.
        this.initFieldNameMap();
        try{
            resultSet = QueryExecutor.open(connection, paramsIn.getParam("CustomFieldAggregate"), "", "", false, true);
        } catch (Exception e) {
            // A missing temp table, for one, is reported as it is.
            throw ExceptionHelper.wrap(e);
        }
        while(resultSet.next()){
            final String[] columns    = resultSet.getColumnNames();
            // Rows without a CustomFieldType column count as text fields.
            boolean textCustomFields = true;
            if(columns.length > 0){
                //Goes through all of the columns and adds them to the CustomFoeldAggregate.
                for (int k=0; k<columns.length; k++) {
                    //Retrieving a string to get the value of the components row value
                    final String value = resultSet.getString(k);
                    //retrieveing column header at the k index
                    String header = columns[k];
                    //retrieving the actual column name
                    String fieldId = "";
                    if(customFieldNames.containsKey(header)){
                        fieldId = customFieldNames.get(header);
                    }
                    // getColumnIndex gives -1 for a missing column. The type is read again per
                    // column, but it is the same row, so the value does not change.
                    if(resultSet.getColumnIndex("CustomFieldType") > -1){
                        //retrieving the custom field type of the row
                        String type = resultSet.getString(resultSet.getColumnIndex("CustomFieldType"));
                        // Only "TextCustomFields", case ignored, keeps the row in the text array.
                        // Any other type goes to listCustomFields.
                        textCustomFields = StringHelper.isEqual(type ,"TextCustomFields");
                    }
                    //JSONPath object to add for the CustomFieldsType array iteration
                    StringBuilder path= new StringBuilder("/json/");
                    if (textCustomFields){
                        path.append("TextCustomFields[").append(textFieldIndex).append("]/");
                    } else {
                        path.append("listCustomFields[").append(listFieldIndex).append("]/");
                    }
                    //Parsing the ListItems array
                    if(StringHelper.isEqual(header, "CustomFieldListItems") && !textCustomFields){
                        // List items are comma separated: "a,b" gives listItems[0]=a and
                        // listItems[1]=b.
                        final String[] items = StringHelper.split(value,",");
                        for(int i = 0; i < items.length; i++){
                            builder.set(path.toString() + "listItems[" + i + "]", items[i], ValueTypes.TEXT);
                        }
                    } else {
                        builder.set(path.toString() + fieldId, value, ValueTypes.TEXT);
                    }
                }
            }
            // The counter moves once per row, after all its columns, so every column of a row
            // lands in the same element.
            if (textCustomFields){
                textFieldIndex += 1;
            } else {
                listFieldIndex += 1;
            }
        }

        // Kept so handleRow can return it as customFieldAggregate.
        this.customFieldsJson = builder.toString();
        return builder.toString();
    }

    /**
     * Build the post data as a JSON "POST String"
     *
     * @param fields array of FieldDef objects
     * @param paramsIn paramSource of envelope creation values
     * @param requestContext requestContext of envelope creation values
     * @return String post data
     * @throws QueryException
     */
    private String buildPostData(FieldDef[] fields, final ParamSource paramsIn, final RequestContext requestContext)
            throws QueryException, IOException {
        final JsonBuilder builder = new JsonBuilder();
        // Guards the disk document array so it is built once, even if several fields reach that
        // branch.
        boolean filesAdded = false;
        for (FieldDef field : fields) {
            //Variable setup
            String fieldname = field.getName();
            String arrayPath = field.getAttribute("other:arraypath");
            String fieldValue = paramsIn.getParam(field.getName());
            // The path is "/json/" + arraypath, then "[{0}]/" for signer fields, then xpath. For
            // example, "recipients/signers" and "email" give
            // "/json/recipients/signers[{0}]/email".
            StringBuilder pathQ = new StringBuilder("/json/");

            if(!StringHelper.isEmpty(arrayPath)){
                pathQ.append(arrayPath);
            }
            //Special logic for handling the Signer section
            if(StringHelper.contains(fieldname, "signers", true) && !StringHelper.isEqual(fieldname,"SignersAggregate")){
                // SignersAggregate is excluded above because it is set whole as JSON, not per
                // index.
                pathQ.append("[{0}]/");
            }

            //Building path var
            if(!StringHelper.isEmpty(field.getAttribute("other:xpath"))){
                pathQ.append(field.getAttribute("other:xpath"));
            }

            //If field has a value
            if (!StringHelper.isEmpty(fieldValue)) {
                //Sets the type of the builder
                int type = Values.toValueType(field.getType(), ValueTypes.TEXT);
                /** Special Case for Signers, Carbon Copies and Documents */
                if(StringHelper.isEqual(fieldname, "SignersAggregate")){
                    //handles the signers special case
                    addSigners(builder, requestContext);
                }
                else if(StringHelper.isEqual(fieldname, "CarbonCopiesAggregate")){
                    //handles the carbon copy special cases
                    addCarbonCopies(builder, requestContext);
                }
                else if(StringHelper.isEqual(fieldname, "DocumentsAggregate")){
                    //Handles the documents special case
                    addDocuments(builder, requestContext);
                }
                /** Non Special Cases */
                if (!StringHelper.isEqual(fieldname, "CustomFieldAggregate") && !StringHelper.isEqual(fieldname, "filename")) {
                    // CustomFieldAggregate goes in the second request, and filename is only used
                    // for document names, so neither is written here.
                    if (StringHelper.isEmpty(arrayPath)) {
                        //If this is a solo field like status
                        builder.set(pathQ.toString(), fieldValue, type);
                    } else {
                        //handles any arrays that are Multiple Items
                        //  ie. Signers, CCs, Recipients, etc
                        if (StringHelper.isEqual(fieldname, "filelocation")) {
                            if (!filesAdded) {
                                filesAdded = true;
                                // only add files if they were found above
                                if (filesOnDisk) {
                                    // Building the document(s) array
                                    String[] fileLocations = StringHelper.split(paramsIn.getParam("filelocation"), ";");
                                    for (int i=0; i<fileLocations.length; i++) {
                                        byte[] bytes = FileHelper.readBytes(requestContext, fileLocations[i], 2);
                                        //Encoded the bytes into Base64 and adds to the documentBase64 of respective iterations
                                        builder.set("/json/documents[" + i + "]/documentBase64", StringHelper.toBase64(bytes), type);
                                        // Every document from disk gets the same documentid.
                                        builder.set("/json/documents[" + i + "]/documentId", paramsIn.getParam("documentid"), type);
                                        // substring(1) drops the leading dot, so "a.pdf" gives
                                        // "pdf". A name without an extension sets none.
                                        String extension = StringHelper.getExtension(fileLocations[i]);
                                        if (!StringHelper.isEmpty(extension)) {
                                            builder.set("/json/documents[" + i + "]/fileExtension", extension.substring(1), type);
                                        }
                                        // use provided filename if possible
                                        if (StringHelper.isEmpty(paramsIn.getParam("filename"))) {
                                            builder.set("/json/documents[" + i + "]/name", StringHelper.getFileName(fileLocations[i]), type);
                                        } else {
                                            builder.set("/json/documents[" + i + "]/name", paramsIn.getParam("filename"), type);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Multi-valued fields are ";" separated, and value i goes to element
                            // i. For example, "a@x;b@y" fills indexes 0 and 1.
                            final String[] values = StringHelper.split(fieldValue, ";");
                            // get last signer in case we need to add autoplace capability
                            String[] signers = StringHelper.sorted(paramsIn.getParams("signers*"));
                            int signersLen = signers.length;
                            String lastSigner = (signersLen > 0) ? signers[signersLen - 1] : "";
                            for (int i = 0; i < values.length; i++) {
                                //Special carbonCopies JSON Path Handling
                                if (StringHelper.contains(arrayPath, "carbonCopies", true)) {
                                    if (StringHelper.isEqual(fieldname, "CcEmail")) {
                                        builder.set("/json/recipients/carbonCopies[" + i + "]/email", values[i], ValueTypes.TEXT);
                                    } else if (StringHelper.isEqual(fieldname, "CcName")) {
                                        builder.set("/json/recipients/carbonCopies[" + i + "]/name", values[i], ValueTypes.TEXT);
                                    } else if (StringHelper.isEqual(fieldname, "CcRecipientId")) {
                                        builder.set("/json/recipients/carbonCopies[" + i + "]/recipientId", values[i], ValueTypes.TEXT);
                                    } else if (StringHelper.isEqual(fieldname, "CcRoutingOrder")) {
                                        builder.set("/json/recipients/carbonCopies[" + i + "]/routingOrder", values[i], ValueTypes.TEXT);
                                    }
                                } else if (StringHelper.contains(pathQ.toString(), "{0}", true)) {
                                    // fillPlaceholder swaps "{0}" for the value index, so each
                                    // value gets its own signer element.
                                    builder.set(StringHelper.fillPlaceholder(pathQ.toString(), i + ""), values[i], type);
                                } else {
                                    builder.set(pathQ.toString(), values[i], type);
                                }
                                // add signature anchor when this field is the last signer
                                if (StringHelper.isEqual(lastSigner, fieldname)) {
                                    // Runs for every value index of the last signer field, giving
                                    // each of those signers a tab.
                                    addSignHereTabs(builder, i);
                                }
                            }
                        }
                    }
                }
            } else {
                //Handles the content field, which is the SQL Stream
                if(contentStream != null){
                    // The content stream is only used when the field itself has no value. It
                    // requires FileName, or an SQL error is thrown.
                    if(!filesAdded && StringHelper.isEqual(fieldname, "content")){
                        final String[] fileNames = paramsIn.getParams("FileName");
                        if (StringHelper.isEmpty(paramsIn.getParam("FileName"))) {
                            // cannot add file without filename
                            throw Errors.create(393219, ErrorType.SQL,
                                    "FileName is required when content is not null.");
                        }
                        // The stream is read once; every named document gets its content.
                        final String content = StringHelper.toBase64(StringHelper.readAll(contentStream));
                        for (int i = 0; i < fileNames.length; i++) {
                            builder.set("/json/documents[" + i + "]/documentBase64", content, ValueTypes.TEXT);
                            builder.set("/json/documents[" + i + "]/documentId",   paramsIn.getParam("documentid"), ValueTypes.TEXT);
                            //Only set if provided
                            if (!StringHelper.isEmpty(paramsIn.getParam("documentfileextension"))) {
                                builder.set("/json/documents[" + i + "]/fileExtension",    paramsIn.getParam("documentfileextension"), ValueTypes.TEXT);
                            }
                            builder.set("/json/documents[" + i + "]/name",    paramsIn.getParam("filename"), ValueTypes.TEXT);
                        }
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Adds a sign-here tab anchored on "signature_1" to the signer at the given index.
     *
     * @param builder
     * @param i
     * @throws QueryException
     */
    private void addSignHereTabs(JsonBuilder builder, int i) throws QueryException {
        //sets the Tab anchor to be based on "signature_1" regardless of element count
        builder.set("/json/recipients/signers[" + i + "]/tabs/signHereTabs[0]/anchorYOffset", "10", ValueTypes.TEXT);
        // Every call writes signHereTabs[0], so a second call for the same signer overwrites the
        // first tab.
        builder.set("/json/recipients/signers[" + i + "]/tabs/signHereTabs[0]/anchorString", "signature_1", ValueTypes.TEXT);
        builder.set("/json/recipients/signers[" + i + "]/tabs/signHereTabs[0]/anchorUnits", "pixels", ValueTypes.TEXT);
        builder.set("/json/recipients/signers[" + i + "]/tabs/signHereTabs[0]/anchorXOffset", "20", ValueTypes.TEXT);
    }

    /**
     * Adds signers to the array if there are signers.
     * @param builder the JsonBuilder
     * @param requestContext the RequestContext
     * @return the new JSON string
     * @throws QueryException
     */
    private String addSigners(JsonBuilder builder, RequestContext requestContext) throws QueryException {
        //Adds the value of the Signers array to the builder var.
        builder.set("/json/recipients/signers",  requestContext.getValue("SignersAggregate"), ValueTypes.JSON);
        return builder.toString();
    }

    /**
     * Adds Carbon Copes to the array if carbon copies are found
     * @param builder var
     * @param requestContext the RequestContext
     * @return the new JSON string
     */
    private String addCarbonCopies(JsonBuilder builder, RequestContext requestContext) throws QueryException {
        //Adds the CarbonCopiesAggregate value to the builder instance.
        builder.set("/json/recipients/carbonCopies", requestContext.getValue("CarbonCopiesAggregate"), ValueTypes.JSON);
        return builder.toString();
    }

    /**
     * Adds documents to the array if there are any documents added
     * @param builder
     * @return the new JSON string
     */
    private String addDocuments(JsonBuilder builder, RequestContext context) throws QueryException {
        //Adds the DocumentsAggregate value to the builder instance.
        builder.set("/json/documents", context.getValue("DocumentsAggregate"), ValueTypes.JSON);
        return builder.toString();
    }

    /**
     * Adds Custom Fields to the array if custom fields added
     *
     * @param builder
     * @return the new JSON string
     */
    private String addCustomFields(JsonBuilder builder, RequestContext context) throws QueryException {
        //Adds the value of the Custom Fields array to the builder instance
        builder.set("/json", context.getValue("CustomFieldAggregate"), ValueTypes.JSON);
        return builder.toString();
    }

    /**
     * Called for response rows of both requests. A non-empty message produces error output, and a
     * non-empty envelopeId produces success output. Rows with neither produce nothing.
     */
    @Override
    public void handleRow(ParamSource paramsIn)
            throws QueryException
    {
        // get request results
        this.envelopeId = paramsIn.getParam("envelopeId");
        this.status = paramsIn.getParam("status");
        this.uri = paramsIn.getParam("uri");
        // settings are read as the parameter source when the response names a "#temp" aggregate.
        if (StringHelper.contains(paramsIn.getParam("customfieldaggregate"), "#temp", true)) {
            buildCustomFieldsJson(this.settings);
        }
        this.statusDateTime = paramsIn.getParam("statusdatetime");
        this.repeatElementName = paramsIn.getParam("repeatelementname");
        // "CreateAndSendEnvelope#TEMP", case ignored, keeps the JSON built from the rows instead of
        // storing the table name.
        if(!StringHelper.isEqual(paramsIn.getParam("customfieldaggregate"), "CreateAndSendEnvelope#TEMP")){
            this.customFieldsJson = paramsIn.getParam("customfieldaggregate");
        }

        // send back results
        if(!StringHelper.isEmpty(paramsIn.getParam("message")))
        {
            // Clears earlier values so error output never mixes with partial results. The return
            // skips the success block.
            output.removeValues("*");
            output.setValue("errorcode", paramsIn.getParam("errorcode"));
            output.setValue("message", paramsIn.getParam("message"));
            output.setValue("success", "false");
            output.flush();
            return;
        }
        if(!StringHelper.isEmpty(envelopeId))
        {
            // Clears the incoming row's params before the success values are written.
            paramsIn.removeParams("*");
            output.setValue("customFieldAggregate", customFieldsJson);
            output.setValue("EnvelopeId", envelopeId);
            output.setValue("Status", status);
            output.setValue("URI", uri);
            output.setValue("StatusDateTime", statusDateTime);
            output.setValue("Success", "true");
            output.flush();
            return;
        }
    }

    private void initFieldNameMap(){
        this.customFieldNames.put("CustomFieldName", "name");
        this.customFieldNames.put("CustomFieldId", "fieldId");
        this.customFieldNames.put("CustomFieldShow", "show");
        this.customFieldNames.put("CustomFieldRequired", "required");
        this.customFieldNames.put("CustomFieldValue", "value");
        this.customFieldNames.put("CustomFieldConfigurationType", "configurationType");
    }
}
