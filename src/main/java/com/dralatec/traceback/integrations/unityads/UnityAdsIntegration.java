/*
 * Watches Unity Ads activity and turns its callbacks and local events into advertising events that
 * carry placement, game and advertiser details. Until the Unity web view app exists, the
 * constructor checks on every frame change. Once it exists, it installs a proxy and wraps the
 * public listener, then stops listening. A displayed event goes out only after both the local
 * display event (pendingDisplay) and the ad start (displayReady) have arrived, in either order.
 * Impression data goes out at most once per display; data that arrives before the ad is showing
 * waits in pendingEventData. Placement and package data come from ConfigParsingRunnable.
 */
package com.dralatec.traceback.integrations.unityads;

import android.text.TextUtils;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.adunit.AdUnitActivity;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.properties.ClientProperties;
import com.unity3d.ads.webview.WebViewApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Unity Ads events in-order to collect advertising meta data.
 */
class UnityAdsIntegration extends ConnectorAdListener {
	/**
	 * When non-empty, this wins over placementConfigs as the advertiser id for impressions.
	 */
	String packageName;
	/**
	 * Placements missing from this map default to VIDEO in onAdStarted.
	 */
	Map<String, Advertising.AdType> adTypesByPlacement = new HashMap<String, Advertising.AdType>();
	/**
	 * A value may be null for a placement that had no campaign.
	 */
	Map<String, JSONObject> placementConfigs = new HashMap<String, JSONObject>();
	private static final String className = UnityAdsIntegration.class.getName();
	private String gameId;
	private String placementId;
	private Advertising.AdType adType;

	/**
	 * Set by onAdStarted and cleared by sendAdDisplayed.
	 */
	private boolean displayReady;
	private boolean pendingDisplay;
	/**
	 * True from sendAdDisplayed until the close event. It decides whether custom events are
	 * forwarded and whether impression data is sent now or held.
	 */
	private boolean adShowing;
	/**
	 * Reset on each display event, so each display allows one impression event.
	 */
	private boolean impressionSent;
	private JSONObject lastDisplayData;
	/**
	 * The last impression sent, without its timestamp. It is merged into click, completion and
	 * close events.
	 */
	private JSONObject cachedAdData;
	/**
	 * Impression data that arrived before the ad was showing; sendAdDisplayed replays it.
	 */
	private JSONObject pendingEventData;

	UnityAdsIntegration(final DralatecConnector connector) {
		super(connector);

		getAgent().setupFrameListener(
			new FrameListener() {
				@Override
				public void onFrameChanged() {
					WebViewApp currentApp = WebViewApp.getCurrentApp();
					if (currentApp != null) {
						// The instanceof check keeps an already-installed proxy from being wrapped
						// again.
						if (!(currentApp instanceof WebViewAppProxy)) {
							WebViewApp.setCurrentApp(new WebViewAppProxy(UnityAdsIntegration.this, currentApp));
						}

						IUnityAdsListener listener = UnityAds.getListener();
						// ExtendedListenerWrapper extends ListenerWrapper, so this single check
						// covers both wrappers.
						if (!(listener instanceof ListenerWrapper)) {
							// If building the extended wrapper throws, for example because the
							// extended interface cannot be loaded, the plain wrapper is used
							// instead.
							try {
								UnityAds.setListener(new ExtendedListenerWrapper(listener));
							} catch (Throwable ignored) {
								UnityAds.setListener(new ListenerWrapper(listener));
							}
						}

						// The listener is removed only after a current app was found, so earlier
						// frames keep trying.
						getAgent().removeFrameListener(this);
					}
				}
			}
		);
	}

	@Override
	public void setupListeners() {
		// destroy builds an equal config to remove what is registered here.
		getAgent().setupActivityListener(buildAdUnitActivityConfig());
	}

	@Override
	public void register() {
		// Each event name is joined with the class name so these registrations belong to this
		// class.
		final String separator = decode('\ud46a', 0, 1).intern();

		registerForEvent(EVENT_INTG_AD_DISPLAYED + separator + className,
						 new LocalEvent() {
							 @Override
							 public void onEvent(JSONObject eventPayload, Object... args) {
								 lastDisplayData = getAgent().copyJSONObject(eventPayload);
								 impressionSent = false;
								 cachedAdData = null;
								 pendingDisplay = true;

								 // If the ad start has already arrived, send now; otherwise
								 // onAdStarted sends when it does.
								 if (displayReady)
									 sendAdDisplayed();
							 }
						 }
		);

		registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + separator + className,
						 new LocalEvent() {
							 @Override
							 public void onEvent(JSONObject eventPayload, Object... args) {
								 handleImpressionData(eventPayload);
							 }
						 }
		);

		registerForEvent(EVENT_INTG_AD_CLICKED + separator + className,
						 new LocalEvent() {
							 @Override
							 public void onEvent(JSONObject eventPayload, Object... args) {
								 String clickUrl = eventPayload.optString(EVENT_KEY_CLICK_URL);
								 // Clicks whose URL starts with either prefix become
								 // EVENT_I_CLICKED without cached ad data; all other clicks are
								 // merged with cachedAdData and sent as ad clicks.
								 if (clickUrl.startsWith(decode('\0', 233, 39).intern())
									 || clickUrl.startsWith(decode('\ude70', 272, 40).intern())
								 ) {
									 sendEvent(EVENT_I_CLICKED, addCommonAdInfo(eventPayload));
								 } else {
									 if (cachedAdData != null) {
										 getAgent().copyJSONEntries(eventPayload, cachedAdData);
									 }

									 sendEvent(EVENT_AD_CLICKED, addCommonAdInfo(eventPayload));
								 }
							 }
						 }
		);

		registerForEvent(EVENT_CUSTOM + separator + className,
						 new LocalEvent() {
							 @Override
							 public void onEvent(JSONObject eventData, Object... args) {
								 // The reference is removed from the payload so it is not
								 // forwarded as event data.
								 String eventReference = (String) eventData.remove(decode('\u2633', 312, 5).intern());

								 if (eventReference.equals(EVENT_AD_DISPLAYED)) {
									 // A custom display event starts the ad the same way
									 // onUnityAdsStart does.
									 onAdStarted(eventData.optString(decode('\u0847', 317, 11).intern()));
									 return;
								 }

								 // other custom events are only forwarded while an ad is showing
								 if (adShowing) {
									 if (eventReference.equals(EVENT_VIDEO_COMPLETED)
										 && cachedAdData != null
									 ) {
										 getAgent().copyJSONEntries(eventData, cachedAdData);
									 }

									 sendEvent(eventReference, addCommonAdInfo(eventData));
								 }
							 }
						 }
		);

		registerForEvent(EVENT_INTG_AD_CLOSED + separator + className,
						 new LocalEvent() {
							 @Override
							 public void onEvent(JSONObject eventPayload, Object... args) {
								 // adShowing is cleared before sending, so custom events that
								 // arrive after the close are no longer forwarded.
								 adShowing = false;

								 if (cachedAdData != null) {
									 getAgent().copyJSONEntries(eventPayload, cachedAdData);
								 }

								 sendEvent(EVENT_AD_CLOSED, addCommonAdInfo(eventPayload));
							 }
						 }
		);
	}

	@Override
	public void destroy() {
		getAgent().removeActivityListener(buildAdUnitActivityConfig());
	}

	/**
	 * Describes the AdUnitActivity to watch: its class, this class as owner, a script prefix
	 * followed by getWebViewJs, and two flags set to true. On a JSONException, the partly filled
	 * config is still returned.
	 */
	private JSONObject buildAdUnitActivityConfig() {
		JSONObject config = new JSONObject();
		try {
			config.put(decode('\0', 1, 14).intern(), AdUnitActivity.class.getName());
			config.put(decode('\0', 15, 14).intern(), className);
			config.put(decode('\ue2b3', 29, 10).intern(), decode('\ubb7e', 125, 33).intern() + getWebViewJs());
			config.put(decode('\u5ff1', 39, 14).intern(), true);
			config.put(decode('\ua25f', 53, 16).intern(), true);
		} catch (JSONException e) {
			LogUtils.LogError(
				decode('\0', 69, 24).intern(),
				decode('\u6977', 93, 29).intern() + e + decode('\0', 122, 3).intern() + e.getLocalizedMessage()
			);
		}
		return config;
	}

	private void sendAdDisplayed() {
		// Clearing both flags means one display/start pair produces exactly one displayed event.
		displayReady = pendingDisplay = false;

		if (gameId == null) gameId = ClientProperties.getGameId();

		// A copy is used so lastDisplayData stays untouched for the ad hash lookup below.
		JSONObject displayData = addCommonAdInfo(getAgent().copyJSONObject(lastDisplayData));
		try {
			displayData.put(EVENT_KEY_AD_PACKAGE, packageName);
		} catch (JSONException e) {
			LogUtils.LogDebug(
				decode('\0', 69, 24).intern(),
				decode('\0', 158, 33).intern() + e.getLocalizedMessage()
			);
		}

		adShowing = true;
		sendEvent(EVENT_AD_DISPLAYED, displayData);

		// This must come after adShowing is set; otherwise handleImpressionData would just store
		// the data as pending again.
		if (pendingEventData != null)
			handleImpressionData(pendingEventData);

		// Example: packageName is empty and placement "p1" maps to a config with an advertiser id,
		// so that config is copied in. If instead the map holds null for "p1", no impression data
		// is built.
		if (!TextUtils.isEmpty(packageName)
			|| (placementConfigs.get(displayData.optString(decode('\0', 191, 6).intern())) != null)
		) {
			JSONObject impressionData = new JSONObject();
			try {
				if (lastDisplayData != null) {
					impressionData.put(
						EVENT_KEY_AD_HASH,
						lastDisplayData.optString(EVENT_KEY_AD_HASH, null)
					);
				}

				if (!TextUtils.isEmpty(packageName)) {
					impressionData.put(
						EVENT_KEY_ADVERTISER_ID,
						packageName
					);
					impressionData.put(
						EVENT_KEY_ADVERTISER_ID_TYPE,
						Advertising.AdvertiserIdType.PACKAGE_NAME.getValue()
					);
				} else {
					getAgent().copyJSONEntries(
						impressionData,
						placementConfigs.get(displayData.optString(decode('\0', 191, 6).intern()))
					);
				}
				impressionData.put(EVENT_KEY_ADVERTISER_ID_SOURCE, decode('\u2b2e', 197, 7).intern());
			} catch (JSONException e) {
				LogUtils.LogError(
					decode('\0', 69, 24).intern(),
					decode('\u6ab6', 204, 29).intern(),
					e
				);
			}

			// If replaying pending data above already set impressionSent, this call does nothing.
			handleImpressionData(impressionData);
		}
	}

	private void handleImpressionData(JSONObject impressionData) {
		// Data is ignored once an impression has been sent for this display, or if it has none of
		// the advertiser id, destination URL or final URL.
		if (!impressionSent
			&& (impressionData.has(EVENT_KEY_ADVERTISER_ID)
				|| impressionData.has(EVENT_KEY_DESTINATION_URL)
				|| impressionData.has(EVENT_KEY_FINAL_URL))
		) {
			if (adShowing) {
				impressionSent = true;

				pendingEventData = null;
				// The timestamp is removed from the cached copy so that merging it into later
				// events does not carry the impression's timestamp.
				cachedAdData = getAgent().copyJSONObject(impressionData);
				cachedAdData.remove(EVENT_KEY_TIMESTAMP);
				sendEvent(
					EVENT_IMP_EXTRA,
					addCommonAdInfo(impressionData)
				);
			} else {
				// The caller's object itself is stored and has its timestamp removed; it is not
				// copied.
				pendingEventData = impressionData;
				pendingEventData.remove(EVENT_KEY_TIMESTAMP);
			}
		}
	}

	/**
	 * Modifies and returns the same object. With org.json, putting a null gameId, placementId or
	 * adType removes that key instead of storing null.
	 */
	private JSONObject addCommonAdInfo(JSONObject eventData) {
		try {
			eventData.put(decode('\u363f', 328, 6).intern(), gameId);
			eventData.put(decode('\0', 191, 6).intern(), placementId);
			eventData.put(EVENT_KEY_AD_TYPE, (adType != null ? adType.getValue() : null));
			eventData.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
			eventData.put(EVENT_KEY_IV, decode('\ucd5e', 334, 5).intern());
			eventData.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
		} catch (JSONException e) {
			LogUtils.LogError(
				decode('\0', 69, 24).intern(),
				decode('\u5082', 339, 27).intern() + e.getLocalizedMessage()
			);
		}

		return eventData;
	}

	/**
	 * Starts are ignored while an ad is showing, so a second start cannot change the placement in
	 * the middle of an ad.
	 */
	private void onAdStarted(String placementId) {
		if (!adShowing) {
			this.placementId = placementId;
			adType = (adTypesByPlacement.containsKey(placementId)
				? adTypesByPlacement.get(placementId)
				: Advertising.AdType.VIDEO);

			displayReady = true;
			if (pendingDisplay)
				sendAdDisplayed();
		}
	}

	/**
	 * The extended callbacks are forwarded only when the wrapped listener also implements the
	 * extended interface.
	 */
	final class ExtendedListenerWrapper extends ListenerWrapper implements IUnityAdsExtendedListener {
		ExtendedListenerWrapper(IUnityAdsListener listener) {
			super(listener);
		}

		@Override
		public void onUnityAdsClick(String placementId) {
			if (delegate != null
				&& delegate instanceof IUnityAdsExtendedListener
			) {
				((IUnityAdsExtendedListener) delegate).onUnityAdsClick(placementId);
			}
		}

		@Override
		public void onUnityAdsPlacementStateChanged(
			String placementId,
			UnityAds.PlacementState oldState,
			UnityAds.PlacementState newState
		) {
			if (delegate != null
				&& delegate instanceof IUnityAdsExtendedListener
			) {
				((IUnityAdsExtendedListener) delegate)
					.onUnityAdsPlacementStateChanged(placementId, oldState, newState);
			}
		}
	}

	/**
	 * Forwards every callback to the wrapped listener. Only the start callback is observed, and it
	 * is handed to onCallbackReceived before being forwarded.
	 */
	class ListenerWrapper implements IUnityAdsListener {
		IUnityAdsListener delegate;

		ListenerWrapper(IUnityAdsListener listener) {
			delegate = listener;
		}

		@Override
		public void onUnityAdsReady(String placementId) {
			if (delegate != null) {
				delegate.onUnityAdsReady(placementId);
			}
		}

		@Override
		public void onUnityAdsStart(final String placementId) {
			onCallbackReceived(
				new CallbackSafeRunnable() {
					@Override
					public void safeRun() {
						onAdStarted(placementId);
					}
				}
			);

			if (delegate != null) {
				delegate.onUnityAdsStart(placementId);
			}
		}

		@Override
		public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
			if (delegate != null) {
				delegate.onUnityAdsFinish(placementId, state);
			}
		}

		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
			if (delegate != null) {
				delegate.onUnityAdsError(error, message);
			}
		}
	}
	private static long xorKey = -4788794779602586246L;
	private static char[] encodedChars = new char[]{
	};

	/**
	 * Works the same way as the decoder in ConfigParsingRunnable, but over this class's own key
	 * and array.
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
