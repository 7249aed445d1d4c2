package MeldaNo;

import java.util.Enumeration;

/**
 * 
 * This class implements the &lt;catch&gt; tag.
 * 
 * 
 */
public class CatchTag implements Tag {

	private String tag = null;
	private String code;
	private Selector codeSelector;
	private Element element;
	// Controller variables
	private boolean handled = false;
	private Row errorRow;
	private String errorName = null;
	private QueryException error;		

	static final TagName CATCH_TAG = 
			new TagName("catch", "rsb:catch", "api:catch", "arc:catch");

	public CatchTag(Element element) throws ParseError {

		this.element = element;

		// Make the current tag
		tag = CATCH_TAG.resolve(element);

		// Begin handled with false
		handled = false;

		// Check parent tag
		Element current = element.getParent();
		// Only try, script, call and block tags may contain a catch.
		TagUtil.validate(element.getParent());

		if(!TryTag.TRY_TAG.matches(current.getQualifiedName())
				&& !ScriptTag.SCRIPT_TAG.matches(current.getQualifiedName())
				&& !CallTag.CALL_TAG.matches(current.getQualifiedName())
				&& !BlockTag.BLOCK_TAG.matches(current.getQualifiedName()) )
			throw new ParseError(getTag(),
					getTag() + " is not allowed as a child of " + current.getName() + "." , element);

		//Attributes once implemented should have same name as the fields
		Enumeration<Attribute> e = element.attributes.elements();
		int nrattributes = 0;
		// With no code attribute, the selector defaults to "*". Any attribute other than code is
		// rejected.
		codeSelector = new Selector("*", element);

		while(e.hasMoreElements()) {

			Attribute a = e.nextElement();
			String column = a.getName();
			String value = a.getValue();

			if(column.equals("code"))
				codeSelector = new Selector(value, element);
			else
				throw new ParseError(getTag(), "Unknown attribute " + column + ".", element);

			nrattributes++;

		}

	}

	public boolean isHandled() {
		return handled;
	}

	@Override
	public void run(Context context) throws QueryException {

		//Enter the current tag for this controller
		context.setLocation(element.location);
		context.pushTag(this);

		try {

			//Check if error exists
			if(error == null)
				return;

			// Children run only when the error matches; finish then removes the error row even if
			// a child throws.
			handled = handleError(this, error, context);
			if(handled) {
				try {

					//Iterate controls
					Enumeration<Element> e = element.getChildren().elements();
					while(e.hasMoreElements()) {

						Element c = e.nextElement();
						Tag t = (Tag)c.tag;
						if(t!=null)
							t.run(context);

					}

				} finally {
					finish(this, context);
				}
			} 

		} catch(QueryException ex) {
			// The error is reported at this tag and then rethrown. popTag runs either way.
			context.reportError(this, ex);
			throw ex;
		} finally { 
			//Remove current tag from controller
			context.popTag(this);
		}

	}

	public static boolean handleError(CatchTag tag, QueryException ex, Context context) throws QueryException {		
		//If error is null then break
		if(ex == null)
			return false;

		//Evaluate code selector
		if(tag.codeSelector.isDynamic() || tag.code==null)
			tag.code = tag.codeSelector.evaluate(context);

		//Check value of code
		if(ErrorUtil.matchesCode(ex.getCode(), tag.code)) {

			//Get description
			String description = ex.getMessage();
			// With no message, the stack trace serves as the description.
			if(description == null)
				description = ErrorUtil.getStackTrace(ex);

			//Get StackTrace
			Throwable innerEx = ex;
			String stackTrace = ErrorUtil.getStackTrace(ex);
			// Appends each cause's message and stack trace to the trace.
			while(innerEx.getCause() != null) {
				//Set the inner exception
				innerEx = innerEx.getCause();

				//Update stacktrace
				stackTrace += System.getProperty("line.separator");
				stackTrace += "InnerException: " + innerEx.getMessage() + System.getProperty("line.separator");
				stackTrace += ErrorUtil.getStackTrace(innerEx);
			}

			//Store the error inside the current row
			Row current = context.getCurrentRow();

			//Only create row if no error row exists
			if(tag.errorRow == null || tag.errorName == null) {
				// Created once per tag. Later handled errors reuse the same row and name.
				tag.errorName = context.createName("_error");
				tag.errorRow = context.createRow(tag.errorName);
			}
			// finish clears the name, so a reused row gets it back.
			tag.errorRow.setName(tag.errorName);

			//Add values to the error row if any
			tag.errorRow.set("_description", description);
			tag.errorRow.set("_message", description);
			tag.errorRow.set("_code", ex.getCode());
			tag.errorRow.set("_details", ex.getDetails());
			tag.errorRow.set("_stacktrace", stackTrace);

			tag.errorRow.attach(current);

			//Add row to the context
			context.addRow(tag.errorRow);

			//Mark as handled
			return true;
		}

		return false;

	}

	/**
	 * Called only after handleError returned true, so errorRow is set.
	 */
	public static void finish(CatchTag tag, Context context) throws QueryException {

		//Remove current row
		context.removeRow();

		//Remove error row from context
		tag.errorRow.setName((String)null);
		tag.errorRow.clear();

	}

	public void setError(QueryException e) {
		// Clears the previous outcome so an earlier match doesn't carry over.
		handled = false;
		error = e;
	}

	public String getTag() {
		return tag;
	}

}
