package MeldaNo;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends a request to the REST API and hands the rows of its JSON answer to a RowHandler.
 */
public abstract class RestOperation {

    /**
     * Copies the context's inputs into settings and makes the client and the request.
     */
    protected void prepare(RequestContext context) {
        settings = new ParamSource();
        settings.putAll(context.getParamSource());
        output = context;
        client = HttpClient.newHttpClient();
        request = new Request();
    }

    /**
     * Sends settings' requesttype, url and postdata, the last two overridden by what was set on request,
     * and hands each element at the repeatelementxpath paths (a comma list) to handler. An answer
     * with an error status is thrown as an HTTP QueryException carrying the answer's fields.
     */
    protected void sendRequest(HttpClient client, ParamSource settings, RowHandler handler, Request request) throws QueryException {
        String url = request.url != null ? request.url : settings.getParam("url");
        String method = settings.getParam("requesttype");
        String body = request.postData != null ? request.postData : settings.getParam("postdata");
        method = StringHelper.isNullOrEmpty(method) ? "GET" : method.toUpperCase();
        HttpResponse<String> response;
        try {
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url))
                    .header("Authorization", "Bearer " + settings.getParam("oauthaccesstoken"))
                    .header("Accept", "application/json");
            if (method.equals("GET") || body == null)
                builder.method(method, HttpRequest.BodyPublishers.noBody());
            else
                builder.header("Content-Type", "application/json").method(method, HttpRequest.BodyPublishers.ofString(body));
            response = client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException | InterruptedException | IllegalArgumentException e) {
            throw ExceptionHelper.wrap(e);
        }
        Object json;
        try {
            json = response.body().isBlank() ? new JSONObject() : new JSONTokener(response.body()).nextValue();
        } catch (JSONException e) {
            json = null;
        }
        ParamSource answer = output.getResponse();
        answer.removeParams("*");
        answer.setParam("status", String.valueOf(response.statusCode()));
        if (json instanceof JSONObject) {
            answer.setParam("errorcode", ((JSONObject) json).optString("errorCode", null));
            answer.setParam("message", ((JSONObject) json).optString("message", null));
        }
        if (response.statusCode() >= 400 || json == null) {
            QueryException e = Errors.create(response.statusCode(), ErrorType.HTTP, "HTTP {0} from {1}: {2}", response.statusCode(), url,
                    answer.getParam("message") != null ? answer.getParam("message") : response.body());
            if (json instanceof JSONObject)
                for (String key : ((JSONObject) json).keySet())
                    e.getProperties().put(key, String.valueOf(((JSONObject) json).get(key)));
            throw e;
        }
        for (String path : StringHelper.split(settings.getParam("repeatelementxpath"), ","))
            handleRows(json, segments(path), settings.getParam("subrepeatelement"), handler);
    }

    /**
     * One row per element at path: nested objects are flattened with _ between names (an object's
     * own JSON text stays under its name) and arrays are kept as JSON text. With a sub-repeat path
     * below path, one row per inner element instead, its fields prefixed with the inner array's
     * name.
     */
    private static void handleRows(Object json, List<String> path, String subPath, RowHandler handler) throws QueryException {
        List<String> inner = segments(subPath);
        boolean sub = subPath != null && inner.size() > path.size() && inner.subList(0, path.size()).equals(path);
        for (JSONObject element : elements(json, path)) {
            ParamSource row = new ParamSource();
            flatten("", element, row);
            row.setParam("repeatelementname", path.isEmpty() ? "json" : path.get(path.size() - 1));
            if (!sub) {
                handler.handleRow(row);
                continue;
            }
            List<String> rest = inner.subList(path.size(), inner.size());
            for (JSONObject innerElement : elements(element, rest)) {
                ParamSource innerRow = new ParamSource();
                innerRow.putAll(row);
                flatten(rest.get(rest.size() - 1), innerElement, innerRow);
                handler.handleRow(innerRow);
            }
        }
    }

    /**
     * The objects at path: the elements of an array, or one object.
     */
    private static List<JSONObject> elements(Object json, List<String> path) {
        for (String name : path)
            json = json instanceof JSONObject ? ((JSONObject) json).opt(name) : null;
        List<JSONObject> elements = new ArrayList<JSONObject>();
        if (json instanceof JSONObject)
            elements.add((JSONObject) json);
        else if (json instanceof JSONArray)
            for (Object o : (JSONArray) json)
                if (o instanceof JSONObject)
                    elements.add((JSONObject) o);
        return elements;
    }

    private static void flatten(String prefix, JSONObject object, ParamSource row) {
        for (String key : object.keySet()) {
            String name = prefix.isEmpty() ? key : prefix + "_" + key;
            Object value = object.get(key);
            row.setParam(name, value == JSONObject.NULL ? null : value.toString());
            if (value instanceof JSONObject)
                flatten(name, (JSONObject) value, row);
        }
    }

    /**
     * The names of a path below /json; /json and /json/ are the root.
     */
    private static List<String> segments(String path) {
        List<String> names = new ArrayList<String>();
        if (path != null)
            for (String name : Arrays.asList(path.trim().split("/")))
                if (!name.isEmpty())
                    names.add(name);
        return names.isEmpty() ? names : names.subList(1, names.size());
    }

    /**
     * What a single request overrides of the settings.
     */
    public static class Request {

        public void setUrl(String url) {
            this.url = url;
        }

        public void setPostData(String postData) {
            this.postData = postData;
        }

        private String url;
        private String postData;
    }

    protected ParamSource settings;
    protected RequestContext output;
    protected HttpClient client;
    protected Request request;
}
