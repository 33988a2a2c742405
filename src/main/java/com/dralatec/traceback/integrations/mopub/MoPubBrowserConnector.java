/*
 * Reports MoPub's in-app browser: setupListeners and destroy add and remove an activity listener
 * for MoPubBrowser with matching parameters. register maps the agent's internal displayed, clicked
 * and closed events to browser displayed, clicked and closed events. None of these events carries
 * ad type or id, since buildEventParams gets nulls. decodeString supplies the strings these names
 * and parameters use.
 */
package com.dralatec.traceback.integrations.mopub;

import com.mopub.common.MoPubBrowser;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal") // Can't be local
final class MoPubBrowserConnector extends AdListenerBase {

    MoPubBrowserConnector(DralatecConnector agent) {

        super(agent);
    }

    @Override
    public final void setupListeners() {

        // destroy builds the same parameters, so the listener added here is the one removed there.
        getAgent().setupActivityListener(buildActivityParams(MoPubBrowser.class.getName(), decodeString(null, 127, null, "").intern()));
    }

    @Override
    public final void register() {

        // Each internal event name is the generic event constant followed by two strings from
        // decodeString.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString(null, 127, null, "").intern() + decodeString(null, 127, null, "").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventParams, Object... extras) {

                sendEvent(EVENT_BROWSER_DISPLAYED, buildEventParams(eventParams, null, null, null));
            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + decodeString(null, 127, null, "").intern() + decodeString(null, 127, null, "").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventParams, Object... extras) {

                sendEvent(EVENT_BROWSER_CLICKED, buildEventParams(eventParams, null, null, null));
            }
        });

        registerForEvent(EVENT_INTG_AD_CLOSED + decodeString(null, 127, null, "").intern() + decodeString(null, 127, null, "").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventParams, Object... extras) {

                sendEvent(EVENT_BROWSER_CLOSED, buildEventParams(eventParams, null, null, null));
            }
        });
    }

    @Override
    public final void destroy() {

        getAgent().removeActivityListener(buildActivityParams(MoPubBrowser.class.getName(), decodeString(null, 127, null, "").intern()));
    }

    // Decodes an obfuscated string from bytes, characters or table indexes, read in reverse order
    private static String decodeString(String pretty, int order, int[] indexes, String longExample) {

        // Two static flags pick the input: byteMode reads the bytes of longExample, otherwise a
        // false charMode reads indexes, and otherwise the characters of pretty are read. Each
        // element selects a table entry shifted by order, and decodeOffset is then subtracted.
        try {
            final byte[] bytes = longExample != null ? longExample.getBytes("") : null;
            final char[] chars = pretty != null ? pretty.toCharArray() : null;
            final char[] table = decodeTable;
            final int offset = decodeOffset;

            if (byteMode) {

                final char[] decoded = new char[bytes.length];

                for (int i = 0; i < decoded.length; i++) {

                    // Output position i reads input position length - 1 - i, so the order is
                    // reversed. In this mode order is added to the signed byte: a byte of -120
                    // with order 127 reads table[7].
                    decoded[i] = (char)(table[bytes[decoded.length - 1 - i] + order] - offset);
                }

                return new String(decoded);
            }

            if (!charMode) {

                final char[] decoded = new char[indexes.length];

                for (int i = 0; i < decoded.length; i++) {

                    // The index and character modes subtract order from the element instead of
                    // adding it.
                    decoded[i] = (char)(table[indexes[decoded.length - 1 - i] - order] - offset);
                }

                return new String(decoded);
            }

            final char[] decoded = new char[chars.length];

            for (int i = 0; i < decoded.length; i++) {

                decoded[i] = (char)(table[chars[chars.length - 1 - i] - order] - offset);
            }

            return new String(decoded);
        } catch (Throwable thrown) {
            // Any failure leaves unwrapped, checked exceptions included, because rethrow hides
            // them from the compiler.
            throw MoPubBrowserConnector.<RuntimeException>rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write `throw`.
        throw (T) thrown;
    }

    /**
     * With byteMode true, decodeString never reaches the other two modes.
     */
    private static boolean byteMode = true;
    private static char[] decodeTable = new char[] {};
    private static boolean charMode = true;
    private static int decodeOffset = 76;
}
