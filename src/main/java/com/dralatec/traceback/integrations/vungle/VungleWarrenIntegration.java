/*
 * Ad tracker for the Vungle Warren SDK that reads ad data out of Vungle's objects by reflection,
 * using field definitions built with the agent's builder. When a VungleActivity is shown, its
 * presenter field is read. From the presenter come the Placement, which decides the ad type, and
 * the Advertisement, whose metadata map and market id fill the advertiser JSON. setupListeners,
 * register and destroy work with an activity listener keyed by VungleActivity's class name.
 * Reflective read failures are reported through sendErrorForIntegration and end in null, an empty
 * object or a VIDEO default.
 */
package com.dralatec.traceback.integrations.vungle;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;
import com.vungle.warren.Vungle;
import com.vungle.warren.model.Advertisement;
import com.vungle.warren.model.Placement;
import com.vungle.warren.presenter.AdvertisementPresenter;
import com.vungle.warren.ui.VungleActivity;

import java.lang.reflect.Modifier;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final public class VungleWarrenIntegration extends AdTracker {
    VungleWarrenIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final String getAdId() {
        // The parity of state + 43 picks the branch; both branches read the static Vungle field.
        // For example, with state at 1 the sum is 44, which is even, so the else branch runs.
        int next = state + 43;
        counter = next % 128;
        String result;
        try {
            Vungle instance;
            if (next % 2 != 0) {
                // 1. Get the instance of Vungle = get static field (Vungle)
                FieldDefinition field = getAgent().createFieldDefBuilder().setTypeToFind(Vungle.class).build();
                instance = (Vungle) getAgent().getField(Vungle.class, field).get(null); // <- this is a static field, so we don't need an instance
                int i = 76 / 0;

                if (instance == null) {
                    return null;
                }
            } else {
                // 1. Get the instance of Vungle = get static field (Vungle)
                FieldDefinition field = getAgent().createFieldDefBuilder().setTypeToFind(Vungle.class).build();
                instance = (Vungle) getAgent().getField(Vungle.class, field).get(null); // <- this is a static field, so we don't need an instance

                if (instance == null) {
                    return null;
                }
            }
            
            // 2. Read the non-static String field of the instance
            FieldDefinition field = getAgent().createFieldDefBuilder().setTypeToFind(String.class).addModifiersToExclude(Modifier.STATIC).build();
            // STATIC is excluded, so only instance String fields of Vungle match, and the field is
            // read from the instance found above.
            result = (String) getAgent().getField(Vungle.class, field).get(instance);      
        } catch (Exception e) {
            // Any Exception in either step is reported with the connector's display name, and
            // getAdId returns null instead of throwing.
            getAgent().sendErrorForIntegration(decodeString(24, '\ua3ff', 0).intern(), decodeString(19, '\u86fe', 24).intern(), getConnector().getConnectorDisplayName(), e);
            return null;           
        }
        int after = state + 71;
        counter = after % 128;
        
        return result;
    }

    @Override
    public final void onActivityShown(Activity activity) {
        int next = counter + 121;
        state = next % 128;
        if (next % 2 == 0) {
            // 1. Get extras from the intent
            placementId = activity.getIntent().getStringExtra(decodeString(99, '\0', 20).intern());
            // 2. Read the presenter, the ad type and the advertiser data
            AdvertisementPresenter advertisementPresenter = hookVideoCompletion(activity);
            adType = getAdType(advertisementPresenter);
            impExtra = buildAdvertiserJson(advertisementPresenter);
        } else {
            // 1. Get extras from the intent
            placementId = activity.getIntent().getStringExtra(decodeString(9, '\0', 93).intern());
            // 2. Read the presenter, the ad type and the advertiser data
            AdvertisementPresenter advertisementPresenter = hookVideoCompletion(activity);
            adType = getAdType(advertisementPresenter);
            impExtra = buildAdvertiserJson(advertisementPresenter);
        }
        int after = state + 117;
        counter = after % 128;
        if (after % 2 != 0) {
            ((VungleWarrenIntegration) null).superHashCode();
        }
    }

    @Override
    public final JSONObject buildActivityJson(Activity activity) {
        int next = counter + 67;
        state = next % 128;
        JSONObject jsonObject;
        if (next % 2 == 0) {
            // 1. Get the presenter
            AdvertisementPresenter advertisementPresenter = hookVideoCompletion(activity);

            // 2. Build the advertiser data
            jsonObject = buildAdvertiserJson(advertisementPresenter);
            ((VungleWarrenIntegration) null).superHashCode();
        } else {
            // 1. Get the presenter
            AdvertisementPresenter advertisementPresenter = hookVideoCompletion(activity);

            // 2. Build the advertiser data
            jsonObject = buildAdvertiserJson(advertisementPresenter);
        }
        int after = counter + 49;
        state = after % 128;
        
        return jsonObject;
    }

    @Override
    public final JSONObject buildWebViewJson(WebView webView) {
        int next = counter + 35;
        state = next % 128;
        // No web-view data is built here; the only value this method returns is null.
        int after = state + 51;
        counter = after % 128;
        if (after % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    @Override
    public final String getCreativeId() {
        int next = state + 71;
        counter = next % 128;
        // The creative id comes from the same VungleApiClient field that getSdkVersion splits. The
        // cast needs the connector to be a VungleWarrenConnector.
        String result = ((VungleWarrenConnector) getConnector()).readVungleSdkVersionField();
        int after = counter + 11;
        state = after % 128;
        if (after % 2 == 0) {
            int i = 42 / 0;
        }
        return result;
    }

    @Override
    public final void setupListeners() {
        int next = state + 97;
        counter = next % 128;
        // The listener is keyed by VungleActivity's class name, and createJsonData below adds the
        // web-view script to its payload.
        getAgent().setupActivityListener(createJsonData(VungleActivity.class.getName(), decodeString(8, '\0', 43).intern()));
        int after = state + 123;
        counter = after % 128;
        if (after % 2 != 0) {
            int i = 90 / 0;
        }
    }

    @Override
    public final void register() {
        int next = state + 71;
        counter = next % 128;
        // register uses the same decodeString arguments as setupListeners.
        registerListeners(decodeString(8, '\0', 43).intern());
        int after = state + 97;
        counter = after % 128;
        if (after % 2 != 0) {
            ((VungleWarrenIntegration) null).superHashCode();
        }
    }

    @Override
    public final void destroy() {
        int next = state + 109;
        counter = next % 128;
        if (next % 2 == 0) {
            // The listener is removed by rebuilding the class-name payload; the parity of state +
            // 109 picks the decodeString arguments for the value.
            getAgent().removeActivityListener(createJsonData(VungleActivity.class.getName(), decodeString(8, '\0', 43).intern()));
        } else {
            getAgent().removeActivityListener(createJsonData(VungleActivity.class.getName(), decodeString(20, '\0', 114).intern()));
        }
    }

    @Override
    public final JSONObject createJsonData(String key, String value) {
        int next = state + 97;
        counter = next % 128;
        JSONObject jsonObject = super.createJsonData(key, value);
        try {
            // If put throws, the error is logged and the base object is returned without the
            // script entry.
            jsonObject.put(decodeString(10, '\u77ec', 51).intern(), getWebViewJs());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(24, '\ua3ff', 0).intern(), decodeString(29, '\u25af', 61).intern() + e + decodeString(3, '\uf311', 90).intern() + e.getLocalizedMessage());
            return jsonObject;
        }
        int after = state + 109;
        counter = after % 128;
        return jsonObject;
    }

    /** Reads the AdvertisementPresenter field of the given VungleActivity.
     */
    private AdvertisementPresenter hookVideoCompletion(Activity activity) {
        int next = state + 15;
        counter = next % 128;
        AdvertisementPresenter presenterInstance;
        try {
            if (next % 2 == 0) {
                // 1. Get the presenter field and read it from the activity
                FieldDefinition field = getAgent().createFieldDefBuilder().setTypeToFind(AdvertisementPresenter.class).build();
                // The field is found on VungleActivity and read from the given activity. Any other
                // activity type makes get throw, which is reported and gives null.
                presenterInstance = (AdvertisementPresenter) getAgent().getField(VungleActivity.class, field).get(activity);
            } else {
                // 1. Get the presenter field and read it from the activity
                FieldDefinition field = getAgent().createFieldDefBuilder().setTypeToFind(AdvertisementPresenter.class).build();
                presenterInstance = (AdvertisementPresenter) getAgent().getField(VungleActivity.class, field).get(activity);
                int i = 66 / 0;
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString(24, '\ua3ff', 0).intern(), decodeString(36, '\u144b', 102).intern(),
                    getConnector().getConnectorDisplayName(), e);
            return null;
        }
        int after = counter + 61;
        state = after % 128;
        // 2. Return the presenter object
        return presenterInstance;
    }

    private Advertising.AdType getAdType(AdvertisementPresenter presenter) {
        int next = counter + 63;
        state = next % 128;
        // A null presenter skips every read and falls through to VIDEO.
        if (presenter != null) {
            int check = state + 13;
            counter = check % 128;
            Placement placementInstance;
            try {
                // 1. Get the placement
                FieldDefinition field = getAgent().createFieldDefBuilder().setTypeToFind(Placement.class).build();
                // The Placement field is searched on the presenter's runtime class rather than a
                // fixed class.
                placementInstance = (Placement) getAgent().getField(presenter.getClass(), field).get(presenter);
            } catch (Exception e) {
                getAgent().sendErrorForIntegration(decodeString(24, '\ua3ff', 0).intern(), decodeString(20, '\0', 138).intern(),
                        getConnector().getConnectorDisplayName(), e);
                return Advertising.AdType.VIDEO;
            }

            if (placementInstance != null) {
                int step = state + 95;
                counter = step % 128;
                boolean incentivized;
                try {
                    incentivized = placementInstance.isIncentivized();
                } catch (Exception e) {
                    getAgent().sendErrorForIntegration(decodeString(24, '\ua3ff', 0).intern(), decodeString(20, '\0', 138).intern(),
                            getConnector().getConnectorDisplayName(), e);
                    return Advertising.AdType.VIDEO;
                }
                // Only isIncentivized() returning true gives REWARDED_VIDEO; a missing placement,
                // a false result or a read failure all give VIDEO.
                if (incentivized) {
                    int last = counter + 77;
                    state = last % 128;
                    // 2. Return the ad type
                    return Advertising.AdType.REWARDED_VIDEO;
                }
            }
        }
        int tail = state + 95;
        counter = tail % 128;
        
        return Advertising.AdType.VIDEO;
    }

    private JSONObject buildAdvertiserJson(AdvertisementPresenter presenter) {
        JSONObject jsonObject = null;

        // 1. Group the data from the advertisement (extract the advertiser)
        Advertisement advertisement = getAdvertisement(presenter);
        // The result is null only when no Advertisement can be read; otherwise it is buildAdJson's
        // object, which may be empty.
        if (advertisement == null) {
            return jsonObject;
        }
        int next = state + 123;
        counter = next % 128;

        // 2. Create the JSON object
        jsonObject = buildAdJson(advertisement);
        String advertiserId = advertisement.getAdMarketId();
        // The advertiser id and its PACKAGE_NAME type are added only when getAdMarketId is
        // non-empty. A JSONException here is dropped and leaves whatever was already put.
        if (!TextUtils.isEmpty(advertiserId)) {
            int step = state + 15;
            counter = step % 128;
            try {
                // 3. Add the data to the JSON object
                jsonObject.put(EVENT_KEY_ADVERTISER_ID, advertiserId);
                jsonObject.put(EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
            } catch (JSONException ignored) {
            }
        }

        return jsonObject;
    }


    private JSONObject buildAdJson(Advertisement advertisement) {
        JSONObject jsonObject = new JSONObject();

        Map<?, ?> metaDataMap;
        try {
            // 1. Get the field to the meta data map
            FieldDefinition field = getAgent().createFieldDefBuilder().setTypeToFind(Map.class).build();
            // The first Map field of Advertisement holds the metadata; a null map returns the
            // empty object without reporting.
            metaDataMap = (Map<?, ?>) getAgent().getField(Advertisement.class, field).get(advertisement);
            if (metaDataMap == null) {
                return jsonObject;
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString(24, '\ua3ff', 0).intern(), decodeString(40, '\0', 209).intern(),
                    getConnector().getConnectorDisplayName(), e);
            return jsonObject;
        }
        int next = state + 29;
        counter = next % 128;

        try {
            // 2. Add the data to the JSON object
            jsonObject.put(EVENT_KEY_DESTINATION_URL, metaDataMap.get(decodeString(14, '\0', 158).intern()));
            jsonObject.put(decodeString(7, '\ue00f', 172).intern(), metaDataMap.get(decodeString(8, '\0', 179).intern()));
            jsonObject.put(decodeString(7, '\0', 187).intern(), metaDataMap.get(decodeString(15, '\ucfbe', 194).intern()));
        } catch (JSONException ignored) {
            // A JSONException returns the partly filled object silently, while other exceptions
            // are reported first.
            return jsonObject;
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decodeString(24, '\ua3ff', 0).intern(), decodeString(40, '\0', 209).intern(),
                    getConnector().getConnectorDisplayName(), e);
            return jsonObject;
        }
        int after = counter + 71;
        state = after % 128;
        return jsonObject;
    }

    private Advertisement getAdvertisement(AdvertisementPresenter presenter) {
        int next = counter + 61;
        state = next % 128;
        if (presenter != null) {
            int step = counter + 115;
            state = step % 128;
            try {
                // 1. Get the advertisement field and return its value
                FieldDefinition field = getAgent().createFieldDefBuilder().setTypeToFind(Advertisement.class).build();
                // The Advertisement field is read from the presenter's runtime class; a failed
                // read is reported and falls through to null.
                return (Advertisement) getAgent().getField(presenter.getClass(), field).get(presenter);
            } catch (Exception e) {
                getAgent().sendErrorForIntegration(decodeString(24, '\ua3ff', 0).intern(), decodeString(27, '\0', 249).intern(),
                        getConnector().getConnectorDisplayName(), e);
            }
        }

        return null;
    }
    
    // Branch state shared by all methods of this class
    private static int counter = 0, state = 1;
    private static long key = -7182942738420285650L;
    private static char[] data = {};

    /**
     * The parity of counter + 117 decides whether index 0 is filled or stays char 0. In the XOR
     * path each char is data[startIndex + i] ^ (i * key) ^ mask, kept to 16 bits; for example, at
     * i = 0 this is data[startIndex] ^ mask.
     */
    private static String decodeString(int len, char mask, int startIndex) {
        int next = counter + 117;
        state = next % 128;
        char[] resultArr = new char[len];
        int i = next % 2 == 0 ? 1 : 0;
        while (i < len) {
            int step = counter + 45;
            state = step % 128;
            if (step % 2 == 0) {
                resultArr[i] = (char) (((long) data[startIndex * i]) * (i - key) + mask);
                i += 66;
            } else {
                long safeKey = i * key;
                resultArr[i] = (char) (((long) data[startIndex + i]) ^ safeKey ^ mask);
                i++;
            }
            int after = state + 65;
            counter = after % 128;
        }
        String result = new String(resultArr);
        int last = state + 7;
        counter = last % 128;
    
        return result;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
