/*
 * Sends a bookmark toggle request for a video or question id and reports the server's result
 * through a callback. The server response must be a JSON object with isBookmarked and message
 * fields.
 */
package com.lanvevex.dmc.MissionDMCapp.bookmark;

import android.content.Context;
import android.widget.Toast;

import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class BookmarkManager {
  /**
   * The constant names are sent as the type parameter, so renaming a constant changes what the
   * server receives.
   */
  public static enum Type {
    video,
    question
  }

  public static void toggleBookmark(final Context context, long id, Type type, final OnBookmarkChanged onBookmarkChanged) {
    HashMap<String, String> map = new HashMap<>();
    // The id is sent as its decimal string; for example, 42 becomes "42".
    map.put("id", "" + id);
    map.put("type", type.name());

    new NetRequestManager.Builder(context)
      .setEndPoint(ApiWrapper.addToBookmark())
      .setParam(map)
      .setOnResponse(new NetRequestManager.OnResponse() {
      @Override
      public void onSuccess(String response) {
        JsonParser parser = new JsonParser();
        JsonObject element = parser.parse(response).getAsJsonObject();
        boolean isBookmarked = element.get("isBookmarked").getAsBoolean();
        String message = element.get("message").getAsString();
        // The callback is optional, and on error it is never called; only a toast is shown.
        if (onBookmarkChanged != null)
          onBookmarkChanged.onChange(isBookmarked, message);
      }

      @Override
      public void onError(NetRequestManager.Error error) {
        Toast.makeText(context, "Something went wrong!", Toast.LENGTH_SHORT).show();
      }
    }).build().post();
  }

  public interface OnBookmarkChanged {
    void onChange(boolean isBookmarked, String message);
  }
}
