/*
 * Supplies identity, version and compatibility strings for the Amazon ads integration, and at
 * startup registers web-view script data plus an ad listener. Every string is rebuilt on demand by
 * decodeString from the shared encodedChars table, which the static initializer fills once. All
 * methods share the static counters flowState and flowCounter, advancing them on each call.
 */
package com.dralatec.traceback.integrations.amazonads;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AmazonAdsConnector extends DralatecConnector {

	/**
	 * Both counters stay within 0..127 because every update takes % 128 of a non-negative sum;
	 * several methods use the parity of that sum to pick a branch.
	 */
	private static int flowState = 0;
	private static int flowCounter = 1;
	private static long decodeKey = 7531864284640093035L;
	private static char[] encodedChars;

	static {
		// Reads the bytes two at a time as big-endian chars, ByteBuffer's default order, into a
		// 959-char table; any failure leaves the class unusable through rethrow.
		try {
			char[] cArray = new char[959];
			ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(cArray, 0, 959);
			encodedChars = cArray;
		} catch (Throwable t) {throw rethrow(t);}
	}

	AmazonAdsConnector(Context ctx, IAgent agent) {
		super(ctx, agent);
	}

	@Override
    public void initialize() {

			// Three slices are cut back to back: 889 chars from 0, 18 from 889, and 3 from 907.
			loadWebViewJs(decodeString('\uf5bc', 0, 889).intern(), decodeString('\0', 889, 18).intern(), decodeString('\u3fd7', 907, 3).intern());

			AmazonAdListener listener = new AmazonAdListener(this);
			addAdListener(listener);

			int step = flowCounter + 53;
			flowState = step % 128;
			if (step % 2 != 0) {
				int length = ((Object[]) null).length;
			}
    }

	@Override
	public String getConnectorName() {
		// From the starting flowCounter of 1, step is 70, so flowState becomes 70 and then
		// flowCounter becomes 109.
		int step = flowCounter + 69;
		flowState = step % 128;
		String name = decodeString('\uc6e8', 910, 9).intern();
		int next = flowState + 39;
		flowCounter = next % 128;
		return name;
	}

	@Override
	public String getConnectorDisplayName() {
		int step = flowState + 93;
		flowCounter = step % 128;
		String displayName = decodeString('\u57f1', 919, 9).intern();
		int next = flowState + 101;
		flowCounter = next % 128;
		return displayName;
	}

	@Override
	public String getConnectorVersion() {
		int step = flowState + 25;
		flowCounter = step % 128;
		String version = decodeString('\ucb3b', 928, 5).intern();
		int next = flowState + 89;
		flowCounter = next % 128;
		return version;
	}

	@Override
	public String getSdkVersion() {
		String sdkVersion;
		Pattern pattern;
		Matcher matcher;

		int step = flowState + 93;
		flowCounter = step % 128;

		if (step % 2 == 0) {
			// The SDK's own version string is matched whole against a pattern taken from the
			// table.
			sdkVersion = AdRegistration.getVersion();
			pattern = Pattern.compile(decodeString('\u4f55', 2565, 56).intern());
			matcher = pattern.matcher(sdkVersion);
		}
		else {
			sdkVersion = AdRegistration.getVersion();
			pattern = Pattern.compile(decodeString('\u4f55', 933, 13).intern());
			matcher = pattern.matcher(sdkVersion);
		}

		if (matcher.matches()) {
			// On a full match, the first capture group is returned as the version.
			String versionNum = matcher.group(1);
			return versionNum;
		}

		// Without a match, the string is split on a table-derived regex and only its last piece is
		// returned.
		String[] splitVersion = sdkVersion.split(decodeString('\0', 946, 1).intern());
		String lastPart = splitVersion[splitVersion.length - 1];
		int next = flowCounter + 87;
		flowState = next % 128;
		return lastPart;
	}

	@Override
	public String getMinAgentVersion() {
		// With flowCounter at 1, step is 50, which is even, so the slice at offset 928 is used.
		int step = flowCounter + 49;
		flowState = step % 128;
		String version;
		if (step % 2 != 0) {
			version = decodeString('\ucb3b', 14300, 5).intern();
		} else {
			version = decodeString('\ucb3b', 928, 5).intern();
		}
		int next = flowState + 105;
		flowCounter = next % 128;
		return version;
	}

	@Override
	public String getMinSdkVersion() {
		int step = flowState + 75;
		flowCounter = step % 128;
		String version;
		if (step % 2 == 0) {
			version = decodeString('\u89d4', 29659, 93).intern();
		} else {
			version = decodeString('\u89d4', 947, 7).intern();
		}
		return version;
	}

	@Override
	public String getMaxSdkVersion() {
		int step = flowCounter + 75;
		flowState = step % 128;
		String version = decodeString('\0', 954, 5).intern();
		int next = flowCounter + 21;
		flowState = next % 128;
		if (next % 2 != 0) {
			int quotient = 93 / 0;
		}
		return version;
	}

	// Decodes a slice of the encoded character table.
	private static String decodeString(char key, int offset, int length) {
		int step = flowState + 79;
		flowCounter = step % 128;
		char[] id = new char[length];
		int li = 0;
		while (li < length) {
			int inner = flowState + 75;
			flowCounter = inner % 128;
			if (inner % 2 == 0) {
				id[li] = (char) (int) ((encodedChars[offset << li] | li & decodeKey) & key);
				li += 28;
			} else {
				// Each output char is the table char at offset + li XORed with li * decodeKey and
				// with key, keeping the low 16 bits.
				id[li] = (char) (int) (encodedChars[offset + li] ^ li * decodeKey ^ key);
				li++;
			}
			int after = flowCounter + 75;
			flowState = after % 128;
		}
		return new String(id);
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked throwable escape without a throws clause; the method
		// never returns, so the RuntimeException type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
