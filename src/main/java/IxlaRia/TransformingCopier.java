/*
 * Copies the source stream to the sink through a filter chosen from e().d, using a 128 KiB buffer;
 * each round the filter reports how many leading bytes are ready, those are written and the rest
 * is moved to the front for the next read.
 */
package IxlaRia;

class TransformingCopier extends nja
{
	private xta filter = null;
	private long limit;
	private long written;
	private byte[] header = new byte[0];
	private boolean hasLimit;
	private boolean encrypting = false;
	private byte[] buffer;

	public TransformingCopier(boolean isEncrypting, qja head)
	{
		super(head);

		this.buffer = new byte[131072];
		this.encrypting = isEncrypting;
	}

	@Override
	public void a() throws ima
	{
		// When decrypting, a(byte[]) must come before this, since selectFilter hands the stored
		// header to the filter.
		selectFilter();
		pump(0);
	}

	@Override
	public void a(byte[] encryptedKey)
	{
		header = encryptedKey;
	}

	private void resetState()
	{
		written = 0;
		hasLimit = false;
		filter.a();
	}

	private void selectFilter()
	{
		long value = e().d;
		if (value == 50528515L)
		{
			filter = new cf();
		}
		else if (value == 3)
		{
			filter = new tla();
		}

		if (!encrypting && filter != null)
		{
			filter.a(header);
		}
	}

	private void writeBuffered(rsa dest, int count)
	{
		if (hasLimit)
		{
			long delta = limit - written;
			if (count > delta)
			{
				// For example limit 100, written 90, count 30: only 10 bytes go out.
				count = (int)delta;
			}
		}
		writeRange(dest, buffer, 0, count);
		written += count;
	}

	private void writeRange(rsa dest, byte[] buf, int off, int len)
	{
		dest.write(buf, off, len);
	}

	private void pump(long length)
	{
		resetState();
		int start = 0;
		// A length of 0 means no limit, which is what a() passes.
		hasLimit = length != 0;
		if (hasLimit)
		{
			limit = length;
		}

		// Process all the data
		while (!hasLimit || (written < limit))
		{
			// Read data from source
			int next = a.a(0).read(buffer, start, buffer.length - start);
			if (next < 0) 
			{
				next = 0;
			}
			int count = start + next;

			// Process data
			int skip = filter.a(buffer, count, encrypting);
			if (skip > count)
			{
				// Zero-pads the buffer up to the size the filter asked for, then runs the filter
				// again.
				for (; count < skip; ++count)
				{
					buffer[count] = 0;
				}
				skip = filter.a(buffer, count, encrypting);
			}

			// Write data to sink
			rsa dest = b.a(0); 
			if (skip == 0)
			{
				if (count == 0)
				{
					break;
				}
				else
				{
					writeBuffered(dest, count);
					break;
				}
			}
			writeBuffered(dest, skip);

			// Move the unprocessed tail to the front of the buffer
			int cur = 0; 
			while (skip < count)
			{
				buffer[cur++] = buffer[skip++];
			}
			start = cur; 
		}
	}
}
