/*
 * Sends HTTP requests through Volley and hands the result to a caller-supplied OnResponse
 * callback, with optional caching in SharedPreferences. A Builder fills in the endpoint, headers,
 * form params, callback and cache settings; get() or post() then starts the request. get() may
 * answer from a fresh cache entry after a short delay. Otherwise sendRequest checks connectivity
 * and queues a StringRequest on the app-wide queue. On success, a JSON body's "data" member is
 * unwrapped, a "status" other than 200 is turned into an error, and the cache is cleared or
 * filled. Errors from either path go through unauthorizedHandler, which shows a re-login dialog
 * for a 401 "Unauthenticated." body.
 */
package com.lanvevex.dmc.MissionDMCapp.rest_services;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvevex.dmc.MissionDMCapp.utils.App;
import com.lanvevex.dmc.MissionDMCapp.utils.Logger;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetRequestManager {

    private String TAG = this.getClass().getSimpleName();
    private String endPoint;
    private Context context;
    /**
     * When replaced through setHeader, this is the caller's own map, and getHeaders writes the
     * accept and Authorization entries into it.
     */
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    private OnResponse onResponse;

    private boolean isCacheEnabled = false;
    private boolean clearCache = false;
    private boolean useCookie;

    private CacheManager cacheManager;

    /**
     * POST never reads the cache, but with caching enabled its successful response is still stored
     * under the endpoint key.
     */
    public void post() {
        sendRequest(Request.Method.POST);
    }

    public void get() {
        // isCacheAvailable has a side effect: it deletes an expired or incomplete entry. With no
        // callback set, get() always goes to the network.
        if (isCacheEnabled && cacheManager != null && cacheManager.isCacheAvailable(endPoint) && onResponse != null) {
            // new Handler() binds to the calling thread's Looper, so get() must run on a thread
            // that has one, such as the main thread. The 300 ms delay makes the cached answer
            // arrive after get() returns, as a network answer would.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The entry is read again when the delay ends, not at the moment it was
                    // checked.
                    onResponse.onSuccess(cacheManager.getCacheResponse(endPoint));
                }
            }, 300);
        } else {
            sendRequest(Request.Method.GET);
        }
    }

    private void sendRequest(int method) {

        // When offline, only the dialog appears; neither onSuccess nor onError is called.
        if (!noInternetErrorHandler()) return;

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.log(TAG, "Success Response for: " + endPoint);
                Logger.log(TAG, "Response body: " + response);
                final boolean emptyResponse = response == null || response.isEmpty();
                // Only bodies starting with "{" are inspected. Arrays, plain text and empty bodies
                // go to onSuccess unchanged.
                final boolean isResponseJsonObject = !emptyResponse && response.startsWith("{");
                if (!emptyResponse && isResponseJsonObject) {
                    // Any parse or type failure in this block is swallowed, and the request then
                    // continues as a success with whatever response holds at that point.
                    try {
                        JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                        if (jsonObject.has("data")) {
                            // For example, {"status":200,"data":{"a":1}} passes {"a":1} on. A
                            // string-valued "data" keeps its JSON quotes, because toString
                            // serialises the element.
                            response = jsonObject.get("data").toString();
                        }
                        if (jsonObject.has("status")) {
                            // A JSON status of 422 produces an Error with status 422 and the
                            // message, but with a null body. Such an error never triggers the 401
                            // dialog, which needs a body.
                            int errorCode = jsonObject.get("status").getAsInt();
                            String message = jsonObject.has("message") ? jsonObject.get("message").getAsString() : "";
                            if (errorCode != 200) {
                                Error customError = new Error();
                                customError.setStatus(errorCode);
                                customError.setMessage(message);
                                Logger.log(TAG, "Error response for: " + endPoint);
                                Logger.log(TAG, "statusCode: " + customError.getStatus() + ", errorBody: " + customError.getBody());
                                if (onResponse != null) {
                                    onResponse.onError(customError);
                                }
                                unauthorizedHandler(customError);
                                return;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                if (clearCache) {
                    // This wipes every cached endpoint, not just this one, even for a request
                    // that caches nothing itself. It runs before storeCache, so the current
                    // response stays cached.
                    (cacheManager != null ? cacheManager : new CacheManager(context)).clearCache();
                }
                // Empty responses are never cached, so the next get() for this endpoint goes back
                // to the network.
                if (isCacheEnabled && cacheManager != null && response != null && !response.equals("")) {
                    cacheManager.storeCache(endPoint, response);
                }
                if (onResponse != null) {
                    onResponse.onSuccess(response);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley's message may be null. For timeouts or connection failures,
                // networkResponse is null, so status stays 0 and body stays null.
                Error customError = new Error();
                customError.setMessage(error.getMessage());

                if (error.networkResponse != null) {

                    customError.setStatus(error.networkResponse.statusCode);

                    if (error.networkResponse.data != null) {

                        // StandardCharsets needs API 19; older devices decode with the platform
                        // default charset.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            customError.setBody(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                        } else {
                            customError.setBody(new String(error.networkResponse.data));
                        }
                    }

                    Logger.log(TAG, "Error response for: " + endPoint);
                    Logger.log(TAG, "statusCode: " + customError.getStatus() + ", errorBody: " + customError.getBody());
                }
                if (onResponse != null) {
                    onResponse.onError(customError);
                }
                // This runs after onError, so the caller's error handling happens before any login
                // dialog.
                unauthorizedHandler(customError);
            }
        };


        // Volley encodes getParams into a form body only for methods that send a body. For GET,
        // the query comes solely from the endpoint string.
        StringRequest request = new StringRequest(method, endPoint, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Volley calls getHeaders when it sends the request, so the token is read from
                // preferences at that time, not when the request was built.
                headers.put("accept", "application/json");

                String access_token = new PreferenceData(context).getStringValue("USER_AUTH_TOKEN");
                if (!access_token.isEmpty()) {
                    headers.put("Authorization", "Bearer " + access_token);
                }

                return headers;
            }
        };
        // DefaultRetryPolicy grows the timeout by timeout × multiplier on each retry. With
        // multiplier 1, the timeouts run 20 s, 40 s, 80 s and 160 s over up to four attempts, and
        // a POST may be sent more than once.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000 /*20 seconds*/, 3, 1f));
        App.getApp().addToRequestQueue(request);
    }

    /**
     * Only a 401 whose body is a JSON object with "message" exactly "Unauthenticated." shows the
     * non-cancelable dialog and the toast; every other error passes silently. The context must be
     * able to host a dialog, for example an Activity.
     */
    private void unauthorizedHandler(Error customError) {
        if (customError.getStatus() == 401 && customError.getBody() != null) {
            JsonObject jsonObject;
            try {
                // JsonParser throws on malformed text, and getAsJsonObject throws on arrays or
                // primitives. Both are RuntimeExceptions.
                jsonObject = new JsonParser().parse(customError.getBody()).getAsJsonObject();
            } catch (RuntimeException e) {
                // body is not a JSON object
                return;
            }
            if (jsonObject.has("message")) {
                String message = jsonObject.get("message").getAsString();
                if (message.equals("Unauthenticated.")) {
                    new AlertDialog.Builder(context).setTitle("\u09b2\u0997\u0987\u09a8 \u0995\u09b0!").
                            setMessage("\u09a4\u09c1\u09ae\u09bf \u098f\u0987 \u09a1\u09bf\u09ad\u09be\u0987\u09b8 \u09a5\u09c7\u0995\u09c7 \u09b2\u0997\u0986\u0989\u099f \u09b9\u09df\u09c7 \u0997\u09c7\u099b\u0964 \u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf \u09ac\u09a8\u09cd\u09a7 \u0995\u09b0\u09c7 \u09a8\u09a4\u09c1\u09a8 \u0995\u09b0\u09c7 \u09b2\u0997\u0987\u09a8 \u0995\u09b0\u0964")
                            .setCancelable(false)
                            .setPositiveButton("\u09a0\u09bf\u0995 \u0986\u099b\u09c7", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    Toast.makeText(context, "Please login again.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns true when a network is available. Otherwise it shows a dialog whose second button
     * opens the data-roaming settings screen, and returns false so the request is dropped.
     */
    private boolean noInternetErrorHandler() {
        if (new Utils(context).isNetworkAvailable()) {
            return true;
        }
        new AlertDialog.Builder(context).setTitle("\u0985\u09ab\u09b2\u09be\u0987\u09a8")
                .setMessage("\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u0985\u09a8 \u0995\u09b0\u09c7 \u09a8\u09a4\u09c1\u09a8 \u0995\u09b0\u09c7 \u0986\u09ac\u09be\u09b0 \u099a\u09c7\u09b7\u09cd\u099f\u09be \u0995\u09b0\u0964")
                .setPositiveButton("\u09a0\u09bf\u0995 \u0986\u099b\u09c7", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("\u09b8\u09c7\u099f\u09bf\u0982\u09b8", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                    }
                })
                .show();
        return false;
    }


    /**
     * onSuccess receives the unwrapped "data" text, the raw body, or a cached string. onError
     * receives an Error built by one of the two listeners.
     */
    public interface OnResponse {
        void onSuccess(String response);

        void onError(Error error);
    }

    /**
     * An inner (non-static) class, so toastCustomMessage can use the outer request's context.
     */
    public class Error {
        private int status;
        private String body;
        private String message;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * This reads "message" from the raw body, not from the message field. Errors built from a
         * JSON "status" have no body, so nothing is shown for them.
         */
        public void toastCustomMessage() {
            if (body == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(body);
                if (jsonObject.has("message")) {
                    Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Every instance opens the same preferences file, so entries are shared across all requests.
     * The key is the full endpoint URL including its appended parameters, so a different selected
     * course gets a separate entry.
     */
    private static class CacheManager {
        SharedPreferences sp;
        /**
         * 1000 × 60 × 60 = 3,600,000 ms, or one hour.
         */
        private long cacheValidityMillis = 1000 * 60 * 60; //60 min

        CacheManager(Context context) {
            sp = context.getSharedPreferences("NetRequestManager_CacheManager", Context.MODE_PRIVATE);
        }

        CacheManager(Context context, long cacheValidityMillis) {
            this.cacheValidityMillis = cacheValidityMillis;
            sp = context.getSharedPreferences("NetRequestManager_CacheManager", Context.MODE_PRIVATE);
        }

        /**
         * An entry stored at time t with the default validity stays usable until t + 3,600,000. A
         * key with no "validity" companion reads as -1 and is always treated as expired and
         * removed.
         */
        boolean isCacheAvailable(String key) {
            String cache = sp.getString(key, null);
            long validUntil = sp.getLong(key + "validity", -1);
            if (cache == null || validUntil < System.currentTimeMillis()) {
                sp.edit().remove(key).remove(key + "validity").apply();
                return false;
            }
            return true;
        }

        String getCacheResponse(String key) {
            String response = sp.getString(key, null);
            Logger.log("Cache Response", response);
            return response;
        }

        /**
         * Both values are written in one editor commit. apply() writes to disk in the background,
         * but later reads in this process already see the new values.
         */
        void storeCache(String key, String cacheResponse) {
            sp.edit()
                    .putString(key, cacheResponse)
                    .putLong(key + "validity", System.currentTimeMillis() + cacheValidityMillis)
                    .apply();
        }

        /**
         * Removes every key in the shared file, covering all endpoints and their validity entries.
         */
        void clearCache() {
            sp.edit().clear().apply();
        }

    }


    /**
     * Each constructor creates a new manager, and build() returns that same instance. Calling
     * build() twice therefore returns one shared object.
     */
    public static class Builder {
        NetRequestManager netRequestManager;

        /**
         * This constructor leaves cacheManager null, so get() always goes to the network and
         * nothing is stored; clearCacheOnSuccess still clears the shared cache.
         */
        public Builder(Context context) {
            netRequestManager = new NetRequestManager();
            netRequestManager.context = context;
        }
        /**
         * A CacheManager is created even when enableCache is false. Cache reads and writes stay
         * off, but clearCacheOnSuccess uses this instance.
         */
        public Builder(Context context, boolean enableCache) {
            netRequestManager = new NetRequestManager();
            netRequestManager.context = context;
            netRequestManager.isCacheEnabled = enableCache;
            netRequestManager.cacheManager = new CacheManager(context);
        }
        public Builder(Context context, boolean enableCache, long cacheValidityInMills) {
            netRequestManager = new NetRequestManager();
            netRequestManager.context = context;
            netRequestManager.isCacheEnabled = enableCache;
            netRequestManager.cacheManager = new CacheManager(context, cacheValidityInMills);
        }
        /**
         * This needs the context set by the constructor. It reads SELECTED_COURSE_ID at the time
         * of the call and appends it, with build_type and version, using "&" when the URL already
         * has a "?" and "?" otherwise. The result is also the cache key.
         */
        public Builder setEndPoint(String endPoint) {
            String extraParams = "&course_id=" + new PreferenceData(netRequestManager.context).getIntegerValue("SELECTED_COURSE_ID").intValue()
                    + "&build_type=release&version=45";
            if (endPoint.contains("?"))
                endPoint += "&" + extraParams;
            else
                endPoint += "?" + extraParams;

            netRequestManager.endPoint = endPoint;
            return this;
        }

        /**
         * A null map here would make getHeaders fail when Volley sends the request.
         */
        public Builder setHeader(Map<String, String> headers) {
            netRequestManager.headers = headers;
            return this;
        }

        public Builder setParam(Map<String, String> params) {
            netRequestManager.params = params;
            return this;
        }

        public Builder setOnResponse(OnResponse onResponse) {
            netRequestManager.onResponse = onResponse;
            return this;
        }

        public Builder useCookie(boolean enableCookie) {
            netRequestManager.useCookie = enableCookie;
            return this;
        }


        public Builder clearCacheOnSuccess(boolean enableClearCache) {
            netRequestManager.clearCache = enableClearCache;
            return this;
        }


        public NetRequestManager build() {
            return netRequestManager;
        }
    }


}
