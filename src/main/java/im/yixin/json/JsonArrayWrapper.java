/*
 * Null-tolerant view over an org.json JSONArray: a null array behaves as empty, with size 0 and
 * null from get.
 */
package im.yixin.json;

import org.json.JSONArray;

public class JsonArrayWrapper {
	private JSONArray array;
	
	public JsonArrayWrapper(JSONArray aArray) {
		array = aArray;
	}

	public int size() {
		return array == null ? 0 : array.length();
	}
	
	public Object get(int aIndex) {
		return array == null ? null : array.opt(aIndex);
	}
	
    /**
     * 获取JSONArray对象
     *
     * @return JSONArray
     */
	public JSONArray getArray() {
		return array;
	}
}
