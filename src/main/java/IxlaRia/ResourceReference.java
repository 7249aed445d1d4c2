package IxlaRia;

public final class ResourceReference extends prb
{
	private final jtb target;
	private final boolean enabled;

	public ResourceReference(wrb baseUri, jtb target, boolean enabled, xmb syntax)
	{
		super(baseUri, syntax, new stb(target));
		this.target = target;
		this.enabled = enabled;
	}

	@Override
	public boolean ab_()
	{
		// Always false for this type.
		return false;
	}

	@Override
	public void a(wob visitor) throws Exception
	{
		visitor.a(this);
	}

	/**
	 * Gets the target passed to the constructor.
	 * 
	 * @return The target.
	 */
	public jtb getTarget()
	{
		return target;
	}

	/**
	 * Gets the flag passed to the constructor.
	 * 
	 * @return The flag.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public Object clone()
	{
		// Copies e() and the target by clone, while the flag and k() are passed as they are.
		return new ResourceReference((wrb)e().clone(), (jtb)getTarget().clone(), isEnabled(), k());
	}

}
