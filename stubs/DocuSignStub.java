// A small stand-in for the DocuSign eSignature REST API (v2.1), used by the README's example and by
// the tests. It is not DocuSign: it serves one account read from a JSON seed file, keeps envelopes
// posted to it in memory, and computes every answer from the seed and from what was posted. It also
// answers the account server's GET /oauth/userinfo.
//
// Run: java -cp target/docusign-jdbc-1.0-SNAPSHOT.jar stubs/DocuSignStub.java <port> <seed.json> <token>
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocuSignStub {
    private static final String PREFIX = "/restapi/v2.1/accounts/";
    private static final String[] RECIPIENT_TYPES = {"signers", "carbonCopies"};
    private static final String[] OTHER_RECIPIENT_TYPES =
            {"agents", "certifiedDeliveries", "editors", "inPersonSigners", "intermediaries"};
    private static final String[] FIELD_TYPES = {"textCustomFields", "listCustomFields"};
    // Envelope keys kept in memory but served only through their own routes (or include=folders).
    private static final Set<String> INTERNAL_KEYS = Set.of("folders", "documents", "recipients", "customFields");
    private static final String PDF_PAGE = "/Type\\s*/Page(?![A-Za-z])";

    private final HttpServer server;
    private final String token;
    private final JSONObject account;
    private final String accountId;
    private final JSONArray users;
    private final JSONArray groups;
    private final JSONArray brands;
    private final Map<String, JSONObject> envelopes = new LinkedHashMap<>();

    public DocuSignStub(int port, Path seedFile, String token) throws IOException {
        JSONObject seed = new JSONObject(Files.readString(seedFile, StandardCharsets.UTF_8));
        this.token = token;
        account = seed.getJSONObject("account");
        accountId = account.getString("accountId");
        users = seed.optJSONArray("users", new JSONArray());
        groups = seed.optJSONArray("groups", new JSONArray());
        brands = seed.optJSONArray("brands", new JSONArray());
        for (Object o : seed.optJSONArray("envelopes", new JSONArray())) {
            JSONObject envelope = (JSONObject) o;
            normalize(envelope);
            envelopes.put(envelope.getString("envelopeId"), envelope);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: DocuSignStub <port> <seed.json> <token>");
            System.exit(2);
        }
        DocuSignStub stub = new DocuSignStub(Integer.parseInt(args[0]), Paths.get(args[1]), args[2]);
        stub.start();
        System.out.println("Base URL:   http://127.0.0.1:" + stub.getPort() + PREFIX);
        System.out.println("Account id: " + stub.accountId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String response;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Only this one fixed token is accepted, whereas DocuSign validates the OAuth access
            // tokens it issues.
            if (auth == null || !auth.trim().equals("Bearer " + token)) {
                throw new ApiError(401, "USER_AUTHENTICATION_FAILED", "The request needs a valid token.");
            }
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            synchronized (this) {
                response = route(method, exchange.getRequestURI().getPath(), query, body).toString();
            }
            if (method.equals("POST")) {
                status = 201;
            }
        } catch (ApiError e) {
            status = e.status;
            response = new JSONObject().put("errorCode", e.code).put("message", e.getMessage()).toString();
        } catch (RuntimeException e) {
            status = 500;
            response = new JSONObject().put("errorCode", "INTERNAL_ERROR").put("message", e.toString()).toString();
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String method, String path, Map<String, String> query, String body) {
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (method.equals("GET") && path.equals("/oauth/userinfo")) {
            return userInfo();
        }
        if (!path.startsWith(PREFIX)) {
            throw new ApiError(404, "RESOURCE_NOT_FOUND", "No resource at " + path + ".");
        }
        String[] seg = path.substring(PREFIX.length()).split("/");
        if (!seg[0].equals(accountId)) {
            throw new ApiError(404, "ACCOUNT_NOT_FOUND", "Account " + seg[0] + " does not exist.");
        }
        // The route is the path after the account, with the id of an item written as {}.
        String id = seg.length > 2 ? seg[2] : "";
        StringBuilder route = new StringBuilder(method);
        for (int i = 1; i < seg.length; i++) {
            route.append(i == 1 ? " " : "/").append(i == 2 ? "{}" : seg[i]);
        }
        JSONArray list;
        switch (route.toString()) {
            case "GET":
                return account;
            case "GET users":
                // Only status is read here. Paging parameters such as count and start_position,
                // which DocuSign honours for user lists, are ignored, and the whole list comes
                // back without startPosition, endPosition or totalSetSize.
                list = filter(users, "userStatus", param(query, "status"));
                return new JSONObject().put("users", list).put("resultSetSize", list.length());
            case "GET users/{}":
                return require(users, "userId", id, "USER_DOES_NOT_EXIST_IN_SYSTEM");
            case "GET groups":
                list = filter(groups, "groupType", param(query, "group_type"));
                for (Object group : list) {
                    ((JSONObject) group).put("usersCount", members((JSONObject) group).length());
                }
                return new JSONObject().put("groups", list);
            case "GET groups/{}/users":
                return new JSONObject().put("users", members(require(groups, "groupId", id, "INVALID_GROUP_ID")));
            case "GET brands":
                return new JSONObject().put("brands", brands);
            case "GET brands/{}":
                return require(brands, "brandId", id, "INVALID_BRAND_ID");
            case "GET envelopes":
                return listEnvelopes(query);
            case "POST envelopes":
                return createEnvelope(parseObject(body));
            case "GET envelopes/{}":
                boolean withFolders = listParam(query, "include").contains("folders");
                return view(envelope(id), withFolders ? folders(envelope(id), listParam(query, "folder_types")) : null);
            case "GET envelopes/{}/custom_fields":
                return envelope(id).getJSONObject("customFields");
            case "POST envelopes/{}/custom_fields":
                JSONObject stored = envelope(id).getJSONObject("customFields");
                addCustomFields(stored, parseObject(body));
                return stored;
            case "GET envelopes/{}/documents":
                return documents(envelope(id));
            case "GET envelopes/{}/recipients":
                return recipients(envelope(id));
            default:
                // Any route outside this switch gives 404 or 405, though DocuSign also serves, for
                // example, PUT on an envelope to change it.
                if (!method.equals("GET") && !method.equals("POST")) {
                    throw new ApiError(405, "METHOD_NOT_ALLOWED", method + " is not supported.");
                }
                throw new ApiError(404, "RESOURCE_NOT_FOUND", "No resource at " + path + ".");
        }
    }

    // The account server's answer for the token's user: the seed's account, on this server.
    private JSONObject userInfo() {
        // The answer holds only the accounts list, while DocuSign's userinfo also gives the user's
        // sub, name and email; base_uri points back at this server.
        JSONObject entry = new JSONObject().put("account_id", accountId).put("account_name", account.optString("accountName"))
                .put("base_uri", "http://127.0.0.1:" + getPort()).put("is_default", true);
        return new JSONObject().put("accounts", new JSONArray().put(entry));
    }

    // Copies of the items whose key equals value ignoring case (all items when value is null).
    private static JSONArray filter(JSONArray items, String key, String value) {
        JSONArray list = new JSONArray();
        for (Object o : items) {
            if (value == null || value.equalsIgnoreCase(((JSONObject) o).optString(key))) {
                list.put(new JSONObject(o.toString()));
            }
        }
        return list;
    }

    // The user objects whose userId is among the group's member ids.
    private JSONArray members(JSONObject group) {
        List<Object> ids = group.optJSONArray("users", new JSONArray()).toList();
        JSONArray list = new JSONArray();
        for (Object user : users) {
            if (ids.contains(((JSONObject) user).optString("userId"))) {
                list.put(user);
            }
        }
        return list;
    }

    private JSONObject listEnvelopes(Map<String, String> query) {
        String from = param(query, "from_date");
        if (from == null) {
            // from_date is required in every case here, whereas DocuSign also accepts envelope_ids
            // or transaction_ids in its place.
            throw new ApiError(400, "INVALID_REQUEST_PARAMETER", "The from_date query parameter is required.");
        }
        Instant fromDate = parseDate(from);
        String to = param(query, "to_date");
        Instant toDate = to == null ? null : parseDate(to);
        Set<String> types = listParam(query, "folder_types");
        boolean withFolders = listParam(query, "include").contains("folders");
        JSONArray list = new JSONArray();
        for (JSONObject envelope : envelopes.values()) {
            Instant created = parseDate(envelope.getString("createdDateTime"));
            JSONArray folders = folders(envelope, types);
            if (created.isBefore(fromDate) || (toDate != null && created.isAfter(toDate))
                    || (!types.isEmpty() && folders.isEmpty())) {
                continue;
            }
            list.put(view(envelope, withFolders ? folders : null));
        }
        return new JSONObject().put("envelopes", list).put("resultSetSize", list.length());
    }

    private JSONObject createEnvelope(JSONObject body) {
        String subject = body.optString("emailSubject").trim();
        if (subject.isEmpty()) {
            throw new ApiError(400, "REQUIRED_FIELD_MISSING", "The envelope needs an emailSubject.");
        }
        String status = body.optString("status").trim().toLowerCase(Locale.ROOT);
        status = status.isEmpty() ? "created" : status;
        // Status sent only files the envelope under sentitems here and notifies no one, unlike
        // DocuSign, which emails the signers of a sent envelope.
        if (!status.equals("created") && !status.equals("sent")) {
            throw new ApiError(400, "INVALID_ENVELOPE_STATUS", "Status must be created or sent, not " + status + ".");
        }
        String id = UUID.randomUUID().toString();
        String now = Instant.now().toString();
        JSONObject envelope = new JSONObject(body.toString());
        envelope.remove("customFields");
        envelope.put("envelopeId", id).put("status", status).put("emailSubject", subject)
                .put("createdDateTime", now).put("statusDateTime", now).put("uri", "/envelopes/" + id)
                .put("folders", new JSONArray().put(newFolder(status.equals("sent") ? "sentitems" : "draft")));
        normalize(envelope);
        envelopes.put(id, envelope);
        return new JSONObject().put("envelopeId", id).put("uri", "/envelopes/" + id)
                .put("statusDateTime", now).put("status", status);
    }

    // Fills in what a stored envelope needs: a folder list, document ids, recipient ids, guids,
    // routing orders and statuses, and an empty custom-field set. Values already present are kept.
    private static void normalize(JSONObject envelope) {
        String status = envelope.optString("status", "created");
        arrayOf(envelope, "folders");
        JSONArray documents = arrayOf(envelope, "documents");
        for (int i = 0; i < documents.length(); i++) {
            defaultValue(objectAt(documents, i, "documents"), "documentId", String.valueOf(i + 1));
        }
        JSONObject recipients = envelope.optJSONObject("recipients", new JSONObject());
        int position = 0;
        for (String type : RECIPIENT_TYPES) {
            JSONArray list = arrayOf(recipients, type);
            for (int i = 0; i < list.length(); i++) {
                JSONObject recipient = objectAt(list, i, type);
                defaultValue(recipient, "recipientId", String.valueOf(++position));
                defaultValue(recipient, "recipientIdGuid", UUID.randomUUID().toString());
                defaultValue(recipient, "routingOrder", "1");
                defaultValue(recipient, "status", status);
            }
        }
        envelope.put("recipients", recipients);
        if (envelope.optJSONObject("customFields") == null) {
            envelope.put("customFields",
                    new JSONObject().put(FIELD_TYPES[0], new JSONArray()).put(FIELD_TYPES[1], new JSONArray()));
        }
    }

    // A folder of the seed's first user. Its id is derived from the user and the folder type, so
    // every envelope in one user's folder shares the folderId (the seed's folders follow the same rule).
    private JSONObject newFolder(String type) {
        JSONObject user = users.getJSONObject(0);
        String userId = user.getString("userId");
        String folderId = nameId(userId + "/" + type);
        JSONObject owner = new JSONObject().put("userId", userId).put("userName", user.optString("userName"))
                .put("email", user.optString("email")).put("accountId", accountId);
        return new JSONObject().put("folderId", folderId).put("name", type.equals("draft") ? "Draft" : "Sent Items")
                .put("type", type).put("uri", "/folders/" + folderId).put("owner", owner);
    }

    // Appends the posted textCustomFields and listCustomFields (key names matched ignoring case) to
    // the stored ones, numbering fields that come without a fieldId.
    private static void addCustomFields(JSONObject stored, JSONObject body) {
        int nextId = 1 + stored.getJSONArray(FIELD_TYPES[0]).length() + stored.getJSONArray(FIELD_TYPES[1]).length();
        for (String type : FIELD_TYPES) {
            for (String key : body.keySet()) {
                if (!key.equalsIgnoreCase(type)) {
                    continue;
                }
                JSONArray list = body.optJSONArray(key);
                if (list == null) {
                    throw new ApiError(400, "INVALID_REQUEST_BODY", key + " must be an array.");
                }
                for (int i = 0; i < list.length(); i++) {
                    JSONObject field = objectAt(list, i, key);
                    defaultValue(field, "fieldId", String.valueOf(nextId++));
                    stored.getJSONArray(type).put(field);
                }
            }
        }
    }

    private static JSONObject documents(JSONObject envelope) {
        String id = envelope.getString("envelopeId");
        JSONArray documents = envelope.getJSONArray("documents");
        JSONArray list = new JSONArray();
        for (int i = 0; i < documents.length(); i++) {
            JSONObject posted = documents.getJSONObject(i);
            String documentId = posted.getString("documentId");
            byte[] content = decode(posted.optString("documentBase64"));
            JSONArray pages = new JSONArray();
            // A file that is not a PDF counts as one page here whatever its length, where DocuSign
            // converts it to PDF and counts the converted pages.
            int pageCount = pageCount(content);
            for (int page = 1; page <= pageCount; page++) {
                String pageId = nameId(id + "/" + documentId + "/" + page);
                pages.put(new JSONObject().put("pageId", pageId).put("sequence", page));
            }
            JSONObject document = new JSONObject().put("documentId", documentId).put("name", posted.optString("name"))
                    .put("type", "content").put("uri", "/envelopes/" + id + "/documents/" + documentId)
                    .put("order", i + 1).put("pages", pages).put("display", "inline")
                    .put("includeInDownload", true).put("authoritativeCopy", false)
                    .putOpt("fileExtension", posted.opt("fileExtension"));
            if (content != null) {
                document.put("sizeBytes", String.valueOf(content.length));
            }
            list.put(document);
        }
        return new JSONObject().put("envelopeId", id).put("envelopeDocuments", list);
    }

    private static JSONObject recipients(JSONObject envelope) {
        JSONObject stored = envelope.getJSONObject("recipients");
        JSONObject result = new JSONObject();
        int count = 0;
        int currentOrder = Integer.MAX_VALUE;
        for (String type : RECIPIENT_TYPES) {
            JSONArray list = stored.getJSONArray(type);
            for (Object o : list) {
                count++;
                currentOrder = Math.min(currentOrder, ((JSONObject) o).optInt("routingOrder", 1));
            }
            result.put(type, list);
        }
        for (String type : OTHER_RECIPIENT_TYPES) {
            result.put(type, new JSONArray());
        }
        return result.put("recipientCount", String.valueOf(count))
                .put("currentRoutingOrder", String.valueOf(count == 0 ? 1 : currentOrder));
    }

    private JSONObject envelope(String id) {
        JSONObject envelope = envelopes.get(id);
        if (envelope == null) {
            throw new ApiError(404, "ENVELOPE_DOES_NOT_EXIST", "Envelope " + id + " does not exist.");
        }
        return envelope;
    }

    // The envelope as listed: its own fields, plus its folders when they were asked for.
    private static JSONObject view(JSONObject envelope, JSONArray folders) {
        JSONObject result = new JSONObject();
        for (String key : envelope.keySet()) {
            if (!INTERNAL_KEYS.contains(key)) {
                result.put(key, envelope.get(key));
            }
        }
        return result.putOpt("folders", folders);
    }

    // The envelope's folders whose type is in types (all of them when types is empty).
    private static JSONArray folders(JSONObject envelope, Set<String> types) {
        JSONArray list = new JSONArray();
        for (Object o : envelope.getJSONArray("folders")) {
            if (types.isEmpty() || types.contains(((JSONObject) o).optString("type").toLowerCase(Locale.ROOT))) {
                list.put(o);
            }
        }
        return list;
    }

    // An ISO instant (up to nine fraction digits), or a plain yyyy-MM-dd taken as midnight UTC.
    private static Instant parseDate(String value) {
        try {
            return value.length() == 10 ? LocalDate.parse(value).atStartOfDay(ZoneOffset.UTC).toInstant()
                    : Instant.parse(value);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "INVALID_REQUEST_PARAMETER", "Not a date: " + value);
        }
    }

    // A stable id computed from a name, so the same folder or page keeps its id.
    private static String nameId(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static byte[] decode(String base64) {
        try {
            return base64.isEmpty() ? null : Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // The number of /Type /Page objects in a PDF; any other content counts as one page.
    private static int pageCount(byte[] content) {
        String text = content == null ? "" : new String(content, StandardCharsets.ISO_8859_1);
        return text.startsWith("%PDF") ? Math.max(1, text.split(PDF_PAGE, -1).length - 1) : 1;
    }

    // The item whose key equals value; 404 with errorCode when there is none.
    private static JSONObject require(JSONArray list, String key, String value, String errorCode) {
        for (Object o : list) {
            if (value.equals(((JSONObject) o).optString(key))) {
                return (JSONObject) o;
            }
        }
        throw new ApiError(404, errorCode, "No item with " + key + " " + value + ".");
    }

    private static JSONArray arrayOf(JSONObject parent, String key) {
        Object value = parent.opt(key);
        if (value != null && !(value instanceof JSONArray)) {
            throw new ApiError(400, "INVALID_REQUEST_BODY", key + " must be an array.");
        }
        JSONArray list = value == null ? new JSONArray() : (JSONArray) value;
        parent.put(key, list);
        return list;
    }

    private static JSONObject objectAt(JSONArray list, int index, String name) {
        JSONObject item = list.optJSONObject(index);
        if (item == null) {
            throw new ApiError(400, "INVALID_REQUEST_BODY", "Each item of " + name + " must be an object.");
        }
        return item;
    }

    // Keeps a present value (as a string) and sets the default for a missing or empty one.
    private static void defaultValue(JSONObject object, String key, String value) {
        String current = object.optString(key);
        object.put(key, current.isEmpty() ? value : current);
    }

    private static JSONObject parseObject(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new ApiError(400, "INVALID_REQUEST_BODY", "The request body is not a JSON object.");
        }
    }

    // Query parameters with lower-cased, URL-decoded names and URL-decoded values.
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.put(key.toLowerCase(Locale.ROOT), value);
        }
        return query;
    }

    // A query value, or null when it is missing or empty.
    private static String param(Map<String, String> query, String name) {
        String value = query.get(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    // The lower-cased items of a comma-separated query value (empty when the value is missing).
    private static Set<String> listParam(Map<String, String> query, String name) {
        Set<String> items = new HashSet<>();
        for (String item : query.getOrDefault(name, "").split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim().toLowerCase(Locale.ROOT));
            }
        }
        return items;
    }

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
