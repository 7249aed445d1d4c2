package MeldaNo;

/**
 * A sink that receives appended text and named byte data.
 *
 */
interface BufferSink {
	
	/**
	* @return true when the data was accepted.
	*/
	public boolean append(StringBuffer buffer, String length);
	
	/**
	 * Receives raw bytes under a name. Unlike append, it has no result to signal rejection.
	 */
	public void store(String name, byte[] data);

}
