/*
 * Wraps an org.json JSONObject so callers never handle JSONException or a null object. A parsing
 * failure leaves the inner object null, and every reader then returns a default ("", 0, 0L, false
 * or null) instead of throwing. put unwraps nested wrappers so the stored tree holds plain
 * JSONObject and JSONArray values, and it returns this for chaining.
 */
package im.yixin.json;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectWrapper {
	private JSONObject json;

	public JsonObjectWrapper(String aJsonString) {
		try {
			// On malformed text the exception is printed and json stays null, so later reads give
			// defaults and put does nothing.
			json = new JSONObject(aJsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JsonObjectWrapper() {
		json = new JSONObject();
	}

    public JSONObject getJson() {
        return json;
    }

	public JsonObjectWrapper(JSONObject aJsonObject) {
		json = aJsonObject;
	}
	
	public static JsonObjectWrapper parse(String aJsonString) {
		return new JsonObjectWrapper(aJsonString);
	}
	
	public JsonObjectWrapper put(String name, Object value) {
		if (json != null) {
			try {
				if (value instanceof JsonObjectWrapper) {
					json.putOpt(name, ((JsonObjectWrapper) value).getJson());
				}

				else if (value instanceof JsonArrayWrapper) {
					json.putOpt(name, ((JsonArrayWrapper) value).getArray());
				}

				else {
					// putOpt stores nothing when the name or the value is null.
					json.putOpt(name, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this;
	}
	
	public String getString(String name) {
		return json == null ? "" : json.optString(name);
	}
	
	public boolean has(String name) {
		return json == null ? false : json.has(name);
	}
	
	public int getInt(String name) {
		return json == null ? 0 : json.optInt(name);
	}
	
	public String toJsonString() {
		return json == null ? "" : json.toString();
	}
	
	@Override
	public String toString() {
		return toJsonString();
	}
	
	public JsonArrayWrapper getJsonArray(String name) {
		// A missing key still yields a wrapper, around a null array, whose size is 0.
		return json == null ? null : new JsonArrayWrapper(json.optJSONArray(name));
	}

	public boolean isEmpty() {
		return json == null || json.length() == 0;
	}

	public JsonObjectWrapper getJsonObject(String name) {
		return json == null ? null : new JsonObjectWrapper(json.optJSONObject(name));
	}

    public boolean getBoolean(String key) {
        return json == null ? false: json.optBoolean(key);
    }

    public Iterator<String> keys(){
        return json == null ? null : json.keys();
    }

	public long getLong(String key) {
		return json == null ? 0L : json.optLong(key);
	}
}
