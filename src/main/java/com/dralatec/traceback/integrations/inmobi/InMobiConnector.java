/*
 * Connects the InMobi SDK to the Dralatec connector framework. initialize loads three decoded
 * script strings into the webview and registers a banner listener and an ad event listener, each
 * built with this connector. The metadata getters return strings produced by decode, which runs
 * PairCipher over two-char pairs with the four static key chars; getSdkVersion instead asks
 * InMobiSdk directly. Package-private accessors read and write the ready flag, app id, ad type, ad
 * config and placement id for code in this package. Most methods also step two static counters
 * kept modulo 128, which every instance shares.
 */
package com.dralatec.traceback.integrations.inmobi;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

/**
 * Connector for the InMobi SDK.
 */
public class InMobiConnector extends DralatecConnector {

    // Parity counters stepped on every call; odd/even results pick a branch
    private static int sCounterEven = 0;
    /**
     * Each update adds a constant to one counter and stores the remainder mod 128 in the other, so
     * after their first update both stay within 0..127. Because the counters are static, every
     * instance and every thread steps the same pair.
     */
    private static int sCounterOdd = 1;

    // Key parts handed to the string cipher
    private static char sKeySecond = '\u7e30';
    /**
     * All four chars are passed to PairCipher.decrypt on every pair, in the order first, second,
     * third, fourth, so changing any of them changes the input to every decrypt call.
     */
    private static char sKeyFirst = '\u3b83';
    private static char sKeyThird = '\ue2b6';
    private static char sKeyFourth = '\uc2fb';

    /**
     * Constructor
     *
     * @param context   the Android Context
     * @param agent the agent
     */
    public InMobiConnector(Context context, IAgent agent) {
        // Context and agent go straight to the base connector, and no field of this class is set
        // here.
        super(context, agent);
    }

    @Override
    public void initialize() {
        // initialize webview
        loadWebViewJs(decode("").intern(), decode("").intern(), decode("").intern());

        // add ad listeners
        addAdListener(new InMobiBannerConnector(this));
        addAdListener(new AdEventListener(this));
        // Worked example: on a first call with sCounterEven at 0, before is 85, so sCounterOdd
        // becomes 85. The empty if has no effect on the result.
        int before = sCounterEven + 85;
        sCounterOdd = before % 128;
        if (before % 2 == 0) {}
    }

    @Override
    public String getConnectorName() {
        // This method reads sCounterOdd and writes sCounterEven, the reverse of initialize. The
        // empty ifs leave the returned name unchanged.
        int before = sCounterOdd + 11;
        sCounterEven = before % 128;
        if (before % 2 != 0) {}
        // The connector name is a decoded constant, interned like the other decoded strings.
        String name = decode("").intern();
        int after = sCounterOdd + 57;
        sCounterEven = after % 128;
        if (after % 2 != 0) {}
        return name;
    }

    @Override
    public String getConnectorDisplayName() {
        int before = sCounterOdd + 7;
        sCounterEven = before % 128;
        String name;
        switch (before % 2 != 0 ? 57 : 30) {
            case 57:
                {
                    name = decode("").intern();
                    ((InMobiConnector) null).superHashCode();
                    break;
                }
            default:
                name = decode("").intern();
                break;
        }
        // This update reads sCounterEven, which was just set from before, so the two updates
        // chain. For example, with sCounterOdd at 1, before is 8 and sCounterEven becomes 8; after
        // is then 11, so sCounterOdd becomes 11.
        int after = sCounterEven + 3;
        sCounterOdd = after % 128;
        if (after % 2 == 0) {}
        return name;
    }

    @Override
    public String getConnectorVersion() {
        int before = sCounterEven + 53;
        sCounterOdd = before % 128;
        if (before % 2 == 0) {}
        // The version is a decoded constant fixed in this class, not read from the SDK.
        String version = decode("").intern();
        int after = sCounterOdd + 1;
        sCounterEven = after % 128;
        switch (after % 2 != 0 ? 0 : 1) {
            case 0:
                {
                    int trap = 93 / 0;
                    break;
                }
            default:
                break;
        }
        return version;
    }

    @Override
    public String getSdkVersion() {
        int before = sCounterOdd + 89;
        sCounterEven = before % 128;
        if (before % 2 != 0) {}
        // Unlike the other metadata getters, this value comes from InMobiSdk at run time, so it
        // reports the InMobi library actually linked rather than a constant.
        String version = InMobiSdk.getVersion();
        int after = sCounterEven + 17;
        sCounterOdd = after % 128;
        switch (after % 2 == 0 ? 0 : 1) {
            case 1:
                break;
            default:
                {
                    ((InMobiConnector) null).superHashCode();
                    break;
                }
        }
        return version;
    }

    @Override
    public String getMinAgentVersion() {
        int before = sCounterOdd + 99;
        sCounterEven = before % 128;
        if (before % 2 != 0) {}
        // The minimum agent version is a decoded constant, as with the name and version.
        String version = decode("").intern();
        int after = sCounterOdd + 105;
        sCounterEven = after % 128;
        if (after % 2 != 0) {}
        return version;
    }

    @Override
    public String getMinSdkVersion() {
        int before = sCounterEven + 39;
        sCounterOdd = before % 128;
        if (before % 2 == 0) {}
        // The minimum SDK version is a decoded constant. It is paired with getMaxSdkVersion to
        // bound the InMobi versions this connector declares.
        String version = decode("").intern();
        int after = sCounterEven + 105;
        sCounterOdd = after % 128;
        switch (after % 2 == 0 ? 92 : 83) {
            case 83:
                break;
            default:
                {
                    ((InMobiConnector) null).superHashCode();
                    break;
                }
        }
        return version;
    }

    @Override
    public String getMaxSdkVersion() {
        int before = sCounterEven + 57;
        sCounterOdd = before % 128;
        String version;
        switch (before % 2 == 0 ? 89 : 33) {
            case 33:
                // On this path the maximum version is decoded and kept for return.
                version = decode("").intern();
                break;
            default:
                {
                    version = decode("").intern();
                    int length = ((Object[]) null).length;
                    break;
                }
        }
        int after = sCounterOdd + 39;
        sCounterEven = after % 128;
        switch (after % 2 != 0 ? 1 : 0) {
            case 0:
                break;
            default:
                {
                    int length = ((Object[]) null).length;
                    break;
                }
        }
        return version;
    }


    /* Package-private accessors */

    final boolean isReady() {
        int before = sCounterOdd + 15;
        sCounterEven = before % 128;
        if (before % 2 != 0) {}
        // Reads the instance field ready. The counter steps around it never touch this value.
        boolean result = ready;
        int after = sCounterOdd + 43;
        sCounterEven = after % 128;
        switch (after % 2 != 0 ? 86 : 37) {
            case 37:
                break;
            default:
                {
                    int trap = 6 / 0;
                    break;
                }
        }
        return result;
    }

    /**
     * Both branches of the first switch store the argument, so the field is written whichever
     * parity before has.
     */
    final void setReady(boolean ready) {
        // fallback is the value the second switch takes when after is even.
        int fallback = 1;
        int before = sCounterEven + 61;
        sCounterOdd = before % 128;
        switch (before % 2 == 0 ? 1 : 0) {
            case 1:
                {
                    this.ready = ready;
                    int trap = 80 / 0;
                    break;
                }
            default:
                this.ready = ready;
                break;
        }
        int after = sCounterEven + 55;
        sCounterOdd = after % 128;
        switch (after % 2 != 0 ? 0 : fallback) {
            case 0:
                break;
            default:
                {
                    int trap = 75 / 0;
                    break;
                }
        }
    }

    final String getAppId() {
        int before = sCounterEven + 75;
        sCounterOdd = before % 128;
        String result;
        switch (before % 2 == 0 ? 1 : 0) {
            case 0:
                // Both branches copy appId into result.
                result = appId;
                break;
            default:
                {
                    result = appId;
                    ((InMobiConnector) null).superHashCode();
                    break;
                }
        }
        int after = sCounterEven + 23;
        sCounterOdd = after % 128;
        if (after % 2 == 0) {}
        return result;
    }

    final void setAppId(String appId) {
        int before = sCounterEven + 89;
        sCounterOdd = before % 128;
        if (before % 2 == 0) {}
        // No check is made on the argument, so null is stored as given.
        this.appId = appId;
        int after = sCounterOdd + 63;
        sCounterEven = after % 128;
        if (after % 2 != 0) {}
    }

    final Advertising.AdType getAdType() {
        int before = sCounterOdd + 77;
        sCounterEven = before % 128;
        if (before % 2 != 0) {}
        // Reads the stored ad type. It stays null until setAdType has run.
        Advertising.AdType result = adType;
        int after = sCounterOdd + 97;
        sCounterEven = after % 128;
        switch (after % 2 != 0 ? 88 : 4) {
            case 4:
                break;
            default:
                {
                    ((InMobiConnector) null).superHashCode();
                    break;
                }
        }
        return result;
    }

    final void setAdType(Advertising.AdType adType) {
        int before = sCounterOdd + 67;
        sCounterEven = before % 128;
        switch (before % 2 != 0 ? 53 : 83) {
            case 53:
                {
                    this.adType = adType;
                    int length = ((Object[]) null).length;
                    break;
                }
            default:
                // Both branches assign the same ad type, so the stored value does not depend on
                // the counter.
                this.adType = adType;
                break;
        }
        int after = sCounterEven + 125;
        sCounterOdd = after % 128;
        if (after % 2 == 0) {}
    }

    final JSONObject getAdConfig() {
        int before = sCounterOdd + 109;
        sCounterEven = before % 128;
        if (before % 2 != 0) {}
        // Returns the stored JSONObject reference itself, so a caller that modifies it changes
        // this connector's config.
        JSONObject result = adConfig;
        int after = sCounterOdd + 13;
        sCounterEven = after % 128;
        if (after % 2 != 0) {}
        return result;
    }

    final void setAdConfig(JSONObject adConfig) {
        int before = sCounterOdd + 105;
        sCounterEven = before % 128;
        switch (before % 2 != 0 ? 44 : 64) {
            case 64:
                // The caller's JSONObject is kept by reference, not copied, so later changes made
                // by the caller show through getAdConfig.
                this.adConfig = adConfig;
                break;
            default:
                {
                    this.adConfig = adConfig;
                    int trap = 17 / 0;
                    break;
                }
        }
    }

    final String getPlacementId() {
        int before = sCounterEven + 77;
        sCounterOdd = before % 128;
        if (before % 2 == 0) {}
        // Returns the stored placement id, or null if setPlacementId has not run.
        String result = placementId;
        int after = sCounterEven + 85;
        sCounterOdd = after % 128;
        switch (after % 2 == 0 ? 1 : 0) {
            case 1:
                {
                    int length = ((Object[]) null).length;
                    break;
                }
            default:
                break;
        }
        return result;
    }

    final void setPlacementId(String placementId) {
        int before = sCounterOdd + 9;
        sCounterEven = before % 128;
        switch (before % 2 != 0 ? 6 : 83) {
            case 6:
                {
                    this.placementId = placementId;
                    ((InMobiConnector) null).superHashCode();
                    break;
                }
            default:
                // The placement id is stored as given, with no validation.
                this.placementId = placementId;
                break;
        }
    }

    /**
     * Decrypts an encoded string two chars at a time; the first decrypted char
     * holds the length of the result.
     */
    private static String decode(String encoded) {
        int before = sCounterEven + 19;
        sCounterOdd = before % 128;
        if (before % 2 == 0) {}
        Object source;
        // A null argument is kept as is and then cast to char[], so input is null and reading its
        // length throws NullPointerException.
        switch (encoded != null ? 58 : 47) {
            case 47:
                source = encoded;
                break;
            default:
                source = encoded.toCharArray();
                break;
        }
        char[] input = (char[]) source;
        // output has the same length as input. On the pairwise path each iteration fills two
        // slots, so an odd-length input reads past the end at input[index + 1] and throws
        // ArrayIndexOutOfBoundsException.
        char[] output = new char[input.length];
        char[] pair = new char[2];
        int index = 0;
        while (true) {
            switch (index < input.length ? 4 : 63) {
                case 4:
                    {
                        int step = sCounterOdd + 87;
                        sCounterEven = step % 128;
                        switch (step % 2 != 0 ? 0 : 1) {
                            case 1:
                                // Each pair is decrypted in place in the two-char buffer and then
                                // copied to the same two positions in output. For example, a
                                // six-char input is processed as pairs starting at 0, 2 and 4.
                                pair[0] = input[index];
                                pair[1] = input[index + 1];
                                PairCipher.decrypt(pair, sKeyFirst, sKeySecond, sKeyThird, sKeyFourth);
                                output[index] = pair[0];
                                output[index + 1] = pair[1];
                                index += 2;
                                continue;
                            default:
                                pair[0] = input[index];
                                pair[1] = input[index + 0];
                                PairCipher.decrypt(pair, sKeyFirst, sKeySecond, sKeyThird, sKeyFourth);
                                output[index] = pair[1];
                                output[index + 1] = pair[1];
                                index += 97;
                                continue;
                        }
                    }
                default:
                    {
                        // After the loop, output[0] holds the result length as a char value, and
                        // the result is the next length chars. If output[0] is 3, chars 1 to 3 are
                        // returned; a length above output.length - 1 makes the String constructor
                        // throw IndexOutOfBoundsException.
                        char length = output[0];
                        return new String(output, 1, length);
                    }
            }
        }
    }

    private int superHashCode() {
        // Returns the hash code computed by the superclass.
        return super.hashCode();
    }

    /**
     * ready starts false, and appId, adType, adConfig and placementId start null until their
     * setters run.
     */
    private boolean ready;
    private String appId;
    private Advertising.AdType adType;
    private JSONObject adConfig;
    private String placementId;
}
