package IxlaRia;

import java.util.Hashtable;

/**
 * Holds a target, an identifier, a key, a label and attributes.
 */
public class RequestMetadata
{
	private final int id;
	private gtb target;
	private String key = "";
	private String label = "";
	private Hashtable<String, Object> attributes;
	/**
	 * Shared by all instances and guarded by counterLock; generated keys start at 1.
	 */
	private static int idCounter = 1;
	private static Object counterLock = new Object();

	/**
	 * Initializes a new instance with a generated key.
	 * @param target The target.
	 * @param id The identifier.
	 */
	public RequestMetadata(gtb target, int id)
	{
		super();
		this.target = target;
		this.id = id;
		key = generateKey();
	}

	/**
	 * Initializes a new instance with a custom key.
	 * @param target The target.
	 * @param id The identifier.
	 * @param key The key; a key is generated when it is null or empty.
	 */
	public RequestMetadata(gtb target, int id, String key)
	{
		super();
		this.target = target;
		this.id = id;
		if (key != null && key.length() > 0)
			this.key = key;
		else
			this.key = generateKey();
	}

	/**
	 * Initializes a new instance with a custom key and label.
	 * @param target The target.
	 * @param id The identifier.
	 * @param key The key; a key is generated when it is null or empty.
	 * @param label The label.
	 */
	public RequestMetadata(gtb target, int id, String key, String label)
	{
		super();
		this.target = target;
		this.id = id;
		// Unlike key, label is stored as given, so it can be null here.
		this.label = label;
		if (key != null && key.length() > 0)
			this.key = key;
		else
			this.key = generateKey();
	}

	/**
	 * Gets the target.
	 * 
	 * @return The target.
	 */
	public gtb getTarget()
	{
		return target;
	}

	/**
	 * Sets the target.
	 *
	 * @param target The target.
	 */
	public void setTarget(gtb target)
	{
		this.target = target;
	}

	/**
	 * Gets the identifier.
	 * 
	 * @return The identifier.
	 */
	public int getId()
	{
		return id;
	}

	/**
	 * Sets the attributes.
	 * @param attribs The attributes.
	 */
	public void setAttributes(Hashtable<String, Object> attribs)
	{
		// Stores the table itself, so later changes through either reference are seen by both;
		// getAttributes returns null until this is called.
		attributes = attribs;
	}

	/**
	 * Gets the attributes.
	 */
	public Hashtable<String, Object> getAttributes()
	{
		return attributes;
	}

	public String getKey()
	{
		return this.key;
	}

	public String getLabel()
	{
		return this.label;
	}

	/**
	 * Returns the next value of the shared counter as a key.
	 */
	private String generateKey()
	{
		// Keys run from 1 to Integer.MAX_VALUE - 1. The counter then goes to 0 and is incremented,
		// so the next key is 1 again and generated keys repeat.
		synchronized (counterLock)
		{
			int id = idCounter;
			if (idCounter >= Integer.MAX_VALUE - 1)
				idCounter = 0;
			idCounter++;

			return (id + "");
		}
	}
}
