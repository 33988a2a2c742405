/*
 * Reads one JSON configuration message and stores what it finds on the given UnityAdsIntegration,
 * which later uses it when reporting ad impressions. safeRun tests three shapes in a fixed order
 * and handles only the first that matches. An array of placements yields an ad type per placement
 * id. An object with a nested entry yields the advertised package name. A pair of placement and
 * campaign objects yields advertiser details per placement. Results are written straight into the
 * integration's package-visible maps and fields, and any exception is reported to the agent rather
 * than thrown.
 */
package com.dralatec.traceback.integrations.unityads;

import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.SafeRunnable;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses Unity Ads configs to find placement data associated with advertising package name
 */
final class ConfigParsingRunnable extends SafeRunnable {
	private UnityAdsIntegration integration;
	private JSONObject config;

	ConfigParsingRunnable(UnityAdsIntegration integration, JSONObject config) {
		super();
		this.integration = integration;
		this.config = config;
	}

	@Override
	public void safeRun() {
		// The same key is used by the first and third branches; the type of its value decides
		// which branch applies.
		String placementsKey = decode('\u05fa', 0, 10).intern();
		try {
			// The instanceof test lets this key hold an object in the third branch; without it,
			// getJSONArray would throw on an object and the message would go to the error report.
			if (config.has(placementsKey) && (config.get(placementsKey) instanceof JSONArray)) {
				JSONArray placementsArray = config.getJSONArray(placementsKey);

				for (int index = 0; index < placementsArray.length(); index++) {
					JSONObject placementConfig = placementsArray.getJSONObject(index);
					Map<String, Advertising.AdType> typeMap = integration.adTypesByPlacement;

					// optBoolean returns false when the flag is absent, so a missing flag gives
					// REWARDED_VIDEO and only a true flag gives VIDEO. A repeated placement id
					// overwrites the earlier entry.
					typeMap.put(
						placementConfig.getString(decode('\u3ecd', 10, 2).intern()),
						(placementConfig.optBoolean(decode('\u4753', 12, 9).intern())
							? Advertising.AdType.VIDEO
							: Advertising.AdType.REWARDED_VIDEO)
					);
				}

				// Returning here keeps the later branches from also reading this message.
				return;
			}

			if (config.has(decode('\0', 21, 8).intern())) {
				integration.packageName = config.getJSONObject(
					decode('\0', 21, 8).intern()
				).getString(
					decode('\u4830', 29, 10).intern()
				);
				return;
			}

			if (config.has(decode('\0', 39, 5).intern())
				&& config.has(placementsKey)
			) {
				// Clearing the package name makes sendAdDisplayed fall back to these per-placement
				// configs, because it prefers a non-empty packageName.
				integration.packageName = null;

				JSONObject placements = config.getJSONObject(placementsKey);
				JSONObject campaigns = config.getJSONObject(decode('\0', 39, 5).intern());

				for (Iterator<String> iterator = placements.keys(); iterator.hasNext(); ) {
					String placementId = iterator.next();
					String campaignId = placements.getString(placementId);
					// A null entry makes sendAdDisplayed skip building advertiser data for that
					// placement.
					if (TextUtils.isEmpty(campaignId)) {
						integration.placementConfigs.put(placementId, null);
						continue;
					}

					// getJSONObject throws if the campaign id is missing, which ends the loop;
					// placements already stored stay in the map.
					JSONObject campaignJSON = campaigns.getJSONObject(campaignId);
					JSONObject placementConfig = new JSONObject();

					// The three keys are tried in order: the first gives a package-name id, the
					// second a domain id, and the third a nested JSON string. If none matches, an
					// empty but non-null config is still stored.
					if (campaignJSON.has(decode('\0', 44, 8).intern())) {
						placementConfig.put(
							integration.EVENT_KEY_ADVERTISER_ID,
							campaignJSON.getString(
								decode('\0', 44, 8).intern()
							)
						);
						placementConfig.put(
							integration.EVENT_KEY_ADVERTISER_ID_TYPE,
							Advertising.AdvertiserIdType.PACKAGE_NAME.getValue()
						);
					} else if (campaignJSON.has(decode('\0', 52, 9).intern())) {
						placementConfig.put(
							integration.EVENT_KEY_ADVERTISER_ID,
							campaignJSON.getString(
								decode('\0', 52, 9).intern()
							)
						);
						placementConfig.put(
							integration.EVENT_KEY_ADVERTISER_ID_TYPE,
							Advertising.AdvertiserIdType.DOMAIN.getValue()
						);
					} else if (campaignJSON.has(decode('\u3358', 61, 7).intern())) {
						JSONObject iTunesAppStoreInfo =
							new JSONObject(
								campaignJSON.getString(
									decode('\u3358', 61, 7).intern()
								)
							);

						// The nested lookup uses the same key that the second branch reads as the
						// package name.
						if (iTunesAppStoreInfo.has(decode('\u4830', 29, 10).intern())) {
							placementConfig.put(
								integration.EVENT_KEY_ADVERTISER_ID,
								iTunesAppStoreInfo.getString(
									decode('\u4830', 29, 10).intern()
								)
							);
							placementConfig.put(
								integration.EVENT_KEY_ADVERTISER_ID_TYPE,
								Advertising.AdvertiserIdType.PACKAGE_NAME.getValue()
							);
						}
					}

					integration.placementConfigs.put(placementId, placementConfig);
				}
			}

		} catch (Exception e) {
			integration.getAgent().sendErrorForIntegration(
				decode('\u2739', 68, 24).intern(),
				decode('\u7b79', 92, 49).intern() + e.getLocalizedMessage(),
				integration.getConnector().getConnectorDisplayName(),
				e
			);
		}
	}
	private static long xorKey = -7738525599713444188L;
	private static char[] encodedChars = new char[]{
	};

	/**
	 * Each output character is the stored character at offset + i, XORed with i * xorKey
	 * (truncated to a char) and with startChar; offset and count pick a slice of the shared array.
	 */
	private static String decode(char startChar, int offset, int count) {
		char[] out = new char[count];

		int i = 0;
		while (i < count) {
			out[i] = (char) (encodedChars[offset + i] ^ (i * xorKey) ^ startChar);
			i++;
		}
		return new String(out);
	}
}
