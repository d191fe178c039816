package solderio.com.common;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import solderio.com.library.ProgressHUD;

/**
 * The app's server calls, sent through one Volley queue.
 * <p>
 * A parameter map goes as an application/x-www-form-urlencoded body; the forms without a map send
 * no body. The forms with an {@code int method} use that method, the others POST. With the
 * boolean flag set, a progress dialog is shown over the calling Activity until the answer or the
 * error arrives. Answers reach the listener as text decoded as UTF-8.
 */
public class CustomRequest {

    /** Generous for a local server; no retry, so a POST is never sent twice. */
    private static final int TIMEOUT_MS = 30000;
    private static final Object SEARCH_TAG = new Object();

    private static RequestQueue requestQueue;
    private static Context queueContext;

    public static void CustomStringRequest(Context context, int method, String url, Map<String, String> params,
                                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(context, false, new FormRequest(method, url, params, listener, errorListener), null);
    }

    public static void CustomStringRequest(Context context, int method, String url,
                                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(context, false, new FormRequest(method, url, null, listener, errorListener), null);
    }

    public static void CustomStringRequest(Context context, boolean showLoader, String url, Map<String, String> params,
                                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(context, showLoader, new FormRequest(Request.Method.POST, url, params, listener, errorListener), null);
    }

    /**
     * A search as the user types: an earlier search still waiting for its answer is cancelled,
     * so only the answer to the latest text is delivered.
     */
    public void CustomSearchStringRequest(Context context, int method, String url,
                                          Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(context, false, new FormRequest(method, url, null, listener, errorListener), SEARCH_TAG);
    }

    public void newStringRequest(Context context, boolean showLoader, String url, Map<String, String> params,
                                 Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(context, showLoader, new FormRequest(Request.Method.POST, url, params, listener, errorListener), null);
    }

    public void newStringRequest(Context context, boolean showLoader, String url,
                                 Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(context, showLoader, new FormRequest(Request.Method.POST, url, null, listener, errorListener), null);
    }

    /** POSTs the entity as a multipart/form-data body. */
    public void newFileUpload(Context context, boolean showLoader, String url, MultipartEntity entity,
                              Response.Listener<String> listener, Response.ErrorListener errorListener) {
        send(context, showLoader, new UploadRequest(url, entity, listener, errorListener), null);
    }

    /** The app's queue, made again when the application context has changed. */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (requestQueue == null || queueContext != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            queueContext = appContext;
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    private static void send(Context context, boolean showLoader, Delivery call, Object tag) {
        if (showLoader && context instanceof Activity && !((Activity) context).isFinishing()) {
            call.progress = ProgressHUD.show(context, "Please wait...", false);
        }
        Request<String> request = call.request();
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        request.setShouldCache(false);
        RequestQueue queue = getRequestQueue(context);
        if (tag != null) {
            queue.cancelAll(tag);
            request.setTag(tag);
        }
        queue.add(request);
    }

    private static String utf8(NetworkResponse response) {
        return new String(response.data, StandardCharsets.UTF_8);
    }

    /** What both request kinds share: the caller's listeners and the dialog to dismiss. */
    private static abstract class Delivery {
        ProgressHUD progress;
        final Response.Listener<String> listener;
        final Response.ErrorListener errorListener;

        Delivery(Response.Listener<String> listener, Response.ErrorListener errorListener) {
            this.listener = listener;
            this.errorListener = errorListener;
        }

        void dismiss() {
            if (progress != null) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                progress = null;
            }
        }

        abstract Request<String> request();

        final Response.Listener<String> answer = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismiss();
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        };

        final Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismiss();
                if (errorListener != null) {
                    errorListener.onErrorResponse(volleyError);
                }
            }
        };
    }

    /** A request whose parameters, if any, form a url-encoded body. */
    private static class FormRequest extends Delivery {
        private final StringRequest request;

        FormRequest(int method, String url, final Map<String, String> params,
                    Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(listener, errorListener);
            request = new StringRequest(method, url, answer, error) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    return Response.success(utf8(response), HttpHeaderParser.parseCacheHeaders(response));
                }
            };
        }

        @Override
        Request<String> request() {
            return request;
        }
    }

    /** A POST whose body is a multipart entity. */
    private static class UploadRequest extends Delivery {
        private final Request<String> request;

        UploadRequest(String url, final MultipartEntity entity,
                      Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(listener, errorListener);
            request = new Request<String>(Request.Method.POST, url, error) {
                @Override
                public String getBodyContentType() {
                    return entity.getContentType();
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return entity.getBody();
                    } catch (IOException e) {
                        // The dispatcher turns this into a VolleyError for the error listener.
                        throw new IllegalStateException("Cannot read the upload: " + e.getMessage(), e);
                    }
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    return Response.success(utf8(response), HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                protected void deliverResponse(String response) {
                    answer.onResponse(response);
                }
            };
        }

        @Override
        Request<String> request() {
            return request;
        }
    }
}
