/*
 * Wraps three converters that share one mode and options: parse and parseText turn a string into
 * an object through different parsers, and toText turns an object back into a string.
 */
package IxlaRia;

class ValueCodec
{
	private final lzb stringifier;
	private final lzb textParser;
	private final lzb objectParser;
	private final int mode;
	private final int options;

	public ValueCodec(lzb stringifier, lzb textParser, lzb objectParser, int mode, int options)
	{
		this.stringifier = stringifier;
		this.textParser = textParser;
		this.objectParser = objectParser;
		this.mode = mode;
		this.options = options;
	}

	public String toText(Object value)
	{
		return stringifier.a(value);
	}

	public Object parse(String thisValue) throws tpe
	{
		return objectParser.a((Object) thisValue, mode, options);
	}

	/**
	 * Round trip: parses with the object parser, then writes the result back out with the
	 * stringifier.
	 */
	public String normalize(String input) throws tpe
	{
		return toText(parse(input));
	}

	public Object parseText(String thisValue) throws tpe
	{
		return textParser.a((Object) thisValue, mode, options);
	}

	public String formatParsed(String input) throws tpe
	{
		return toText(parseText(input));
	}
}
