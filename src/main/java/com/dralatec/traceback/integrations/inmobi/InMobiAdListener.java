/*
 * Gives InMobi ad listeners shared helpers for building event parameters, reading values out of
 * InMobi ad objects by reflection, and passing ad state on to the connector. addEventParams fills
 * a JSON object with cached SDK info, the placement, the ad type and the connector's name and
 * versions. The reflective lookups chain: findFieldValueOfType takes the object's AdContainer
 * field, findObjectOfType searches that container for a non-null field of the requested type, and
 * findExecutorFieldValue then returns the value of that object's first field whose type holds an
 * ExecutorService. Failures are reported through the agent and give null, and every getConnector()
 * result is cast to InMobiConnector.
 */
package com.dralatec.traceback.integrations.inmobi;

import com.inmobi.ads.AdContainer;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base InMobi integration ad-listener.
 */
abstract class InMobiAdListener extends ConnectorAdListener {

    InMobiAdListener(DralatecConnector connector) {
        super(connector);
    }

    final JSONObject addEventParams(JSONObject params, Advertising.AdType adType,
                                    String placement) {
        // sdkInfo is fetched once per listener and reused; if the fetch gave null it is tried
        // again on the next call.
        if (sdkInfo == null) {
            sdkInfo = fetchSdkInfo();
        }

        try {
            // Key names and log texts are stored encoded and decoded at call time by
            // decryptString.
            params.put(decryptString("").intern(), sdkInfo);
            params.put(decryptString("").intern(), placement);
            // A null ad type is passed as a null value, which org.json treats as removing the key
            // rather than storing it.
            params.put(EVENT_KEY_AD_TYPE, (adType == null) ? null : adType.getValue());

            params.put(EVENT_KEY_INTEGRATION, ((InMobiConnector) getConnector()).getConnectorName());
            params.put(EVENT_KEY_IV, ((InMobiConnector) getConnector()).getConnectorVersion());
            params.put(EVENT_KEY_SIV, ((InMobiConnector) getConnector()).getSdkVersion());
        } catch (JSONException e) {
            LogUtils.LogError(decryptString("").intern(), decryptString("").intern() + e.getLocalizedMessage());
        }

        return params;
    }

    private String sdkInfo;
    /**
     * Newer and older SDK builds differ here: d() is tried first, and e() is used when d() is
     * missing at runtime (NoSuchMethodError) or returns null, since null fails the instanceof
     * check.
     */
    private static String fetchSdkInfo() {
        try {
            String info = com.inmobi.commons.a.a.d();
            if (info instanceof String) {
                return info.toString();
            }
        } catch (NoSuchMethodError e) {
            return com.inmobi.commons.a.a.e();
        }
        return com.inmobi.commons.a.a.e();
    }

    final String getLongFieldAsString(Object object) {
        String result = null;

        if (object != null) {
            try {
                // Matches a field of primitive long type that is neither private nor protected,
                // also looking in superclasses.
                FieldDefinition fieldDef = getAgent().createFieldDefBuilder()
                        .setTypeToFind(long.class)
                        .addModifiersToExclude(Modifier.PRIVATE | Modifier.PROTECTED)
                        .searchInSuperclass(true).build();

                // Any lookup or access failure lands in the catch, so the result stays null; a
                // value of 1234 becomes "1234".
                long value = getAgent().getField(object.getClass(), fieldDef).getLong(object);
                result = Long.toString(value);
            } catch (Exception e) {
                getAgent().sendErrorForIntegration(decryptString("").intern(), decryptString("").intern(),
                        ((InMobiConnector) getConnector()).getConnectorDisplayName(), e);
            }
        }

        return result;
    }

    final Object findFieldValueOfType(Object object, Class clazz) {
        Object value = null;

        try {
            // The AdContainer field
            Field field = getAgent().getFirstFieldOfType(object, AdContainer.class);
            // Any exception here, such as no AdContainer field being found, is reported and the
            // method returns null.
            AdContainer adContainer = (AdContainer) field.get(object);

            value = findObjectOfType(adContainer, clazz);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString("").intern(), decryptString("").intern(),
                    ((InMobiConnector) getConnector()).getConnectorDisplayName(), e);
        }

        return value;
    }

    private Object findObjectOfType(AdContainer target, final Class clazz) {
        try {
            // The checker accepts a field whose declared type is clazz or a subtype of it and
            // whose current value is non-null; the getter lists fields including inherited ones.
            ObjectField objectField = getAgent().getObjectField(target, new ObjectFieldChecker() {
                @Override
                public boolean check(ObjectField obj) {
                    Field objectField = obj.getField();

                    boolean isCorrectType = clazz.isAssignableFrom(objectField.getType());

                    return isCorrectType && obj.getValue() != null;
                }
            }, new FieldGetter() {
                @Override
                public Field[] get(Object object) {
                    return getAgent().getFields(object, true);
                }
            }, Arrays.asList(new String[]{decryptString("").intern()}), 5);

            if (objectField != null) {
                // The matched object is not returned itself; the result is the value of its field
                // that holds an ExecutorService, or null.
                return findExecutorFieldValue(objectField.getValue());
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString("").intern(), decryptString("").intern(),
                    ((InMobiConnector) getConnector()).getConnectorDisplayName(), e);
        }

        return null;
    }

    final Object findExecutorFieldValue(Object object) {
        try {

            if (object == null) {
                return null;
            }

            // Candidates are fields of any type that are neither static nor final.
            FieldDefinition defaultField =
                    getAgent().createFieldDefBuilder().setTypeToFind(Object.class)
                            .searchForExactType(false)
                            .addModifiersToExclude(Modifier.STATIC | Modifier.FINAL)
                            .build();

            List<Field> objectFields = getAgent().getFields(object.getClass(), defaultField);
            FieldDefinition fieldDef = getAgent().createFieldDefBuilder()
                    .setTypeToFind(ExecutorService.class)
                    .searchInSuperclass(true).build();

            // First field whose type holds an ExecutorService
            Field field = null;
            for (Field objectField : objectFields) {
                // A candidate qualifies when its own declared type, including superclasses, has an
                // ExecutorService field; the loop stops at the first match, so field order decides
                // the result.
                if (getAgent().getField(objectField.getType(), fieldDef) != null) {
                    field = objectField;
                    break;
                }
            }

            if (field != null) {
                // Returns the candidate field's value, the object holding the executor, not the
                // executor itself.
                return field.get(object);
            }
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString("").intern(), decryptString("").intern(),
                    ((InMobiConnector) getConnector()).getConnectorDisplayName(), e);
        }

        return null;
    }

    final void forwardToConnector(String placementId, Advertising.AdType adType,
                                  String appId, JSONObject params, boolean ready) {
        ((InMobiConnector) getConnector()).setPlacementId(placementId);
        ((InMobiConnector) getConnector()).setAdType(adType);
        ((InMobiConnector) getConnector()).setAppId(appId);
        ((InMobiConnector) getConnector()).setAdConfig(params);
        ((InMobiConnector) getConnector()).setReady(ready);
    }

    /**
     * The four keys go to CharBlockCipher in the order keyTwo, keyOne, keyThree, keyFour, so
     * swapping them changes every decoded string.
     */
    private static char keyOne = 61270;
    private static char keyTwo = 51054;
    private static char keyThree = 55840;
    private static char keyFour = 36617;

    /**
     * Decodes the input two chars at a time, so its length must be even, or reading i + 1 on the
     * last pass throws.
     */
    private static String decryptString(String s) {

        char[] encryptedChars = s.toCharArray();
        char[] decryptedChars = new char[encryptedChars.length];

        char[] tempChars = new char[2];
        for (int i = 0; i < encryptedChars.length; i+=2) {

            tempChars[0] = encryptedChars[i];
            tempChars[1] = encryptedChars[i + 1];

            // Each pair is decoded in place in tempChars, which is reused for every pair.
            CharBlockCipher.decipherBlock(tempChars, keyTwo, keyOne, keyThree, keyFour);

            decryptedChars[i] = tempChars[0];
            decryptedChars[i + 1] = tempChars[1];
        }

        // The first decrypted char holds the length of the string that follows it
        int size = decryptedChars[0];

        // The length char must not exceed the number of decoded chars minus one; for six decoded
        // chars with a first char of 3, chars 1 to 3 are returned and the rest is ignored.
        return new String(decryptedChars, 1, size);
    }

}
