package cn.m4399.operate.support.network;

import A1.n;
import A1.o;
import A1.r_2;
import A1.t_2;
import A1.u;
import A1.v_2;

import app.operate.Logger;
import app.operate.Result;
import app.operate.ResultCallback;
import app.json.callback.JsonResultHandler;
import app.res.ResourceIds;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map the error of volley to Result.
 */
final public class NetworkErrorMapper {

    /**
     * Maps a volley error to a failed Result. The first matching instanceof check decides the
     * code, and anything unmatched gets 188.
     */
    static Result<?> errorToResponse(v_2 error) {
        error.printStackTrace();
        if (error.b != null) {
            try {
                // Decoding or logging problems are swallowed so the mapping below still runs.
                String s = new String(error.b.b, B1.e_2.c("UTF-8", error.b.c));
                Logger.debugFormat("\nVolleyError: %s, \n\tContent-length: %s " +
                                "\n\tNetworkTime(ms): %s \n\tHeaders:%s \n\tBody: %s",
                        error.b.a, s.length(), error.a(), error.b.c, s);
            } catch (Exception e) {
                // Ignore
            }
        } else {
            Logger.debugFormat("VolleyError: NetworkTime %s ms", error.a());
        }
        // Codes 181, 182, 183, 184, 185 and 187 match those NetworkExecutor sets for the same
        // failures.
        if ((error instanceof A1.a_2)) {
            return new Result<>(181, ResourceIds.m4399_network_error_auth_failure, false);
        }
        if ((error instanceof A1.e_2)) {
            return new Result<>(182, ResourceIds.m4399_network_error_client, false);
        }
        if ((error instanceof A1.m_2)) {
            return new Result<>(184, ResourceIds.m4399_network_error_no_connection, false);
        }
        if ((error instanceof A1.k)) {
            return new Result<>(183, ResourceIds.m4399_network_error_network, false);
        }
        if ((error instanceof n)) {
            return new Result<>(185, ResourceIds.m4399_network_error_parse, false);
        }
        if ((error instanceof t_2)) {
            return new Result<>(186, ResourceIds.m4399_network_error_server, false);
        }
        if ((error instanceof u)) {
            return new Result<>(187, ResourceIds.m4399_network_error_timeout, false);
        }
        return new Result<>(188, ResourceIds.m4399_network_error_normal, false);
    }

    /**
     * Perform request in volley, delivering the JSON response parsed into the given type.
     *
     * @param <T> type the JSON response is parsed into.
     */
    static final class TypedJsonRequest<T extends JsonResultHandler> extends o {

        final Request request;
        final Class<T> responseClass;
        final ResultCallback<T> callback;
        int statusCode;

        TypedJsonRequest(Request request, Class<T> responseClass, ResultCallback<T> callback) {
            super(request.method.getMethod(), request.buildUrl(), new r_2.a_2() {
                @Override
                public final void b(v_2 error) {
                    Result<?> response = errorToResponse(error);
                    callback.onResult(new Result<>(response));
                    // Only errors that carry a response have an HTTP code to report.
                    if (error.b != null) {
                        HttpsConfig.statusReporter.reportHttpError(error.b.a, request.url);
                    }
                }
            });
            this.request = request;
            this.responseClass = responseClass;
            this.callback = callback;
            this.D(HttpsConfig.defaultRetryPolicy);
        }

        @Override
        protected final void e(Object response) {
            JSONObject json = (JSONObject) response;
            // Delivery is serialized on this request object.
            synchronized (this) {
                if (callback != null) {
                    callback.onResult(Response.parseResponse(statusCode, json, responseClass));
                }
            }
        }

        @Override
        public final Map<String, String> k() {
            return new HashMap<>(request.headers.toMap());
        }

        @Override
        protected final Map<String, String> m() {
            return request.body;
        }

        @Override
        protected final r_2<JSONObject> y(A1.l response) {
            try {
                // Method 4 carries no body, so it parses as an empty JSON object.
                String json = "{}";
                if (request.method.getMethod() != 4) {
                    json = new String(response.b, B1.e_2.c("UTF-8", response.c));
                }
                Logger.debugFormat("\nResponse: %s, \n\tContent-length: %s \n\tHeaders:%s \n\tBody: %s",
                        response.a, json.length(), response.c, json);
                // Stored here so e can pass it along when the parsed result is delivered.
                statusCode = response.a;
                return r_2.b(new JSONObject(json), B1.e_2.b(response));
            } catch (UnsupportedEncodingException e) {
                return r_2.a(new n(e));
            } catch (JSONException je) {
                return r_2.a(new n(je));
            }
        }
    }
}
