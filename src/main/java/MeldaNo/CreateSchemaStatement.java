package MeldaNo;

/**
 * A SQL create schema statement.
 * 
 */
public class CreateSchemaStatement extends Statement {



    //---------------------------------------------------------
    // Constructors
    //---------------------------------------------------------

    /**
     * Constructs a new CreateSchemaStatement.
     */

    public CreateSchemaStatement(DataConnection connection) {
        super(connection);
    }

    /**
     * Skips the leading keyword and requires SCHEMA. The token after SCHEMA is either IF, which
     * must be followed by NOT EXISTS, or the schema name.
     */
    public CreateSchemaStatement(Parser parser, DataConnection connection) throws Exception {
        super(connection);

        parser.nextToken();
        parser.expectToken("SCHEMA");

        Token schemaToken = parser.currentToken();
        if (schemaToken.is("IF")) {

            parser.nextToken();
            parser.expectToken("NOT");
            parser.expectToken("EXISTS");

            ifNotExists = true;

            schemaToken = parser.currentToken();
        }

        // A statement with no name after SCHEMA (or after IF NOT EXISTS) is a parse error.
        if (schemaToken.isEnd()) {
            throw parser.error(Messages.get(
                    "Expected schema name but statement ended prematurely."));
        }

        schemaName = schemaToken.text;

        // Leaves the parser on the token after the schema name.
        parser.nextToken();
    }

    //---------------------------------------------------------
    // Methods
    //---------------------------------------------------------

  
    public boolean isIfNotExists() {
        return ifNotExists;
    }

    public String getSchemaName() {
        return schemaName;
    }

    //---------------------------------------------------------
    // Statement Implementation
    //---------------------------------------------------------

    /**
     * Performs no operation.
     */
    @Override
    public void execute(Executor executor) throws Exception {
    }

    /**
     * Returns a copy of the represented statement.
     */
    @Override
    public Object clone() {

        // Built with a null connection; copyFrom then fills the base and schema fields from this
        // statement.
        CreateSchemaStatement statement = new CreateSchemaStatement(null);

        statement.copyFrom(this);

        return statement;
    }

    @Override
    protected void copyFrom(Statement statement) {

        super.copyFrom(statement);

        CreateSchemaStatement create =
            (CreateSchemaStatement) statement;

        this.ifNotExists    = create.ifNotExists;
        this.schemaName     = create.schemaName;
    }

    //--------------------------------------------------------
    // Members
    //--------------------------------------------------------

    /** Name of the schema to be created. */
    private String schemaName = "";

    /** Whether the statement has an IF clause. */
    private boolean ifNotExists = false;
}
