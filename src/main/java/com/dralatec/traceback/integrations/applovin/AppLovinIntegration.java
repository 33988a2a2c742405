/*
 * Watches AppLovin interstitial activities and ad views in the host app and reports their
 * displays, clicks and closes as connector events. The agent is asked to listen for the
 * interstitial activity class and the ad view class. Events that come back under names built from
 * shared suffixes are routed by register() to handler objects, which call the on* methods here.
 * Those methods share mutable state: the current ad, its source, extra and pending data, and the
 * eventSent, displayed and dialogOpened flags. Reflection reaches SDK fields to read the ad, its
 * source string and its controller, and to swap in wrapping listeners on the main thread.
 */
package com.dralatec.traceback.integrations.applovin;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.upsight.mediation.al.adview.ALInterstitialActivity;
import com.upsight.mediation.al.adview.AdViewController;
import com.upsight.mediation.al.adview.AppLovinAdView;
import com.upsight.mediation.al.adview.AppLovinInterstitialAdDialog;
import com.upsight.mediation.al.impl.sdk.AppLovinAdImpl;
import com.upsight.mediation.al.impl.sdk.AppLovinAdServiceImpl;
import com.upsight.mediation.al.sdk.AppLovinAd;
import com.upsight.mediation.al.sdk.AppLovinAdClickListener;
import com.upsight.mediation.al.sdk.AppLovinAdDisplayListener;
import com.upsight.mediation.al.sdk.AppLovinAdRewardListener;
import com.upsight.mediation.al.sdk.AppLovinAdType;
import com.upsight.mediation.al.sdk.AppLovinAdVideoPlaybackListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Integration implementation for AppLovin
 */
final class AppLovinIntegration extends ConnectorAdListener {

	/**
	 * Mixed into each character by decodeString as x * seed, so a character's mask depends on its
	 * position; changing it changes every string the class builds.
	 */
	private static long seed = 2003541953692434430L;
	/**
	 * Filled once by the static initializer; decodeString reads the slice [offset, offset + size),
	 * so every size and offset pair used in the class must stay within its 1119 entries.
	 */
	private static char[] decodeTable;

	/**
	 * While non-null, handleDestinationData and handleAdClosed treat an interstitial as current;
	 * handleAdClosed sets it back to null.
	 */
	AppLovinAd interstitialAd;
	/**
	 * Set by onAdViewDisplayed from the WebView and cleared by onAdViewClosed;
	 * handleDestinationData uses it only when no interstitial is current.
	 */
	AppLovinAd webAd;
	long displayStartTime;
	/**
	 * Read reflectively from the dialog or the view controller; buildEventData writes a fixed
	 * placeholder when it is null, and close handling clears it.
	 */
	String adSource;
	/**
	 * When non-null, its entries are merged into click and close data; onAdViewDisplayed resets it
	 * to null.
	 */
	JSONObject extraData;
	/**
	 * Destination data waiting for an ad, set by scanAdForUrl or handleDestinationData and flushed
	 * by onAdViewDisplayed.
	 */
	JSONObject pendingEvent;
	boolean clicked;
	/**
	 * Allows at most one pending-event send per ad until a close resets it; while true,
	 * scanAdForUrl returns at once.
	 */
	boolean eventSent;
	/**
	 * True from interstitial activity creation until onInterstitialClosed; meanwhile
	 * onAdViewDisplayed stops after looking up the ad, so views inside the interstitial are not
	 * reported as separate displays.
	 */
	boolean dialogOpened;
	/**
	 * Gates onAdViewClicked and onAdViewClosed, so a click or close with no prior display is
	 * ignored and each close is reported once.
	 */
	boolean displayed;
	private boolean closePending;

	/**
	 * Short-lived duplicate filter for shouldHandleUrl; emptied by a delayed task.
	 */
	private Set<String> handledUrls = new HashSet<String>();

	/**
	 * Computed per instance and placed in both listener parameter objects, so both listeners carry
	 * the same key value.
	 */
	private final String hostKey = decodeString(247, '\0', 0).intern() + EVENT_KEY_DESTINATION_URL + decodeString(36, '\0', 247).intern();

	static {
		// The bytes are read as big-endian two-byte chars by asCharBuffer; any failure is rethrown
		// unchecked, so class initialization fails instead of leaving decodeTable null.
		try {
			char[] chars = new char[1119];
			ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1119);
			decodeTable = chars;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	AppLovinIntegration(DralatecConnector connector) {
		super(connector);
	}

	@Override
	public final void setupListeners() {
		// Begin interception using activity and dialog listeners
		getAgent().setupActivityListener(buildInterstitialParams());
		getAgent().setupDialogListener(buildAdViewParams());
	}

	@Override
	public final void destroy() {
		getAgent().removeActivityListener(buildInterstitialParams());
		getAgent().removeDialogListener(buildAdViewParams());
	}

	/**
	 * Describes the interstitial activity to the agent; the value at the second key is the same
	 * suffix register() appends to interstitial event names, which ties the agent's events to the
	 * interstitial handlers.
	 */
	private JSONObject buildInterstitialParams() {
		JSONObject params = new JSONObject();
		try {
			params.put(decodeString(14, '\0', 346).intern(), ALInterstitialActivity.class.getName());
			params.put(decodeString(14, '\0', 360).intern(), decodeString(32, '\0', 284).intern());
			params.put(decodeString(10, '\u81da', 374).intern(), hostKey);
			params.put(decodeString(16, '\0', 384).intern(), true);

		} catch (JSONException e) {
			LogUtils.LogError(decodeString(29, '\u387a', 400).intern(), decodeString(29, '\0', 429).intern() + e + decodeString(3, '\0', 458).intern() + e.getLocalizedMessage());
		}
		return params;
	}

	/**
	 * Same layout as buildInterstitialParams but for the ad view class; its second value matches
	 * the ad-view suffix used in register().
	 */
	private JSONObject buildAdViewParams() {
		JSONObject params = new JSONObject();
		try {
			params.put(decodeString(13, '\u4e47', 461).intern(), AppLovinAdView.class.getName());
			params.put(decodeString(14, '\0', 360).intern(), decodeString(30, '\0', 316).intern());
			params.put(decodeString(10, '\u81da', 374).intern(), hostKey);
			params.put(decodeString(16, '\0', 384).intern(), true);

		} catch (JSONException e) {
			LogUtils.LogError(decodeString(29, '\u387a', 400).intern(), decodeString(29, '\0', 429).intern() + e + decodeString(3, '\0', 458).intern() + e.getLocalizedMessage());
		}
		return params;
	}

	/** Reads the first String field of the given object */
	private String extractAdSource(Object source) {
		try {
			Field sourceField = getAgent().getFirstFieldOfType(source.getClass(), String.class, 0, 16);
			sourceField.setAccessible(true);
			return (String) sourceField.get(source);
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decodeString(29, '\u387a', 400).intern(), decodeString(26, '\0', 508).intern() + e.getLocalizedMessage(), decodeString(8, '\u87a3', 500).intern(), e);
			return null;
		}
	}

	@Override
	public final void register() {
		// Handle interstitial ad displays
		registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString(1, '\ud319', 283).intern() + decodeString(32, '\0', 284).intern(),
				new InterstitialDisplayedHandler(this));

		// Handle interstitial extra display data
		registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + decodeString(1, '\ud319', 283).intern() + decodeString(32, '\0', 284).intern(),
				new InterstitialDisplayedExtraHandler(this));

		// Handle interstitial ad clicks
		registerForEvent(EVENT_INTG_AD_CLICKED + decodeString(1, '\ud319', 283).intern() + decodeString(32, '\0', 284).intern(),
				new InterstitialClickedHandler(this));

		// Handle interstitial ad closes
		registerForEvent(EVENT_INTG_AD_CLOSED + decodeString(1, '\ud319', 283).intern() + decodeString(32, '\0', 284).intern(),
				new InterstitialClosedHandler(this));

		// Register for activity creation
		registerForEvent(EVENT_ACTIVITY_CREATED, new ActivityCreatedHandler(this));

		// Handle ad view displays
		registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString(1, '\ud319', 283).intern() + decodeString(30, '\0', 316).intern(),
				new AdViewDisplayedHandler(this));

		// Handle ad view extra display data
		registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + decodeString(1, '\ud319', 283).intern() + decodeString(30, '\0', 316).intern(),
				new AdViewDisplayedExtraHandler(this));

		// Handle ad view clicks
		registerForEvent(EVENT_INTG_AD_CLICKED + decodeString(1, '\ud319', 283).intern() + decodeString(30, '\0', 316).intern(),
				new AdViewClickedHandler(this));

		// Handle ad view closes
		registerForEvent(EVENT_INTG_AD_CLOSED + decodeString(1, '\ud319', 283).intern() + decodeString(30, '\0', 316).intern(),
				new AdViewClosedHandler(this));
	}

	/** Sends the close event for the current interstitial ad and resets its state */
	void handleAdClosed(AppLovinAd ad) {
		// Does nothing when no interstitial is current, so a repeated close sends one event.
		if (interstitialAd != null) {
			LogUtils.LogDebug(decodeString(29, '\u387a', 400).intern(), decodeString(9, '\uf5f1', 782).intern());
			JSONObject data = new JSONObject();
			// Merge displayed data, if any
			if(extraData != null) {
				getAgent().copyJSONEntries(data, extraData);
			}
			// The close event's data holds copied extra entries plus the ad's fields; the state
			// reset that follows readies the next ad.
			sendEvent(EVENT_AD_CLOSED, buildEventData(ad, data));
			// Clean up
			interstitialAd = null;
			adSource = null;
			closePending = false;
			eventSent = false;
			pendingEvent = null;
		}
	}

	/**
	 * The public getter is tried first; any Throwable from it, including errors, falls back to
	 * reading the first AdViewController field reflectively, and null is returned only when both
	 * fail.
	 */
	private AdViewController findAdViewController(AppLovinAdView adView) {
		AdViewController controller;
		try {
			controller = adView.getAdViewController();
		} catch (Throwable e) {
			try {
				Field controllerField = getAgent().getFirstFieldOfType(adView, AdViewController.class);
				controllerField.setAccessible(true);
				controller = (AdViewController) controllerField.get(adView);
			} catch (Exception e2) {
				getAgent().sendErrorForIntegration(decodeString(29, '\u387a', 400).intern(), decodeString(44, '\0', 843).intern() + e2.getLocalizedMessage(), decodeString(8, '\u87a3', 500).intern(), e2);
				return null;
			}
		}
		return controller;
	}

	/** Returns whether a URL should be handled */
	boolean shouldHandleUrl(String url) {
		if (handledUrls.contains(url)) {
			return false;
		}
		// A null or empty URL skips the prefix filter and is still recorded and reported as
		// handled.
		if (!TextUtils.isEmpty(url)) {
			String clickPrefix = decodeString(27, '\0', 887).intern();
			// Rejects URLs with either of the first two prefixes, and URLs with the click prefix
			// unless it is followed by the immediate-track-click path or the second suffix;
			// rejected URLs are not recorded.
			if (url.startsWith(decodeString(32, '\ub0b6', 914).intern())
					|| url.startsWith(decodeString(23, '\0', 946).intern())
					|| (url.startsWith(clickPrefix)
							&& !url.startsWith(clickPrefix + AppLovinAdServiceImpl.URI_TRACK_CLICK_IMMEDIATELY)
							&& !url.startsWith(clickPrefix + decodeString(8, '\u6bfa', 969).intern()))) {
				return false;
			}
		}
		handledUrls.add(url);
		// Each accepted URL posts a clear of the whole set, so the first pending clear empties it
		// and the window lasts at most 100 ms from any earlier accept.
		postDelayedOnConnectorThread(new SafeRunnable() {
			@Override
			public final void safeRun() {
				handledUrls.clear();
			}
		}, 100L);
		return true;
	}

	/** Finds the associated AppLovinAd within the given WebView */
	AppLovinAd findAdInView(WebView webView) {
		AppLovinAd ad;
		try {
			Field adField = getAgent().getFirstFieldOfType(webView, AppLovinAd.class);
			adField.setAccessible(true);
			ad = (AppLovinAd) adField.get(webView);
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decodeString(29, '\u387a', 400).intern(), decodeString(46, '\ua097', 977).intern() + e.getLocalizedMessage(), decodeString(8, '\u87a3', 500).intern(), e);
			return null;
		}
		return ad;
	}

	/** Fills the given JSONObject with the event data of the given ad */
	JSONObject buildEventData(AppLovinAd ad, JSONObject data) {
		try {
			if (ad != null) {
				data.put(decodeString(8, '\0', 1023).intern(), ad.getType());
				data.put(decodeString(8, '\0', 1031).intern(), ad.getSize());
				data.put(decodeString(9, '\0', 1039).intern(), ad.isVideoAd());
				data.put(decodeString(6, '\0', 1048).intern(), ad.getAdIdNumber());
			}
			data.put(decodeString(11, '\0', 1054).intern(), adSource == null ? decodeString(4, '\ufa58', 1065).intern() : adSource);
			Advertising.AdType adType = ad != null && ad.getType().equals(AppLovinAdType.INCENTIVIZED) ?
							Advertising.AdType.REWARDED_VIDEO :
							Advertising.AdType.INTERSTITIAL;
			data.put(EVENT_KEY_AD_HASH, ad != null ? Integer.toHexString(ad.hashCode()) : null);
			data.put(EVENT_KEY_AD_TYPE, adType != null ? Integer.valueOf(adType.getValue()) : null);
			data.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
			data.put(EVENT_KEY_IV, decodeString(5, '\u24ab', 1069).intern());
			data.put(EVENT_KEY_SIV, getConnector().getSdkVersion());
			// An existing click URL, such as one from click data, is kept rather than overwritten
			// by the ad's destination.
			if(ad instanceof AppLovinAdImpl && !data.has(EVENT_KEY_CLICK_URL)) {
				AppLovinAdImpl impl = (AppLovinAdImpl) ad;
				if(!TextUtils.isEmpty(impl.getClickDestinationUrl())) {
					data.put(EVENT_KEY_CLICK_URL, impl.getClickDestinationUrl());
				}
			}
		} catch (Throwable e) {
			getAgent().sendErrorForIntegration(decodeString(29, '\u387a', 400).intern(), decodeString(25, '\ucf48', 1074).intern() + e.getLocalizedMessage(), decodeString(8, '\u87a3', 500).intern(), e);
		}
		return data;
	}

	/** Recursively wraps the AppLovinAdRewardListener fields reachable from the given object */
	void wrapListenerFields(final Object object, int depth, Set<Object> seen) {
		// Limit the recursion depth and skip objects already visited
		if (depth == 7 || object == null || seen.contains(object)) {
			return;
		}
		seen.add(object);
		Field[] fields = getAgent().getFields(object);
		for (final Field listenerField : fields) {
			try {
				listenerField.setAccessible(true);
				// Check if a field is an AppLovinAdRewardListener
				if(AppLovinAdRewardListener.class.isAssignableFrom(listenerField.getType())) {
					listenerField.setAccessible(true);
					// Wrap the listener inside a RewardListenerWrapper, if necessary, on the main thread
					postOnMainThread(new SafeRunnable() {
						@Override
						public final void safeRun() throws Exception {
							AppLovinAdRewardListener listener = (AppLovinAdRewardListener) listenerField.get(object);
							if (!(listener instanceof RewardListenerWrapper)) {
								listenerField.set(object, new RewardListenerWrapper(listener));
							}
						}
					});
					continue;
				}
				// Follow weak references
				if(listenerField.get(object) instanceof WeakReference
						&& ((WeakReference) listenerField.get(object)).get() != null) {
					wrapListenerFields(((WeakReference) listenerField.get(object)).get(), depth + 1, seen);
					continue;
				}
				// Recursion into ordinary fields is limited to objects whose class name starts
				// with a fixed prefix, which keeps the walk out of unrelated types.
				if(listenerField.get(object) instanceof Object && listenerField.get(object).getClass().getName().startsWith(decodeString(13, '\u2180', 1099).intern())) {
					wrapListenerFields(listenerField.get(object), depth + 1, seen);
				}
			} catch (IllegalAccessException e) {
				LogUtils.LogError(decodeString(29, '\u387a', 400).intern(), decodeString(7, '\0', 1112).intern() + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Resets the display start time and click flag, then finds the view's controller and posts an
	 * installer for its display listener to the main thread; with no ad view nothing is installed.
	 */
	void onInterstitialDisplayed(Activity activity) {
		try {
			displayStartTime = getAgent().currentTimeInMilis();
			clicked = false;
			Field viewField = getAgent().getFirstFieldOfType(activity, AppLovinAdView.class);
			viewField.setAccessible(true);
			AppLovinAdView adView = (AppLovinAdView) viewField.get(activity);
			if (adView != null) {
				AdViewController controller = adView.getAdViewController();
				Field listenerField = getAgent().getFirstFieldOfType(controller, AppLovinAdDisplayListener.class);
				listenerField.setAccessible(true);
				postOnMainThread(new DisplayListenerInstaller(this, listenerField, controller));
			}
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decodeString(29, '\u387a', 400).intern(), decodeString(28, '\u5758', 646).intern() + e.getLocalizedMessage(), decodeString(8, '\u87a3', 500).intern(), e);
		}
	}

	/** Sends the given data for the current ad, or keeps it until an ad is known */
	void handleDestinationData(JSONObject data) {
		if (interstitialAd != null) {
			AppLovinAd ad = interstitialAd;
			if (!eventSent) {
				eventSent = true;
				pendingEvent = null;
				postOnConnectorThread(new PendingEventSender(this, data, ad));
			}
		} else if (webAd != null) {
			AppLovinAd ad = webAd;
			if (!eventSent) {
				eventSent = true;
				pendingEvent = null;
				postOnConnectorThread(new PendingEventSender(this, data, ad));
			}
		} else {
			// With no known ad the data is kept; a later call overwrites it, so the last data
			// wins.
			pendingEvent = data;
		}
	}

	/**
	 * The clicked flag is set even when the URL is filtered out; interstitialAd may be null, in
	 * which case buildEventData labels the event as interstitial.
	 */
	void onInterstitialClicked(JSONObject data) {
		clicked = true;
		if (shouldHandleUrl(data.optString(EVENT_KEY_CLICK_URL))) {
			LogUtils.LogDebug(decodeString(29, '\u387a', 400).intern(), decodeString(10, '\u4f74', 772).intern());
			if (extraData != null) {
				getAgent().copyJSONEntries(data, extraData);
			}
			sendEvent(EVENT_AD_CLICKED, buildEventData(interstitialAd, data));
		}
	}

	/**
	 * Clears dialog state even when no interstitial is current, so a later ad view can report
	 * displays again.
	 */
	void onInterstitialClosed() {
		if (interstitialAd != null) {
			handleAdClosed(interstitialAd);
		}
		dialogOpened = false;
		eventSent = false;
		pendingEvent = null;
	}

	/**
	 * The three hooks sit in separate try blocks so one failing does not stop the others. A null
	 * dialog returns early with dialogOpened already true.
	 */
	void onActivityCreated(Activity activity) {
		if (activity instanceof ALInterstitialActivity) {
			try {
				dialogOpened = true;
				Field dialogField = getAgent().getFirstFieldOfType(activity.getClass(), AppLovinInterstitialAdDialog.class, false);
				dialogField.setAccessible(true);
				AppLovinInterstitialAdDialog dialog = (AppLovinInterstitialAdDialog) dialogField.get(activity);
				if (dialog == null) {
					return;
				}
				try {
					Field listenerField = getAgent().getFirstFieldOfType(dialog, AppLovinAdClickListener.class);
					listenerField.setAccessible(true);
					postOnMainThread(new ClickListenerInstaller(this, listenerField, dialog));
				} catch (Exception e) {
					getAgent().sendErrorForIntegration(decodeString(29, '\u387a', 400).intern(), decodeString(33, '\u1a7f', 534).intern() + e.getLocalizedMessage(), decodeString(8, '\u87a3', 500).intern(), e);
				}
				try {
					Field listenerField = getAgent().getFirstFieldOfType(dialog, AppLovinAdVideoPlaybackListener.class);
					listenerField.setAccessible(true);
					postOnMainThread(new VideoListenerInstaller(this, listenerField, dialog));
				} catch (Exception e) {
					getAgent().sendErrorForIntegration(decodeString(29, '\u387a', 400).intern(), decodeString(42, '\u3c7a', 567).intern() + e.getLocalizedMessage(), decodeString(8, '\u87a3', 500).intern(), e);
				}
				try {
					// A fresh seen set per activity lets each new activity be walked fully.
					wrapListenerFields(activity, 0, new HashSet<Object>());
				} catch (Exception e) {
					getAgent().sendErrorForIntegration(decodeString(29, '\u387a', 400).intern(), decodeString(37, '\uc7a3', 609).intern() + e.getLocalizedMessage(), decodeString(8, '\u87a3', 500).intern(), e);
				}
				// Read after the hooks are posted; it is null when the dialog has no readable
				// String field.
				adSource = extractAdSource(dialog);
			} catch (Exception e) {
				getAgent().sendErrorForIntegration(decodeString(29, '\u387a', 400).intern(), decodeString(26, '\0', 474).intern() + e.getLocalizedMessage(), decodeString(8, '\u87a3', 500).intern(), e);
			}
		}
	}

	/**
	 * The ad is looked up before the dialogOpened check, so scanAdForUrl can fill pendingEvent
	 * even inside an interstitial. A null ad makes scanAdForUrl report an error unless eventSent
	 * is true.
	 */
	void onAdViewDisplayed(JSONObject data, WebView webView, AppLovinAdView adView) {
		webAd = findAdInView(webView);
		scanAdForUrl(webAd);
		if (dialogOpened) {
			return;
		}
		// An ad id of -1 is treated as no real ad, so no display is reported.
		if (webAd != null && webAd.getAdIdNumber() != -1L) {
			LogUtils.LogDebug(decodeString(29, '\u387a', 400).intern(), decodeString(19, '\0', 791).intern());
			displayed = true;
			adSource = extractAdSource(findAdViewController(adView));
			extraData = null;
			AppLovinAd ad = findAdInView(webView);
			if (ad != null) {
				sendEvent(EVENT_AD_DISPLAYED, buildEventData(ad, data));
			}
			// Data that arrived before the ad was known is sent now, once, against this ad.
			if (pendingEvent != null) {
				JSONObject pending = pendingEvent;
				AppLovinAd pendingAd = webAd;
				if (!eventSent) {
					eventSent = true;
					pendingEvent = null;
					postOnConnectorThread(new PendingEventSender(this, pending, pendingAd));
				}
			}
		}
	}

	/**
	 * Same flow as onInterstitialClicked but the ad is read from the WebView, and nothing happens
	 * unless a display was reported.
	 */
	void onAdViewClicked(JSONObject data, WebView webView) {
		if (displayed) {
			clicked = true;
			if (shouldHandleUrl(data.optString(EVENT_KEY_CLICK_URL))) {
				LogUtils.LogDebug(decodeString(29, '\u387a', 400).intern(), decodeString(17, '\ua9dc', 810).intern());
				if (extraData != null) {
					getAgent().copyJSONEntries(data, extraData);
				}
				AppLovinAd ad = findAdInView(webView);
				if (ad != null) {
					sendEvent(EVENT_AD_CLICKED, buildEventData(ad, data));
				}
			}
		}
	}

	/**
	 * Resets display and per-ad state after sending, so the next display starts fresh; extraData
	 * is left as is.
	 */
	void onAdViewClosed(JSONObject data, WebView webView) {
		if (displayed) {
			LogUtils.LogDebug(decodeString(29, '\u387a', 400).intern(), decodeString(16, '\0', 827).intern());
			displayed = false;
			if (extraData != null) {
				getAgent().copyJSONEntries(data, extraData);
			}
			AppLovinAd ad = findAdInView(webView);
			if (ad != null) {
				sendEvent(EVENT_AD_CLOSED, buildEventData(ad, data));
			}
			adSource = null;
			eventSent = false;
			pendingEvent = null;
			webAd = null;
		}
	}

	/** Decodes string constants */
	static String decodeString(int size, char iv, int offset) {
		char[] chars = new char[size];
		for(int x = 0; x < size; x++) {
			chars[x] = (char) (decodeTable[offset + x] ^ x * seed ^ iv);
		}
		return new String(chars);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/** Wraps an AppLovinAdRewardListener */
	final class RewardListenerWrapper implements AppLovinAdRewardListener {

		private AppLovinAdRewardListener rewardListener;

		RewardListenerWrapper(AppLovinAdRewardListener rewardListener) {
			this.rewardListener = rewardListener;
		}

		@Override
		public final void userRewardVerified(AppLovinAd ad, Map response) {
			if (rewardListener != null) {
				rewardListener.userRewardVerified(ad, response);
			}
		}

		@Override
		public final void userOverQuota(AppLovinAd ad, Map response) {
			if (rewardListener != null) {
				rewardListener.userOverQuota(ad, response);
			}
		}

		@Override
		public final void userRewardRejected(AppLovinAd ad, Map response) {
			if (rewardListener != null) {
				rewardListener.userRewardRejected(ad, response);
			}
		}

		@Override
		public final void validationRequestFailed(AppLovinAd ad, int errorCode) {
			if (rewardListener != null) {
				rewardListener.validationRequestFailed(ad, errorCode);
			}
		}

		@Override
		public final void userDeclinedToViewAd(AppLovinAd ad) {
			if (rewardListener != null) {
				rewardListener.userDeclinedToViewAd(ad);
			}
		}
	}

	/** Wraps an AppLovinAdVideoPlaybackListener */
	final class VideoListenerWrapper {

		private AppLovinAdVideoPlaybackListener videoListener;

		VideoListenerWrapper(AppLovinAdVideoPlaybackListener videoListener) {
			this.videoListener = videoListener;
		}
	}

	/** Wraps an AppLovinAdClickListener */
	final class ClickListenerWrapper implements AppLovinAdClickListener {

		private AppLovinAdClickListener clickListener;

		ClickListenerWrapper(AppLovinAdClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public final void adClicked(AppLovinAd ad) {
			if (clickListener != null) {
				clickListener.adClicked(ad);
			}
		}
	}

	/** Wraps an AppLovinAdDisplayListener */
	final class DisplayListenerWrapper {

		private AppLovinAdDisplayListener displayListener;

		DisplayListenerWrapper(AppLovinAdDisplayListener displayListener) {
			this.displayListener = displayListener;
		}
	}

	/** Looks for a destination URL in the ad's String fields and keeps it as a pending event */
	private void scanAdForUrl(AppLovinAd ad) {
		Field[] fields;
		try {
			if(eventSent) {
				return;
			}
			fields = ad.getClass().getDeclaredFields();
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decodeString(29, '\u387a', 400).intern(), decodeString(38, '\u5560', 734).intern(), decodeString(8, '\u87a3', 500).intern(), e);
			return;
		}
		try {
			for (Field field : fields) {
				if(!field.getType().equals(String.class)) {
					continue;
				}
				field.setAccessible(true);
				String value = (String) field.get(ad);
				try {
					String result = value;
					// When the marker is present, each prefix occurrence yields the text up to the
					// next quote; a candidate containing the excluded substring moves on to the
					// next occurrence, and when none remain the whole value is used.
					if(value.contains(decodeString(5, '\u1ecc', 686).intern())) {
						// Attempt to scrape the source URL
						String prefix = decodeString(6, '\uc45d', 691).intern();
						int start = value.indexOf(prefix);
						while(true) {
							if(start < 0) {
								result = value;
								break;
							}
							int end = start + prefix.length();
							// With no closing quote, last is -1 and substring throws; the inner
							// catch then skips the field. A null value fails the same way.
							int last = value.indexOf('"', end);
							result = value.substring(end, last);
							if(!result.contains(decodeString(25, '\0', 697).intern())) {
								break;
							}
							start = value.indexOf(prefix, last);
						}
					}
					URI uri = new URI(result);
					// Only a URL with a host that lacks the excluded host substring counts; the
					// first such field wins and the scan stops.
					if(uri.getHost() != null
							&& !uri.getHost().contains(decodeString(12, '\u2d6e', 722).intern())) {
						// Pre-populate with destination URL
						pendingEvent = new JSONObject();
						pendingEvent.put(EVENT_KEY_DESTINATION_URL, result);
						return;
					}
				} catch (Exception e) {
					// Not a usable URL; try the next field
				}
			}
		} catch (Exception e) {
			getAgent().sendErrorForIntegration(decodeString(29, '\u387a', 400).intern(), decodeString(38, '\u5560', 734).intern(), decodeString(8, '\u87a3', 500).intern(), e);
		}
	}

}
