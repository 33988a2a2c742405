/*
 * Forwards a MediaPlayer's completion callback to the AdTracker so it sends its video-completed
 * event, and reports any exception from that through the agent's integration error call rather
 * than letting it reach the player.
 */
package com.dralatec.traceback.integrations.vungle;

import android.media.MediaPlayer;

final class VungleCompletionListener implements MediaPlayer.OnCompletionListener {

  private AdTracker adTracker;

  VungleCompletionListener(AdTracker adTracker) {
    this.adTracker = adTracker;
  }

  @Override
  public final void onCompletion(MediaPlayer mp) {
    try {
      adTracker.onVideoCompleted();

    } catch (Exception e) {
      adTracker.getAgent().sendErrorForIntegration(decodeString(null, null, 127, "").intern(), decodeString(null, null, 127, "").intern(), adTracker.getConnector().getConnectorDisplayName(), e);
    }
  }

  /**
   * Builds each result char by walking the chosen input from last to first, indexing keyChars with
   * that element shifted by keyMod and then subtracting keyShift; the two flags choose whether
   * key's bytes, the keys array or str's chars are read.
   */
  private static String decodeString(String str, int[] keys, int keyMod, String key) {
    try {
      byte[] bytes = key != null ? key.getBytes("") : null;
      char[] strChars = str != null ? str.toCharArray() : null;
      char[] chars = keyChars;
      int shift = keyShift;

      // reverseData is initialised to true, so this branch runs and adds keyMod, while the other
      // two branches subtract it.
      if (reverseData) {
        int length = bytes.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
          result[i] = (char) (chars[bytes[length - 1 - i] + keyMod] - shift);
        }
        return new String(result);
      }

      if (!getFirst) {
        int length = keys.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
          result[i] = (char) (chars[keys[length - 1 - i] - keyMod] - shift);
        }
        return new String(result);
      }

      int length = strChars.length;
      char[] result = new char[length];
      for (int i = 0; i < length; i++) {
        result[i] = (char) (chars[strChars[length - 1 - i] - keyMod] - shift);
      }
      return new String(result);
    } catch (Throwable thrown) {
      // Throwables, checked ones included, leave unwrapped through sneakyThrow.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static char[] keyChars = {};
  private static boolean reverseData = true;
  private static boolean getFirst = true;
  private static int keyShift = 129;
}
