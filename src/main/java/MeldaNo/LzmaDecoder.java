/*
 * Decodes an LZMA stream: setProperties reads the lc, lp and pb values and the dictionary size
 * from a five-byte header, which sizes the literal coders, the length decoders and the output
 * window, and decode then runs a range-decoding loop that writes literals and copied matches
 * through OutWindow. setProperties must succeed before decode, since decode relies on posMask, the
 * literal coders and the window it sets up. The probability arrays and bit-tree decoders are
 * fields shared by every decode call; reset reinitialises them at the start of each call.
 */
package MeldaNo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class for reading and decoding LZMA stream
 * 
 */
public class LzmaDecoder {

	OutWindow outWindow = new OutWindow();
	RangeDecoder rangeDecoder = new RangeDecoder();
	LiteralDecoder literalDecoder = new LiteralDecoder();
	LenDecoder lenDecoder = new LenDecoder();
	LenDecoder repLenDecoder = new LenDecoder();

	/**
	 * Indexed by (state << 4) + posState, giving 12 states times 16 position states; isRep0Long
	 * uses the same layout.
	 */
	short[] isMatch = new short[192];
	short[] isRep = new short[12];
	short[] isRepG0 = new short[12];
	short[] isRepG1 = new short[12];
	short[] isRepG2 = new short[12];
	short[] isRep0Long = new short[192];
	/**
	 * One slot decoder per length class, chosen in decode through LzmaState.getLenToPosState(len).
	 */
	BitTreeDecoder[] posSlotDecoders = new BitTreeDecoder[4];
	short[] posDecoders = new short[114]; 
	BitTreeDecoder alignDecoder = new BitTreeDecoder(4);

	public LzmaDecoder() {
		for (int i = 0; i < 4; i++)
			posSlotDecoders[i] = new BitTreeDecoder(6);
	}


	/**
	 * Stays -1 until a dictionary size is accepted; decode rejects any distance at or above it.
	 */
	int dictSize = -1;
	int prevDictSize = -1;
	
	/**
	 * Negative sizes are rejected. Repeating the previous size leaves the window as it is.
	 * Otherwise dictSize becomes at least 1 and the window at least 4096 bytes, so a size of 0
	 * gives dictSize 1 and a 4096-byte window.
	 */
	boolean setDictionarySize(int dictionarySize){
		if (dictionarySize < 0) return false;
		if (prevDictSize != dictionarySize) {
			prevDictSize = dictionarySize;
			dictSize = Math.max(prevDictSize, 1);
			outWindow.create(Math.max(dictSize, (1 << 12)));
		}
		return true;
	}

	int posMask;

	/**
	 * With posBits 2 there are 4 position states and posMask is 3, so decode takes the low two
	 * bits of the output position as posState.
	 */
	boolean setLcLpPb(int lc, int litPos, int posBits){
		if (lc > 8 || litPos > 4 || posBits > 4)
			return false;
		literalDecoder.init(litPos, lc);
		int numPosStates = 1 << posBits;
		lenDecoder.init(numPosStates);
		repLenDecoder.init(numPosStates);
		posMask = numPosStates - 1;
		return true;
	}

	void reset() throws IOException{
		outWindow.init(false);
		RangeDecoder.initProbs(isMatch);
		RangeDecoder.initProbs(isRep0Long);
		RangeDecoder.initProbs(isRep);
		RangeDecoder.initProbs(isRepG0);
		RangeDecoder.initProbs(isRepG1);
		RangeDecoder.initProbs(isRepG2);
		RangeDecoder.initProbs(posDecoders);

		literalDecoder.reset();
		for (int i = 0; i < 4; i++)
			posSlotDecoders[i].reset();
		lenDecoder.reset();
		repLenDecoder.reset();
		alignDecoder.reset();

		rangeDecoder.resetRange();
	}

	public boolean decode(InputStream inStream, OutputStream outStream, long outSize) throws IOException {
		rangeDecoder.init(inStream);
		outWindow.setStream(outStream);

		reset();

		int state = LzmaState.initialState();
		int rep0 = 0, rep1 = 0, rep2 = 0, rep3 = 0;
		int len = 0;

		long nowPos64 = 0;
		byte prevByte = 0;
		// A negative outSize means the length is unknown, and the loop then ends only at the end
		// marker.
		while (outSize < 0 || nowPos64 < outSize) {
			int posState = (int)nowPos64 & posMask;
			if(rangeDecoder.decodeBit(isMatch, (state << 4) + posState) == 0) {
				LiteralDecoder.LiteralCoder literalCoder = literalDecoder.getSubcoder((int)nowPos64, prevByte);
				// Straight after a match or rep, the byte at distance rep0 guides the literal
				// through decodeMatched.
				if(!LzmaState.isLiteralState(state))
					prevByte = literalCoder.decodeMatched(rangeDecoder, outWindow.getByte(rep0));
				else
					prevByte = literalCoder.decode(rangeDecoder);
				outWindow.putByte(prevByte);
				state = LzmaState.updateLiteral(state);
				nowPos64++;
			} else {
				if(rangeDecoder.decodeBit(isRep, state) == 1) {
					len = 0;
					// A 0 bit here followed by a 0 from isRep0Long is a short rep: one byte copied
					// from rep0, with no length decoded.
					if (rangeDecoder.decodeBit(isRepG0, state) == 0) {
						if (rangeDecoder.decodeBit(isRep0Long, 
								(state << 4) + posState) == 0) {
							state = LzmaState.updateShortRep(state);
							len = 1;
						}
					} else {
						// The chosen older distance moves to rep0 and the ones ahead of it shift
						// back one place, so recently used distances stay in order.
						int distance;
						if (rangeDecoder.decodeBit(isRepG1, state) == 0) {
							distance = rep1;
						} else {
							if (rangeDecoder.decodeBit(isRepG2, state) == 0)
								distance = rep2;
							else {
								distance = rep3;
								rep3 = rep2;
							}
							rep2 = rep1;
						}
						rep1 = rep0;
						rep0 = distance;
					}
					if (len == 0) {
						len = repLenDecoder.decode(rangeDecoder, posState) + 2;
						state = LzmaState.updateRep(state);
					}
				} else {
					rep3 = rep2;
					rep2 = rep1;
					rep1 = rep0;
					len = 2 + lenDecoder.decode(rangeDecoder, posState);
					state = LzmaState.updateMatch(state);
					int posSlot = posSlotDecoders[LzmaState.getLenToPosState(len)].decode(rangeDecoder);
					if (posSlot >= 4) {
						// For posSlot 9, numDirectBits is 3 and the base is 3 << 3 = 24; the low
						// bits are added after this.
						int numDirectBits = (posSlot >> 1) - 1;
						rep0 = ((2 | (posSlot & 1)) << numDirectBits);
						if (posSlot < 14)
							rep0 += BitTreeDecoder.reverseDecode(posDecoders,
									rep0 - posSlot - 1, rangeDecoder, numDirectBits);
						else {
							// Large slots take numDirectBits - 4 raw bits shifted up by 4, then
							// the low 4 bits from the align decoder.
							rep0 += (rangeDecoder.decodeDirectBits(
									numDirectBits - 4) << 4);
							rep0 += alignDecoder.reverseDecode(rangeDecoder);
							if (rep0 < 0) {
								// A distance of -1 is the end marker and leaves the loop normally;
								// any other negative distance fails the decode.
								if (rep0 == -1)
									break;
								return false;
							}
						}
					} else
						rep0 = posSlot;
				}
				// A distance reaching past the bytes written so far, or past the dictionary, fails
				// the decode.
				if (rep0 >= nowPos64 || rep0 >= dictSize)
					return false;
				outWindow.copyMatch(rep0, len);
				nowPos64 += len;
				// prevByte becomes the last byte copied, so the next literal's coder is picked
				// from the match's data.
				prevByte = outWindow.getByte(0);
			}
		}
		outWindow.flush();
		outWindow.releaseStream();
		rangeDecoder.release();
		return true;
	}

	public boolean setProperties(byte[] properties) {
		if (properties.length < 5)
			return false;
		// A header byte of 93 gives lc = 93 % 9 = 3, then 93 / 9 = 10 gives litPos 0 and pb 2.
		int val = properties[0] & 0xFF;
		int lc = val % 9;
		int remainder = val / 9;
		int litPos = remainder % 5;
		int pb = remainder / 5;
		int dictionarySize = 0;
		// Bytes 1 to 4 form the dictionary size least significant first, so 00 00 01 00 gives
		// 65536.
		for (int i = 0; i < 4; i++)
			dictionarySize += ((int)(properties[1+i]) & 0xFF) << (i * 8);
		if (!setLcLpPb(lc, litPos, pb))
			return false;
		return setDictionarySize(dictionarySize);
	}

	class LenDecoder {
		short[] choice = new short[2];
		BitTreeDecoder[] lowCoder = new BitTreeDecoder[16];
		BitTreeDecoder[] midCoder = new BitTreeDecoder[16];
		BitTreeDecoder highCoder = new BitTreeDecoder(8);
		int numPosStates = 0;

		public void init(int numPosStates) {
			// Coders are only ever added up to the largest count requested, and reset covers all
			// of them.
			for (; this.numPosStates < numPosStates; this.numPosStates++) {
				lowCoder[this.numPosStates] = new BitTreeDecoder(3);
				midCoder[this.numPosStates] = new BitTreeDecoder(3);
			}
		}

		public void reset() {
			RangeDecoder.initProbs(choice);
			for (int posState = 0; posState < numPosStates; posState++) {
				lowCoder[posState].reset();
				midCoder[posState].reset();
			}
			highCoder.reset();
		}

		/**
		 * Returns 0-7 from the low coder, 8-15 from the mid coder, or 16 plus the high coder's
		 * 8-bit value; decode adds 2 to this.
		 */
		public int decode(RangeDecoder rangeDecoder, int posState) throws IOException {
			if (rangeDecoder.decodeBit(choice, 0) == 0)
				return lowCoder[posState].decode(rangeDecoder);
			int symbol = 8;
			if (rangeDecoder.decodeBit(choice, 1) == 0)
				symbol +=  midCoder[posState].decode(rangeDecoder);
			else
				symbol += 8 + highCoder.decode(rangeDecoder);
			return symbol;
		}
	}

	class LiteralDecoder {
		LiteralCoder[] coders;
		int lp; 
		int lc;
		int lpMask;
		
		public void init(int lp, int lc) {
			// Coders are rebuilt only when lc or lp changes; otherwise the existing ones are kept
			// and reset reinitialises them.
			if (coders != null && this.lc == lc && this.lp == lp)
				return;
			this.lp = lp;
			this.lpMask = (1<<lp) - 1;
			this.lc = lc;
			int nCoders = (1<<(lp + lc));
			coders = new LiteralCoder[nCoders];
			for (int i = 0; i < nCoders; i++)
				coders[i] = new LiteralCoder();
		}

		public void reset() {
			int nCoders = (1<<(lp + lc));
			for (int i = 0; i < nCoders; i++)
				coders[i].reset();
		}

		LiteralCoder getSubcoder(int pos, byte prevByte) {
			// The low lp bits of the position and the top lc bits of the previous byte pick the
			// coder; with lc 3 and lp 0, a previous byte of 0xE0 selects coder 7.
			return coders[((pos & lpMask) << lc) + ((prevByte & 0xFF) >>> (8 - lc))];
		}

		class LiteralCoder {
			short[] probs = new short[0x300];
			public void reset() {
				RangeDecoder.initProbs(probs);
			}
			public byte decode(RangeDecoder rangeDecoder) throws IOException {
				// The leading 1 marks how many bits are read; after eight bits symbol passes 0xFF
				// and the cast drops that marker bit.
				int symbol = 1;
				do 
					symbol = (symbol << 1) | rangeDecoder.decodeBit(probs, symbol);
				while (symbol < 0x100);
				return (byte)symbol;
			}
			public byte decodeMatched(RangeDecoder rangeDecoder, byte matchByte) throws IOException {
				int symbol = 1;
				while (true) {
					int matchBit = (matchByte >> 7) & 1;
					matchByte <<= 1;
					// While the decoded bits agree with matchByte, the probabilities come from the
					// second or third 256-entry table depending on the match bit; after the first
					// mismatch the rest is decoded with the plain table.
					int bit = rangeDecoder.decodeBit(probs, ((1 + matchBit) << 8) + symbol);
					symbol = (symbol << 1) | bit;
					if (matchBit != bit) {
						while (symbol < 0x100)
							symbol = (symbol << 1) | rangeDecoder.decodeBit(probs, symbol);
						break;
					}
					if (symbol >= 0x100)
						break;
				}
				return (byte)symbol;
			}
		}
	}
}
