package com.dralatec.traceback.integrations.applovin;

import com.applovin.sdk.AppLovinAd;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;

import org.json.JSONException;
import org.json.JSONObject;

final class AdListenerClickEventSender extends CallbackSafeRunnable {
    // Flow counters: flowCounter always stays even and branchCounter odd,
    // so the alternate branches in decode() are never taken.
    private static int flowCounter = 0;
    private static int branchCounter = 1;
    private static int charOffset = 130;
    private AppLovinAdListener.ClickListenerWrapper wrapper;
    private AppLovinAd ad;

    AdListenerClickEventSender(AppLovinAdListener.ClickListenerWrapper wrapper, AppLovinAd ad) {
        this.wrapper = wrapper;
        this.ad = ad;
    }

    public final void safeRun() {
        int step = branchCounter + 107;
        flowCounter = step % 128;
        if (AppLovinAdListener.getAdType(this.ad) != Advertising.AdType.REWARDED_VIDEO) {
            int adTypeStep = flowCounter + 117;
            branchCounter = adTypeStep % 128;
            if (!AppLovinAdListener.isClickTracked(this.wrapper.adapter)) {
                JSONObject clickEventData = AppLovinAdListener.buildAdData(this.wrapper.adapter, this.ad);
                try {
                    clickEventData.put(this.wrapper.adapter.EVENT_KEY_CLICK_SOURCE,
                            decode(7, 223, true, "\u0005\u0006\uffd0\b\u0007\u0012\u0006", 7).intern());
                } catch (JSONException e) {
                }
                if (AppLovinAdListener.getExtraData(this.wrapper.adapter) != null) {
                    int extraStep = flowCounter + 3;
                    branchCounter = extraStep % 128;
                    this.wrapper.adapter.getAgent().copyJSONEntries(clickEventData, AppLovinAdListener.getExtraData(this.wrapper.adapter));
                }
                this.wrapper.adapter.sendEvent(this.wrapper.adapter.EVENT_AD_CLICKED, clickEventData);
            }
        }
    }

    /**
     * Decodes an obfuscated string: shifts each character, rotates the result left
     * by {@code rotation} and optionally reverses it.
     */
    private static String decode(int rotation, int offset, boolean reverse, String encoded, int length) {
        int step = flowCounter + 75;
        branchCounter = step % 128;
        if (step % 2 == 0) {
            ((AdListenerClickEventSender) null).superHashCode();
        }
        char[] encodedChars = encoded != null ? encoded.toCharArray() : null;
        char[] decoded = new char[length];
        int index = 0;
        while (index < length) {
            int loopStep = flowCounter + 103;
            branchCounter = loopStep % 128;
            if (loopStep % 2 == 0) {
                decoded[index] = (char) (offset >> encodedChars[index]);
                decoded[index] /= charOffset;
                index += 18;
                continue;
            }
            decoded[index] = (char) (encodedChars[index] + offset);
            decoded[index] -= charOffset;
            index++;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            System.arraycopy(copy, 0, decoded, length - rotation, rotation);
            System.arraycopy(copy, rotation, decoded, 0, length - rotation);
        }
        char[] result;
        if (reverse) {
            int reverseStep = branchCounter + 55;
            flowCounter = reverseStep % 128;
            result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = decoded[length - i - 1];
            }
        } else {
            result = decoded;
        }
        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
