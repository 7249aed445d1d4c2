package MeldaNo;

import java.sql.Types;

import IxlaRia.EndpointRegistry;

/**
 * 
 * Filter query class.
 * 
 * Class used to construct and manipulate filters 
 * in the where clause
 * 
 */
public class FilterQuery extends QueryBase {



	/*
	* 
	* Interface
	*
	*/

	public FilterQuery() {
		super();
	}

	public FilterQuery(String table, Statement command, ColumnName column , FieldList fields) {
		tableName = table;
		statement = command;
		columnName = column;
		this.fields = fields;
	}

	/**
	 * Builds the query from the stored filters plus table-specific ones. Keys in filters are
	 * lowercase, so the containsKey checks here match what addFilter stored.
	 */
	@Override
	public String buildQuery() throws QueryException {

		setAccountGuid(accountGuid);

		// Filters are always limited to the configured account id
		Filter f = new Filter("accountid", accountGuid, Operator.EQUAL, null);
		// Put first so applyRequiredDefaults sees an accountid filter and adds no default under
		// that key.
		filters.put("accountid", f);

		//Folders and envelopes uses 'include' as filter
		if(StringHelper.equalsIgnoreCase(tableName, "Envelopes") || StringHelper.equalsIgnoreCase(tableName, "EnvelopeFolders"))
			filters.put("include", new Filter("include", "folders", Operator.EQUAL, null));
		else if(StringHelper.equalsIgnoreCase(tableName, "Folders")) {

			setFolder(folder);
			// Folders always get sub_folder_depth -1, replacing any filter the caller set under
			// that key.
			filters.put("sub_folder_depth", new Filter("sub_folder_depth", "-1", Operator.EQUAL, null));

			// The include filter is added only when a folder is set.
			if(!StringHelper.isNullOrEmpty(folder)) {
				Filter includeFilter = new Filter("include", folder, Operator.EQUAL, null);
				filters.put("include", includeFilter);
			}	

		} else if (StringHelper.equalsIgnoreCase(tableName, "SharedAccessTemplates")) { 

			//A templateids filter is required for this table
			if(!filters.containsKey("templateids"))
				throw Errors.create(393218, ErrorType.SQL, "At least one {0} is required for the table", "TemplateId");

			// The templateids check above runs before this line, so item_type can never satisfy
			// it.
			filters.put("item_type", new Filter("item_type", "templates", Operator.EQUAL, null));

		} else if (StringHelper.equalsIgnoreCase(tableName, "SharedAccessFolders")) {

			//A folder_ids filter is required for this table
			if(!filters.containsKey("folder_ids"))
				throw Errors.create(393218, ErrorType.SQL, "At least one {0} is required for the table", "FolderId");

			filters.put("item_type", new Filter("item_type", "folders", Operator.EQUAL, null));

		}

		//Add default values for required fields
		applyRequiredDefaults();

		//Remove the accountid filter for tables that don't accept it
		if(!StringHelper.isNullOrEmpty(accountGuid) && !StringHelper.equalsIgnoreCase(tableName, "accounts") && !StringHelper.equalsIgnoreCase(tableName, "paymentgatewayaccounts") && !StringHelper.equalsIgnoreCase(tableName, "userprofiles")
				&& !StringHelper.equalsIgnoreCase(tableName, "envelopedocumentfields"))
			filters.remove("accountid");

		// At this point the accountid filter is kept only if accountGuid is empty or the table is
		// one of the four listed above.
		return formatQuery(filters, getSupportedOperators(), true, false, true);
	}

	/**
	 * Returns whether the operator is supported for the column. The tracking flags below are set
	 * before the filterable check, so they are also set for columns that get no filter.
	 */
	@Override
	public boolean addFilter(Operator o, Column filterColumn, 
			Column column, boolean inHaving) throws QueryException {

		//Extract filter operator from supported operators
		boolean include = Values.isOperatorSupported(filterColumn.getFieldDef().getAttribute("other:supportedoperators"), o);

		//Store account id if column exists
		if(StringHelper.equalsIgnoreCase(tableName, "Accounts") && StringHelper.equalsIgnoreCase(filterColumn.text, "AccountIdGuid")) {
			// The account guid is taken only from an AccountIdGuid filter on the Accounts table.
			accountGuid = column.text;
		}

		//Track if EnvelopeId column exists
		if(StringHelper.equalsIgnoreCase(filterColumn.text, "envelopeId")) 
			hasEnvelopeId = true;

		//Track if AccountId column exists
		if(StringHelper.equalsIgnoreCase(filterColumn.text, "AccountId"))
			hasAccountId = true;

		//Track if folder_ids column exists
		if(StringHelper.equalsIgnoreCase(filterColumn.text, "folder_ids"))
			hasFolderIds = true;

		//If the column isn't filterable then return false
		if(!StringHelper.toBoolean(filterColumn.fieldDef.getAttribute("other:filterable"), false))
			return false;
		//Check if the table allows for searching on a date range using from_date AND to_date
		else if(StringHelper.toBoolean(tableDef.getAttribute("other:allowdatetosearch"), false) && StringHelper.equalsIgnoreCase(filterColumn.text, "from_date")) {

			//Parse default value into string
			String dateStr = StringHelper.valueOf(DateUtil.parse(filterColumn.getFieldDef().getAttribute("other:defaultValue")));

			if(o == Operator.BIGGER_EQUAL) {

				//Assign the "from_date" equal
				Filter p = new Filter("from_date", column.getValue(), Operator.EQUAL, null);
				filters.put("from_date", p);
				include = true;

			} else if(o == Operator.BIGGER) {

				//Parse date value
				DateUtil dt = DateUtil.parseDate(column.getValue(), false, true);
				// dt.add(1) turns the exclusive "greater than" into an inclusive from_date bound.
				dt.add(1);

				//Assign the "from_date" equal
				Filter p = new Filter("from_date", dt.format("yyyy-MM-dd'T'HH:mm:ss.fffffffZ"), Operator.EQUAL, null);
				filters.put("from_date", p);
				include = true;

			} else if(o == Operator.SMALLER_EQUAL) {

				//Assign the "to_date" equal
				Filter p = new Filter("to_date", column.getValue(), Operator.EQUAL, null);
				filters.put("to_date", p);

				//If no from_date is set then use the default value
				if(!filters.containsKey("from_date")) {
					// dateStr comes from the column's defaultValue attribute, so a to_date alone
					// still gets a lower bound.
					p = new Filter("from_date", dateStr, Operator.EQUAL, null);
					filters.put("from_date", p);
				}

				include = true;

			} else if(o == Operator.SMALLER) {

				//Parse date value
				DateUtil dt = DateUtil.parseDate(column.getValue(), false, true);
				// dt.add(-1) turns the exclusive "less than" into an inclusive to_date bound.
				dt.add(-1);

				//Assign the "to_date" equal
				Filter p = new Filter("to_date", dt.format("yyyy-MM-dd'T'HH:mm:ss.fffffffZ"), Operator.EQUAL, null);
				filters.put("to_date", p);

				//If no from_date is set then use the default value
				if(!filters.containsKey("from_date")) {
					p = new Filter("from_date", dateStr, Operator.EQUAL, null);
					filters.put("from_date", p);
				}

				include = true;

			} else if(o == Operator.EQUAL) {

				//Assign the "from_date" and "to_date" equal
				filters.put("from_date", new Filter("from_date", column.getValue(), Operator.EQUAL, null));
				// EQUAL sets both bounds to the same value but leaves include as the
				// supported-operator check returned it. Other operators on from_date store
				// nothing.
				filters.put("to_date", new Filter("to_date", column.getValue(), Operator.EQUAL, null));

			}

		} else {

			//Get filtername from field
			String filterName = StringHelper.isNullOrEmpty(filterColumn.fieldDef.getAttribute("other:filtername"))?filterColumn.fieldDef.getName():filterColumn.fieldDef.getAttribute("other:filtername");

			if(o == Operator.IN) {

				//Make sure operator is accepted
				if(!include)
					return false;

				//Add comma delimited filter to filters
				Filter f = new Filter(filterName, 
						StringHelper.join(",", column.getValues()), o, filterColumn.fieldDef);
				// The IN values are joined with commas into one filter value. For example, values
				// a and b give "a,b".
				filters.put(filterName.toLowerCase(), f);

			} else {

				//Convert date to accepted format
				if(filterColumn.fieldDef.getType() == Types.TIMESTAMP && !StringHelper.isNullOrEmpty(column.text))
					column.text = DateUtil.parseDate(column.text, false, true).format("yyyy-MM-dd'T'HH:mm:ss.fffffffZ");

				//Add filter to filters
				Filter f = new Filter(filterName, column.text, o, filterColumn.fieldDef);
				// Unlike IN, this filter is stored even when the operator is unsupported; only the
				// return value reports that.
				filters.put(filterName.toLowerCase(), f);

			}

			//A filtered field suppresses the required default values
			if(filterColumn.getFieldDef().isFiltered())
				filtered = true;

		}

		return include;
	}

	/**
	 * For each required field with no filter, adds an EQUAL filter holding its default value, or
	 * "" when there is none. Once any filtered field has been added, no defaults are added at all.
	 */
	private void applyRequiredDefaults() throws QueryException {
		for (FieldDef def : fields.getFields()) {

			//Get Default Value
			String value = def.getAttribute("other:defaultValue");

			//Get filter name
			String filterName = StringHelper.isNullOrEmpty(def.getAttribute("other:filtername"))?def.getName():def.getAttribute("other:filtername");

			//Column is required and no filter has been set then add default value
			if(StringHelper.toBoolean(def.getAttribute("other:required"), false) && !filters.containsKey(StringHelper.toLowerCase(filterName)) && !filtered) {

				//Convert to accepted format
				if(def.getType() == Types.TIMESTAMP)
					value = DateUtil.parseDate(value, false, true).format("yyyy-MM-dd'T'HH:mm:ss.fffffffZ");

				//Create default value:
				// - If no default value is set then default = empty string
				filters.put(def.getName().toLowerCase(), new Filter(filterName, 
						StringHelper.isNullOrEmpty(value)?"":value, Operator.EQUAL, def, 
						def.getAttribute("other:urlparameter")));
			}

		}
	}

	/**
	 * Looks up the table by its lowercase name, then looks up the columnName entry. Throws 393220
	 * for an unknown table and 327682 when the entry is absent.
	 */
	private String[] getSupportedOperators() throws QueryException {

		//Find supported operators
		EndpointRegistry.initEndpoints();
		if(!EndpointRegistry.endpoints.containsKey(StringHelper.toLowerCase(tableName)))
			throw Errors.create(393220, ErrorType.SQL, "A table could not be found that matches {0}", tableName);

		//Set supported operators
		String[] supportedOperators = 
				EndpointRegistry.endpoints.get(StringHelper.toLowerCase(tableName)).get(Values.nameOf(columnName));

		//Check that this operator is supported by table
		if(supportedOperators == null)
			throw Errors.create(327682, 
					ErrorType.SQL, "{0} is not supported by this table", Values.nameOf(columnName));

		return supportedOperators;
	}



	/*
	 * 
	 * Getters and setters
	 * 
	 */
	public void setAccountGuid(String AccountGuid) {
		this.accountGuid = AccountGuid;
	}

	public String getAccountGuid() {
		return this.accountGuid;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}



	/*
	 * 
	 * Variables 
	 *
	 */	
	private String accountGuid;
	/**
	 * Set by addFilter. When true, applyRequiredDefaults adds no defaults for any field.
	 */
	public boolean filtered = false;
	private String folder;
	/**
	 * These flags record that the column appeared in addFilter, whether or not it was filterable.
	 */
	public boolean hasEnvelopeId = false;
	public boolean hasAccountId = false;
	public boolean hasFolderIds = false;

}
