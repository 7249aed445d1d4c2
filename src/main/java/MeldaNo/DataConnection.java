/*
 * Executes parsed statements against table and procedure scripts looked up by name in the resource
 * schemas, with .RSD for tables and .RSB for procedures. A SELECT parses its table's script into a
 * FieldList, builds the empty result shape with describe, and fills it with the rows a
 * SelectOperation returns from inputs made of the connection settings plus the script's set
 * values. A procedure follows the same pattern, with EXEC options added and the EnvelopeCreator
 * running the request. INSERT only appends to in-memory temp tables held per instance and keyed by
 * lower-cased name, which getTempTable reads back.
 */
package MeldaNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs statements against the API with a connection's settings, and holds the connection's temp
 * tables.
 */
public class DataConnection implements Executor {

    public DataConnection(ParamSource settings) {
        this.settings = settings;
    }

    /**
     * Runs a statement; the rows of a SELECT or EXEC, or null for a statement that gives none.
     */
    public QueryResult execute(Statement statement) throws Exception {
        // Other statements get this object as their Executor; afterwards only a SelectStatement
        // has a result to return, and the rest give null.
        if (statement instanceof NamedStatement)
            return runProcedure((NamedStatement) statement);
        statement.execute(this);
        return statement instanceof SelectStatement ? ((SelectStatement) statement).getResult() : null;
    }

    /**
     * The empty result of a SELECT: the selected columns of the table's script.
     */
    public QueryResult describe(SelectStatement statement) throws QueryException {
        // Looks up and parses the script only to shape the columns; no request is made.
        return describe(statement, script(statement.getTable()));
    }

    @Override
    public QueryResult select(SelectStatement statement) throws Exception {
        // An unknown table fails here with code 393220, before any request is made.
        FieldList fields = script(statement.getTable());
        QueryResult result = describe(statement, fields);
        // Inputs start from the connection settings and then take the script's set values.
        ParamSource inputs = new ParamSource();
        inputs.putAll(settings);
        inputs.putAll(fields.getSets());
        RequestContext context = new RequestContext(inputs);
        new SelectOperation(statement, fields).execute(context);
        // Each row the operation left in the context is a ParamSource added to the result.
        for (ParamSource row : context.getRows())
            result.addRow(row);
        return result;
    }

    /**
     * Adds a row to a temp table, a table whose name ends in #TEMP; other tables are read-only.
     */
    @Override
    public void insert(InsertStatement statement) throws QueryException {
        // The check ignores case, so orders#temp and ORDERS#TEMP both pass; any other name gives
        // error 327682.
        if (!statement.getTable().toUpperCase().endsWith("#TEMP"))
            throw Errors.create(327682, ErrorType.SQL, "{0} is not supported by this table", "INSERT");
        // Keys are lower case, so getTempTable finds the rows whatever case it is given; the list
        // is created on the first insert.
        tempTables.computeIfAbsent(statement.getTable().toLowerCase(), k -> new ArrayList<ParamSource>()).add(statement.getRow());
    }

    public QueryResult getTempTable(String name) throws QueryException {
        // A null name and a table never inserted into both give the same not-found error as a
        // missing script.
        List<ParamSource> rows = name == null ? null : tempTables.get(name.toLowerCase());
        if (rows == null)
            throw Errors.create(393220, ErrorType.SQL, "A table could not be found that matches {0}", name);
        // Temp-table results have no pseudo columns.
        return QueryResult.of(rows, new String[0]);
    }

    /**
     * Runs a procedure by its script; CreateAndSendEnvelope is the one the driver has.
     */
    private QueryResult runProcedure(NamedStatement statement) throws Exception {
        String script = DocuSignResourceSchemas.getDefault().lookup(statement.getName() + ".RSB");
        FieldList fields = script == null ? null : FieldList.parse(script);
        // The procedure needs a script whose operation is the execute operation and whose
        // OperationName set is CreateAndSendEnvelope, both ignoring case; any miss gives 393221.
        if (fields == null || !StringHelper.equalsIgnoreCase(fields.getOperation(), "docusignadoExecuteOperation")
                || !StringHelper.equalsIgnoreCase(fields.getSets().getParam("OperationName"), "CreateAndSendEnvelope"))
            throw Errors.create(393221, ErrorType.SQL, "The procedure {0} is not supported.", statement.getName());
        ParamSource inputs = new ParamSource();
        inputs.putAll(settings);
        inputs.putAll(fields.getSets());
        ParamSource options = statement.getOptions();
        // Each EXEC option is stored under the script's field name when the script has such a
        // field, and otherwise under the name as given.
        for (String name : options.getParams("*")) {
            FieldDef field = fields.getField(name);
            inputs.setParam(field != null ? field.getName() : name, options.getParam(name));
        }
        RequestContext context = new RequestContext(inputs);
        // The context carries this connection, wrapped, under the key "connection" for the
        // operation.
        context.setObject("connection", new ConnectionWrapper(this));
        new EnvelopeCreator().execute(context);
        // Rows come from the context, and the script's input fields become the pseudo columns.
        return QueryResult.of(context.getRows(), inputNames(fields));
    }

    static FieldList script(String name) throws QueryException {
        String script = DocuSignResourceSchemas.getDefault().lookup(name + ".RSD");
        if (script == null)
            throw Errors.create(393220, ErrorType.SQL, "A table could not be found that matches {0}", name);
        return FieldList.parse(script);
    }

    private static QueryException unknownColumn(String name, SelectStatement statement) {
        return Errors.create(327685, ErrorType.SQL, "The column {0} was not found in the table {1}.", name, statement.getTable());
    }

    private static String[] inputNames(FieldList fields) {
        List<String> names = new ArrayList<String>();
        for (FieldDef field : fields.getFields())
            if (field.isInput())
                names.add(field.getName());
        return names.toArray(new String[0]);
    }

    private static QueryResult describe(SelectStatement statement, FieldList fields) throws QueryException {
        List<FieldDef> columns = new ArrayList<FieldDef>();
        // With no selected columns, all non-input fields form the result, as for SELECT *; with a
        // column list, this loop adds nothing.
        for (FieldDef field : fields.getFields())
            if (!field.isInput() && statement.getColumns().isEmpty())
                columns.add(field);
        // Every condition must name a field of the script, and an input field counts, so
        // conditions can filter on inputs.
        for (SelectStatement.Condition condition : statement.getConditions())
            if (fields.getField(condition.column) == null)
                throw unknownColumn(condition.column, statement);
        for (String name : statement.getColumns()) {
            FieldDef field = fields.getField(name);
            // A selected column that is an input field is rejected, though the same field may
            // appear in a condition.
            if (field == null || field.isInput())
                throw unknownColumn(name, statement);
            columns.add(field);
        }
        String[] names = new String[columns.size()];
        int[] types = new int[columns.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns.get(i).getName();
            types[i] = columns.get(i).getType();
        }
        // Input names become the pseudo columns: a script with fields Id and Name and input Folder
        // gives columns Id and Name for SELECT *, with Folder as its pseudo column.
        return new QueryResult(names, types, inputNames(fields));
    }

    private final ParamSource settings;
    private final Map<String, List<ParamSource>> tempTables = new HashMap<String, List<ParamSource>>();
}
