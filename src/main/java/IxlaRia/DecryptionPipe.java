package IxlaRia;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decrypts data that arrives in chunks; the first ivLength bytes of the stream are the IV and the
 * rest is ciphertext.
 */
class DecryptionPipe extends pka
{
	private eoa pendingInput      = new eoa();
	private qma output            = new qma();
	private qka sink                = null;
	private int ivLength;
	private pr desEngine        = null;
	private uia tripleDesEngine = null;
	private gl aesEngine        = null;
	private doa digest             = new doa();
	/**
	 * 0 while the IV is still being collected, 1 once it has been set on the engine.
	 */
	private int phase               = 0;
	private eoa ivBuffer          = new eoa();

	public DecryptionPipe()
	{
		super(null, new Object());
	}

	/**
	 * Holds data only when no sink was given to initialize; otherwise decrypted bytes go to the
	 * sink.
	 */
	public byte[] getDecrypted()
	{
		return output.c();
	}

	/**
	* Initializes the pipe for decryption.
	*
	* @param dest         Next pipe (can be null).
	* @param properties   Buffer whose bytes are passed to the cipher engine.
	*/
	public void initialize(qka dest, eoa properties, String algorithm)
	{
		sink = dest;

		output.a();

		if (sink != null)
		{
			a(sink.af());
		}

		a.b(algorithm);

		ivBuffer.d();

		digest.c();

		t("Starting to decrypt data.");
		t(g("Algorithm: {0}.", algorithm));

		// Set back to 0 so the next bytes received are read as a fresh IV.
		phase = 0;

		if (d()) // AES
		{
			aesEngine = new gl(null, new Object());

			// default is AES128.
			int keySize = 128;

			if (f(a.a(), "AES192"))
				keySize = 192;
			if (f(a.a(), "AES256"))
				keySize = 256;
			aesEngine.b(4);
			aesEngine.d(keySize);
			aesEngine.b(properties.b());

			// IV sizes are 16 bytes for AES, 12 when f() holds, and 8 for DES and 3DES.
			ivLength = 16;

			if (f())
			{
				ivLength = 12;
				aesEngine.d(true);
				aesEngine.e(128);
				aesEngine.a(6);
			}
		}
		else // DES and 3DES
		{
			// Any name not matched as AES or DES falls through to the 3DES branch.
			if (d(a.a(), "DES"))
			{
				// DES is not in FIPS compliant mode.
				if (lja.bJ)
					throw new ima("DES is not supported in FIPS compliant mode.");

				desEngine = new pr(null, new Object());
				desEngine.b(4);
				desEngine.b(properties.b());
				ivLength = 8;
			}
			else
			{
				// Triple DES is not in FIPS compliant mode.
				if (!qbb.y())
					throw new ima("3DES is not supported in FIPS compliant mode.");

				tripleDesEngine = new uia(null, new Object());
				tripleDesEngine.b(4);
				tripleDesEngine.b(properties.b());
				ivLength = 8;
			}
		}
	}

	@Override
	public void b(String data)
	{
		gz s = new gz(null, bX);

		s.c(fma.j(data));
		s.b(1);
		s.b();

		pendingInput.a(s.d());

		processBuffer(false);
	}

	/**
	 * Reads the IV from the head of input, then passes the rest of the stream to the selected
	 * engine. initialize must run first, since the engine fields are only set there.
	 */
	public void decrypt(InputStream input, OutputStream output) throws IOException
	{
		byte[] iv = new byte[ivLength];

		// Throws unless ivLength bytes arrive before the stream ends; they may come over several reads.
		if (input.readNBytes(iv, 0, iv.length) != iv.length) // read IV
		{
			throw new ima("Cannot read IV");
		}

		// AES
		if (d())
		{
			aesEngine.a(iv);
			aesEngine.a(input);
			aesEngine.a(output);
			aesEngine.p();
		}
		else if (d(a.a(), "DES"))
		{
			// DES is not in FIPS compliant mode.
			if (lja.bJ)
			{
				throw new ima("DES is not supported in FIPS compliant mode.");
			}

			desEngine.a(iv);
			desEngine.a(input);
			desEngine.a(output);
			desEngine.p();
		}
		else // Triple DES
		{
			// Triple DES is not in FIPS compliant mode.
			if (!qbb.y())
			{
				throw new ima("3DES is not supported in FIPS compliant mode.");
			}

			tripleDesEngine.a(iv);
			tripleDesEngine.a(input);
			tripleDesEngine.a(output);
			tripleDesEngine.p();
		}

	}

	/**
	 * Final call that flushes whatever is pending with isFinal true, then logs the digest.
	 */
	@Override
	public void b()
	{
		processBuffer(true);

		t("Decrypting finished.");
		u(g("Decrypt result: {0}", digest.a()));
	}

	private void processBuffer(boolean isFinal)
	{
		int webLength = pendingInput.e();
		eoa encrypted = new eoa();

		encrypted.b(pendingInput.b(), webLength);
		a(pendingInput, webLength);

		switch (phase)
		{
			case 0: // IV
				int ivRead = 0;

				// Takes only what the IV still lacks. For example, ivLength 16 with ivBuffer.e()
				// at 10 caps ivRead at 6, and the rest of the chunk is decrypted.
				if (encrypted.e() > (ivLength - ivBuffer.e()))
					ivRead = ivLength - ivBuffer.e();
				else
					ivRead = encrypted.e();

				if (ivRead > 0)
				{
					ivBuffer.a(encrypted.b(), ivRead);
					a(encrypted, ivRead);
				}

				// Until the IV is complete the method returns without decrypting anything.
				if (ivBuffer.e() == ivLength)
				{
					setIv(ivBuffer.b());
					phase = 1;
				}
				else return;
				break;
			case 1:
				break;
			// Phases other than 0 and 1 drop the chunk.
			default:
				return;
		}

		decryptBlock(encrypted.b(), isFinal);
	}

	private void setIv(byte[] iv)
	{
		// AES
		if (d())
		{
			aesEngine.a(iv);
		}
		else if (d(a.a(), "DES"))
		{
			// DES is not in FIPS compliant mode.
			if (lja.bJ)
				throw new ima("DES is not supported in FIPS compliant mode.");

			desEngine.a(iv);
		}
		else // Triple DES
		{
			// Triple DES is not in FIPS compliant mode.
			if (!qbb.y())
				throw new ima("3DES is not supported in FIPS compliant mode.");

			tripleDesEngine.a(iv);
		}
	}

	/**
	 * The FIPS flags are checked again on every block, so a flag that changes after initialize
	 * still stops DES or 3DES here.
	 */
	private void decryptBlock(byte[] buffer, boolean isFinal)
	{
		byte[] decrypted = null;

		// AES
		if (d())
		{
			decrypted = aesEngine.b(buffer, isFinal);
		}
		else if (d(a.a(), "DES"))
		{
			// DES is not in FIPS compliant mode.
			if (lja.bJ)
				throw new ima("DES is not supported in FIPS compliant mode.");

			decrypted = desEngine.b(buffer, isFinal);
		}
		else // Triple DES
		{
			// Triple DES is not in FIPS compliant mode.
			if (!qbb.y())
				throw new ima("3DES is not supported in FIPS compliant mode.");

			decrypted = tripleDesEngine.b(buffer, isFinal);
		}

		// Empty results are neither digested nor forwarded.
		if (decrypted.length > 0)
		{
			recordDigest(decrypted);

			if (sink != null)
				sink.b(0, fma.m(decrypted));
			else
				output.c(decrypted);
		}
	}

	/**
	 * The digest is updated only when af() is non-null and its g() is 3.
	 */
	private void recordDigest(byte[] bytes)
	{
		if (af() != null && af().g() == 3)
			digest.a(fma.m(bytes));
	}
}
