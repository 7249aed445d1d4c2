/*
 * Holds a key, a value and a group, all empty strings by default; the two-argument constructor
 * uses an empty group, and toString prints "{[group]key=value}".
 */
package MeldaNo;

/**
 * A named pair, with a group.
 *   
 */
public class NamedPair extends AbstractPair {


	private String key = "";
	private String value = "";
	private String group = "";

	public NamedPair() {		
	}

	public NamedPair(String key, String value) {
		this(key,value,"");
	}

	public NamedPair(String key, String value, String group) {
		this.key = key;
		this.value = value;
		this.group = group;
	}

	public String getKey() {
		return key;
	}

	public String getGroup() {
		return group;
	}


	public String getValue() {
		return value;
	}


	@Override
	public String toString() {
		return "{["+group+"]" + key + "=" + value +"}";
	}
}
