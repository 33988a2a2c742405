/*
 * Accepts an ObjectField only when its value is non-null and its string form contains a string
 * produced by decode. The static counters opIndex and opCounter are shared by check and decode.
 * Each step adds a constant to one counter and stores the sum modulo 128 in the other, and the
 * parity of that sum picks the branch to run. decode unpacks each int into two chars, passes each
 * four-char block through BlockCipher.processBlock with a copy of keyTable, and returns the first
 * length chars.
 */
package com.dralatec.traceback.integrations.vungle;

import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

final class PlaybackDataChecker implements ObjectFieldChecker {
	private static int opIndex = 0;
	private static int opCounter = 1;
	private static int[] keyTable = {};
	private VungleIntegration owner;

	PlaybackDataChecker(VungleIntegration owner) {
		this.owner = owner;
	}

	@Override
	public final boolean check(ObjectField objectField) {
		boolean matched = true;
		int i = opIndex + 71;
		opCounter = i % 128;
		if (i % 2 == 0) {
		}
		// A null value is rejected at once, before decode is called.
		if (objectField.getValue() != null) {
			int i2 = opIndex + 107;
			opCounter = i2 % 128;
			if (i2 % 2 == 0) {
				// Parity only picks the length passed to decode; on either path a missing
				// substring makes check return false.
				switch (objectField.getValue().toString()
						.contains(decode(new int[]{}, 79).intern()) ? 0 : 1) {
					case 1:
						return false;
					default:
						break;
				}
			} else {
				switch (objectField.getValue().toString()
						.contains(decode(new int[]{}, 15).intern()) ? 74 : 3) {
					case 3:
						return false;
					default:
						break;
				}
			}
			int i3 = opIndex + 53;
			opCounter = i3 % 128;
			if (i3 % 2 == 0) {
				return matched;
			}
			return matched;
		}
		return false;
	}

	// Decodes a string from pairs of packed ints with the block cipher.
	private static String decode(int[] encoded, int length) {
		int one = 1;
		int i = opCounter + 91;
		opIndex = i % 128;
		char[] block;
		char[] result;
		int pos;
		int[] key;
		switch (i % 2 != 0 ? 12 : 35) {
			case 12:
				block = new char[2];
				result = new char[encoded.length * 0];
				// Each call works on its own clone of keyTable, so nothing processBlock does to
				// key reaches the static table.
				key = keyTable.clone();
				pos = 1;
				break;
			default:
				block = new char[4];
				result = new char[encoded.length << 1];
				key = keyTable.clone();
				pos = 0;
				break;
		}
		while (true) {
			switch (pos < encoded.length ? 0 : 1) {
				case 0: {
					// Each int gives two chars, high 16 bits then low 16 bits; for example,
					// 0x00410042 gives 'A' then 'B'.
					block[0] = (char) (encoded[pos] >> 16);
					block[1] = (char) encoded[pos];
					block[2] = (char) (encoded[pos + 1] >> 16);
					block[3] = (char) encoded[pos + 1];
					BlockCipher.processBlock(block, key, false);
					result[pos << 1] = block[0];
					result[(pos << 1) + 1] = block[1];
					result[(pos << 1) + 2] = block[2];
					result[(pos << 1) + 3] = block[3];
					pos += 2;
					int i2 = opCounter + 69;
					opIndex = i2 % 128;
					if (i2 % 2 != 0) {
					}
					continue;
				}
				default: {
					// Only the first length chars are kept; a length larger than result throws
					// StringIndexOutOfBoundsException.
					String decoded = new String(result, 0, length);
					int i3 = opCounter + 57;
					opIndex = i3 % 128;
					switch (i3 % 2 == 0 ? 0 : one) {
						case 1: {
							int nullLength = ((Object[]) null).length;
							break;
						}
						default:
							break;
					}
					return decoded;
				}
			}
		}
	}
}
