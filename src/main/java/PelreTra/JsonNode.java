/*
 * Parses JSON text with Gson and keeps a cursor, current, that setPath moves from the root by
 * 1-based child positions. The getters then read the name, scalar value and children of that node.
 * parse must run first: on success it sets root and puts the cursor back at "/" with an empty
 * name. Object members, taken in their stored order, and array elements both count as children;
 * scalars have none.
 */
package PelreTra;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Map;

/**
 * A JSON document on Gson's tree, read one node at a time through a path of 1-based child indexes.
 */
public class JsonNode {
	private JsonElement root;
	private JsonElement current;
	private String path = "/";
	private String name = "";

	public void parse(String text) throws TestException {
		try {
			// root is assigned only when parsing succeeds, so a failed parse leaves the earlier
			// document and cursor as they were.
			root = JsonParser.parseString(text);
		} catch (JsonParseException e) {
			throw new TestException("JsonNode", PlatformInfo.messageOf(e));
		}
		current = root;
		path = "/";
		name = "";
	}

	/**
	 * "/" is the root value and each "/[n]" step the n-th child of the node before it; empty steps are passed over.
	 */
	public void setPath(String path) throws TestException {
		// Every path is walked from the root. Path, cursor and name change only when every step
		// exists, so a bad path leaves the old position.
		JsonElement node = root;
		String nodeName = "";
		for (String step : path.split("/")) {
			if (step.isEmpty()) {
				continue;
			}
			// A step without brackets or with a non-number gives -1 and is refused, as "[0]" is.
			// For example, on {"a":[10,20]} the path "/[1]/[2]" reaches 20 with an empty name,
			// because array children have no name.
			int index = step.startsWith("[") && step.endsWith("]")
					? PlatformInfo.toInt(step.substring(1, step.length() - 1), 0) - 1 : -1;
			if (index < 0 || index >= childCount(node)) {
				throw new TestException("JsonNode", "The path " + path + " does not exist.");
			}
			nodeName = childName(node, index);
			node = child(node, index);
		}
		this.path = path;
		this.current = node;
		this.name = nodeName;
	}

	public String getPath() {
		return this.path;
	}

	public String getName() {
		return this.name;
	}

	public String getValue() {
		return valueOf(current);
	}

	public int getChildCount() {
		return childCount(current);
	}

	public String getChildName(int i) {
		return childName(current, i);
	}

	public String getChildValue(int i) {
		return valueOf(child(current, i));
	}

	private static int childCount(JsonElement node) {
		if (node.isJsonObject()) {
			return node.getAsJsonObject().size();
		}
		return node.isJsonArray() ? node.getAsJsonArray().size() : 0;
	}

	private static String childName(JsonElement node, int i) {
		return node.isJsonObject() ? member(node, i).getKey() : "";
	}

	private static JsonElement child(JsonElement node, int i) {
		return node.isJsonObject() ? member(node, i).getValue() : node.getAsJsonArray().get(i);
	}

	private static Map.Entry<String, JsonElement> member(JsonElement node, int i) {
		// Copies the members on each call, so a lookup by position costs a pass over the object.
		return new ArrayList<Map.Entry<String, JsonElement>>(node.getAsJsonObject().entrySet()).get(i);
	}

	private static String valueOf(JsonElement node) {
		// A scalar's toString is its JSON text, so a string keeps its quotes and a JSON null reads
		// "null".
		return node.isJsonObject() || node.isJsonArray() ? "" : node.toString();
	}
}
