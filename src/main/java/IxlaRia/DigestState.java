package IxlaRia;

/**
 * Holds a set of buffers and a position that can be reset together.
 */
public class DigestState implements Cloneable
{
	private doa stateA = new doa();
	private doa stateB = new doa();
	private doa stateC = new doa();
	private doa stateD = new doa();
	private doa stateF = new doa();
	private doa stateG = new doa();
	private doa stateH = new doa();
	private doa stateI = new doa();
	private doa stateJ = new doa();
	/**
	 * Cleared to 0 by reset together with all state buffers.
	 */
	private int position;

	public DigestState()
	{
		super();
	}

	/**
	 * Reset a state to its default.
	 */
	public void reset()
	{
		stateA.c();
		stateB.c();
		stateC.c();
		stateD.c();
		stateF.c();
		stateG.c();
		stateH.c();
		stateI.c();
		stateJ.c();
		position = 0;
	}

	/**
	 * Clone object
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// Shallow copy, so the clone shares the same doa instances and reset on either one calls
		// c() on the buffers of both.
		return super.clone();
	}
}
