/*
 * Reads one string field from JSON text, giving "" when parsing fails or the key is missing.
 */
package im.yixin.json;

public class JsonUtils {
	public static String getString(String aJsonString, String aName){
		return JsonObjectWrapper.parse(aJsonString).getString(aName);
	}
}
