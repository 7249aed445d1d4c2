package MeldaNo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds a JSON document from values set at XPath-like paths. /json is the root object, a[i] is
 * element i of a, and a alone is a[0]; a name that is ever indexed is written as an array. Where a
 * value and children meet, the later write wins. A null value or a path that ends in / (naming no
 * member) writes nothing.
 */
public class JsonBuilder {

    public void set(String path, String value, int type) throws QueryException {
        if (value == null || path.endsWith("/"))
            return;
        Node node = root;
        String[] segments = path.split("/");
        for (int s = 2; s < segments.length; s++) {
            String name = segments[s];
            int index = 0;
            int bracket = name.indexOf('[');
            if (bracket >= 0) {
                index = Integer.parseInt(name.substring(bracket + 1, name.indexOf(']')));
                name = name.substring(0, bracket);
                node.arrays.add(name);
            }
            node.value = null;
            List<Node> elements = node.children.computeIfAbsent(name, k -> new ArrayList<Node>());
            while (elements.size() <= index)
                elements.add(new Node());
            node = elements.get(index);
        }
        node.children.clear();
        node.arrays.clear();
        node.value = convert(value, type);
    }

    @Override
    public String toString() {
        return String.valueOf(write(root));
    }

    private static Object convert(String value, int type) throws QueryException {
        try {
            switch (type) {
            case ValueTypes.JSON:
                return new JSONTokener(value).nextValue();
            case ValueTypes.NUMBER:
                return new BigDecimal(value.trim());
            case ValueTypes.BOOLEAN:
                return Boolean.valueOf(value.trim());
            default:
                return value;
            }
        } catch (RuntimeException e) {
            throw ExceptionHelper.wrap(e);
        }
    }

    private static Object write(Node node) {
        if (node.value != null)
            return node.value;
        JSONObject object = new JSONObject();
        for (Map.Entry<String, List<Node>> child : node.children.entrySet()) {
            if (node.arrays.contains(child.getKey())) {
                JSONArray array = new JSONArray();
                for (Node element : child.getValue())
                    array.put(write(element));
                object.put(child.getKey(), array);
            } else {
                object.put(child.getKey(), write(child.getValue().get(0)));
            }
        }
        return object;
    }

    private static class Node {
        Object value;
        final Map<String, List<Node>> children = new LinkedHashMap<String, List<Node>>();
        final Set<String> arrays = new HashSet<String>();
    }

    private final Node root = new Node();
}
