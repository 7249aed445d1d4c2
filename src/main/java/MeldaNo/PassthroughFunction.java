package MeldaNo;

/**
 * Passthrough function that simply passes its input to output.
 * <br>Returns null if argument is null.
 * 
 */
public class PassthroughFunction extends AbstractFunction implements StringFunction {



	/*
	 * 
	 * Interface
	 * 
	 */

	@Override
	public String apply(String value, String[] args) throws QueryException {
		// Null in gives null out. Any other value is returned unchanged, and args are ignored.
		if(value == null)
			return null;
		return value;
	}

}
