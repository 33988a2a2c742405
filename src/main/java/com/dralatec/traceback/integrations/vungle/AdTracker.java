package com.dralatec.traceback.integrations.vungle;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorAdListener;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Base DRALATEC-Traceback ad tracker for Vungle.
 */
public abstract class AdTracker extends ConnectorAdListener {
  public String placementId;
  public JSONObject impExtra;
  public Advertising.AdType adType;
  public String adId;

  public AdTracker(DralatecConnector connector) {
    super(connector);
  }

  /** 
   * Creates event json data holding the given identifiers.
   * @param adId the ad identifier
   * @param placementId the placement identifier
   * @return the event json data
   */
  public JSONObject createJsonData(String adId, String placementId) {
    JSONObject eventJson = new JSONObject();

    try {
      eventJson.put(decodeString(14, 0, (char) 0).intern(), adId);
      eventJson.put(decodeString(14, 14, (char) 10621).intern(), placementId);
      eventJson.put(decodeString(16, 28, (char) 0).intern(), true);

    } catch (JSONException je) {
      LogUtils.LogError(decodeString(26, 44, (char) 0).intern(), decodeString(29, 70, (char) 5775).intern() + je + decodeString(3, 99, (char) 26895).intern() + je.getLocalizedMessage());
    }

    return eventJson;
  }

  private JSONObject buildEventJson(JSONObject json, Advertising.AdType adType, String placementId) {
    try {
      if (adId == null) {
        adId = getAdId();
      }

      json.put(decodeString(8, 102, (char) 0).intern(), adId);
      json.put(decodeString(11, 110, (char) 0).intern(), placementId);
      json.put(EVENT_KEY_AD_TYPE, adType != null ? adType.getValue() : null);
      json.put(EVENT_KEY_INTEGRATION, decodeString(6, 121, (char) 0).intern());
      json.put(EVENT_KEY_IV, decodeString(5, 127, (char) 30593).intern());
      json.put(EVENT_KEY_SIV, getCreativeId());

    } catch (JSONException je) {
      LogUtils.LogError(decodeString(26, 44, (char) 0).intern(), decodeString(27, 132, (char) 36599).intern() + je.getLocalizedMessage());
    }

    return json;
  }

  /**
   * Registers to all ad lifecycle event listeners.
   * @param nameSpace the namespace of the integration
   */
  public void registerListeners(final String nameSpace) {

    registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString(1, 159, (char) 15264).intern() + nameSpace, new LocalEvent() {
      @Override
      public final void onEvent(JSONObject json, Object... args) {
        Activity activity = (Activity) getParam(1, args);

        setCurrentJson(json);
        onActivityShown(activity);

        // Search for interesting views
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView != null && contentView instanceof ViewGroup) {
          ViewGroup rootView = (ViewGroup) contentView;

          // This will now hook all the clickable views in the activity
          for (int i = 0; i < rootView.getChildCount(); i++) {
            hookClickableViews(rootView.getChildAt(i));
          }
        }

        // Hook video completion
        hookVideoCompletion(activity);

        // Tell server
        sendEvent(EVENT_AD_DISPLAYED, buildEventJson(json, adType, placementId));

        // Send impression-extra
        if (impExtra != null && getAgent().hasImpExtra(impExtra)) {
          json = getCurrentJson();
          getAgent().copyJSONEntries(json, impExtra);
          sendEvent(EVENT_IMP_EXTRA, buildEventJson(json, adType, placementId));
        }
      }
    });

    registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + decodeString(1, 159, (char) 15264).intern() + nameSpace, new LocalEvent() {
      @Override
      public final void onEvent(JSONObject json, Object... args) {
        WebView webView = (WebView) getParam(0, args);
        Activity activity = (Activity) getParam(1, args);

        // Hook video completion
        hookVideoCompletion(activity);

        // Look for impression-extra
        boolean hasImpressionExtra = impExtra != null && getAgent().hasImpExtra(impExtra);

        if (!hasImpressionExtra) {

          impExtra = buildWebViewJson(webView);
          hasImpressionExtra = impExtra != null && getAgent().hasImpExtra(impExtra);

          if (!hasImpressionExtra) {
            impExtra = buildActivityJson(activity);
            hasImpressionExtra = impExtra != null && getAgent().hasImpExtra(impExtra);
          }

          // Tell server about impression-extra
          if (hasImpressionExtra) {
            getAgent().copyJSONEntries(json, impExtra);
            sendEvent(EVENT_IMP_EXTRA, buildEventJson(json, adType, placementId));
          }
        }
      }
    });

    registerForEvent(EVENT_INTG_AD_CLICKED + decodeString(1, 159, (char) 15264).intern() + nameSpace, new LocalEvent() {
      @Override
      public final void onEvent(JSONObject json, Object... args) {
        handleClick(json);
      }
    });

    registerForEvent(EVENT_INTG_AD_CLOSED + decodeString(1, 159, (char) 15264).intern() + nameSpace, new LocalEvent() {
      @Override
      public final void onEvent(JSONObject json, Object... args) {

        // Attach impression-extra if we have it
        if (impExtra != null) {
          getAgent().copyJSONEntries(json, impExtra);
        }

        // Tell server
        sendEvent(EVENT_AD_CLOSED, buildEventJson(json, adType, placementId));
      }
    });
  }

  private void hookVideoCompletion(Activity activity) {
    VideoView videoView;
    try {
      videoView = getAgent().getView(activity.findViewById(android.R.id.content), VideoView.class, true);
      if (videoView == null) {
        return;
      }

      // Find mediaPlayer from the videoView using reflection
      FieldDefinition fieldDefinition = getAgent().createFieldDefBuilder().setTypeToFind(MediaPlayer.class).build();
      Field mediaPlayerField = getAgent().getField(VideoView.class, fieldDefinition);
      MediaPlayer mediaPlayer = (MediaPlayer) mediaPlayerField.get(videoView);

      if (mediaPlayer == null) {
        return;
      }

      // This will update the mediaPlayer's onCompletionListener to OUR listener
      replaceOnMediaCompletionListener(mediaPlayer, new VungleCompletionListener(this));

    } catch (Exception e) {
      getAgent().sendErrorForIntegration(decodeString(26, 44, (char) 0).intern(), decodeString(40, 160, (char) 0).intern(), getConnector().getConnectorDisplayName(), e);
    }
  }

  private void hookClickableViews(View view) {
    // First see if we have an ImageView, if so we know it's a
    // clickable object which needs to be changed.
    if (view instanceof ImageView) {
      postOnMainThread(new ClickHookTask(this, view));
    }

    // If we have a group, search recursively
    if (view instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) view;
      for (int i = 0; i < vg.getChildCount(); i++) {
        hookClickableViews(vg.getChildAt(i));
      }
    }
  }

  /** 
   * Handles a click event, reporting it as a click or as a video completion.
   * @param json the click event data
   */
  public final void handleClick(JSONObject json) {
    // Get the click URL because it can tell us whether it's a click or whether it's a complete.
    String clickUrl = json.optString(EVENT_KEY_CLICK_URL);
    String clickSource = json.optString(decodeString(6, 200, (char) 0).intern());

    if (!clickUrl.startsWith(decodeString(4, 206, (char) 0).intern())) {
      if (!(clickUrl.startsWith(decodeString(5, 236, (char) 58885).intern()) && !clickUrl.startsWith(decodeString(12, 241, (char) 28625).intern()))) {
        if (clickUrl.startsWith(decodeString(19, 210, (char) 0).intern())) {
          sendEvent(EVENT_I_CLICKED, buildEventJson(json, adType, placementId));
        } else {
          if (clickSource.equals(decodeString(7, 229, (char) 0).intern())) {
            sendEvent(EVENT_I_CLICKED, buildEventJson(json, adType, placementId));
          } else {
            if (impExtra != null) {
              getAgent().copyJSONEntries(json, impExtra);
            }
            sendEvent(EVENT_AD_CLICKED, buildEventJson(json, adType, placementId));
          }
        }
      } else if (clickUrl.equals(decodeString(33, 253, (char) 34457).intern())) {
        onVideoCompleted();
      }
    }
  }

  final void onVideoCompleted() {
    if (impExtra == null) {
      JSONObject json = getCurrentJson();
      sendEvent(EVENT_VIDEO_COMPLETED, buildEventJson(json, adType, placementId));
    } else {
      JSONObject json = getCurrentJson();
      getAgent().copyJSONEntries(json, impExtra);
      sendEvent(EVENT_VIDEO_COMPLETED, buildEventJson(json, adType, placementId));
    }
  }

  private static String decodeString(int length, int offset, char key) {
    char[] result = new char[length];
    for (int index = 0; index < length; index++) {
      result[index] = (char) (keyChars[offset + index] ^ index * keyLong ^ key);
    }
    return new String(result);
  }

  private static String decodeClickSource(String encoded) {
    char[] chars = encoded != null ? encoded.toCharArray() : null;
    char[] decoded = CharDecoder.decode(clickSourceKey, chars);
    // The first four decoded chars key the rest, which is the text
    for (int i = 4; i < decoded.length; i++) {
      decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * clickSourceKey);
    }
    return new String(decoded, 4, decoded.length - 4);
  }

  /** 
   * Returns the creativeID of the ad.
   * @return the creative ID
   */
  public abstract String getCreativeId();

  /** 
   * Returns a JSON-object representing the WebView.
   * @param webView the WebView to represent
   * @return the JSON representation
   */
  public abstract JSONObject buildWebViewJson(WebView webView);

  /** 
   * Returns a JSON-object representing the Activity.
   * @param activity the Activity to represent
   * @return the JSON representation
   */
  public abstract JSONObject buildActivityJson(Activity activity);

  /** 
   * Returns the ad identifier. 
   * @return the ad identifier
   */
  public abstract String getAdId();

  /** 
   * Called when an activity is shown. 
   * @param activity the shown Activity
   */
  public abstract void onActivityShown(Activity activity);

  final class ClickWrapper implements View.OnClickListener {
    private View.OnClickListener wrappedListener;

    ClickWrapper(View.OnClickListener listener) {
      this.wrappedListener = listener;
    }

    @Override
    public final void onClick(View v) {
      onCallbackReceived(new CallbackSafeRunnable() {
        @Override
        public final void safeRun() {
          Field[] fields = wrappedListener.getClass().getDeclaredFields();

          if (fields.length != 2) {
            return;
          }

          if (!fields[0].getType().equals(ImageView.class)
                  && !fields[1].getType().equals(ImageView.class)) {
            return;
          }

          // Mark the click source and handle it as a click
          JSONObject json = getOuterTracker().getCurrentJson();

          try {
            json.put(getOuterTracker().EVENT_KEY_CLICK_SOURCE, decodeClickSource("").intern());
          } catch (JSONException jsonException) {
          }

          getOuterTracker().handleClick(json);
        }
      });

      if (wrappedListener != null) {
        wrappedListener.onClick(v);
      }
    }

    final AdTracker getOuterTracker() {
      return AdTracker.this;
    }
  }

  private static long keyLong = 6054826060807277176L;
  private static char[] keyChars = {};

  private static long clickSourceKey = 7110481776875807908L;
}
