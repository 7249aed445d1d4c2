/*
 * Parses a statement whose only content is a name: the constructor skips the leading keyword,
 * takes the next token's text as the name and hands the rest to OptionParser. execute does
 * nothing. clone builds a copy through the private constructor with a null connection, and
 * copyFrom fills in the base fields and the name.
 */
package MeldaNo;

/**
 * A statement that has a name.
 * 
 */
public class NamedStatement extends Statement {

	
	/*
	 * 
	 * Interface
	 * 
	 */

    public NamedStatement(Parser parser, DataConnection connection) throws Exception {
        super(connection);

        // Skip the leading keyword
        parser.nextToken();
        name = parser.nextToken().text;
    	
        OptionParser.parse(this, parser);
    }
	
	public String getName() {
		return name;
	}

	
	
	/*
	 * 
	 * Methods (Statement)
	 * 
	 */
	@Override
	public void execute(Executor executor) throws Exception {
	}

	
	
	/*
	 * 
	 * Methods (Object)
	 * 
	 */

    @Override
    public Object clone() {

        NamedStatement statement = new NamedStatement(null);

        statement.copyFrom(this);

        return statement;
    }

    @Override
    protected void copyFrom(Statement statement) {

        super.copyFrom(statement);

        NamedStatement command = (NamedStatement) statement;
        
        name = command.name;
        
    }

    
    
	/*
	 * 
	 * Private
	 * 
	 */
    private NamedStatement(DataConnection connection) {
        super(connection);
    } 

    private String name;
}
