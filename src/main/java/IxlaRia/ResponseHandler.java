/*
 * Handles a result by passing it straight on to c.
 */
package IxlaRia;

class ResponseHandler extends eqc
{
	@Override
	protected void a(ResultData result) throws Exception
	{
		c(result);
	}
}
