/*
 * Writes a nested object through JsonObjectWrapper and JsonArrayWrapper, renders it as text,
 * parses it back and reads each typed field. It then checks that missing keys, unparsable text and
 * writes on a wrapper that failed to parse all give defaults.
 */
package im.yixin.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The wrappers nest as plain JSON, read back what was written, and answer defaults (never throw)
 * for missing keys and bad input.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonWrappersTest {

    @Test
    public void nestedWrappersRoundTripAsJson() {
        JsonObjectWrapper inner = new JsonObjectWrapper().put("lv", 3);
        JsonArrayWrapper list = new JsonArrayWrapper(new JSONArray().put("a").put("b"));
        // 12345678901 is larger than any int, so getLong must read it back without truncation.
        String text = new JsonObjectWrapper()
                .put("inner", inner).put("list", list).put("id", 12345678901L).put("ok", true).put("name", "wolf")
                .toJsonString();

        JsonObjectWrapper back = JsonObjectWrapper.parse(text);
        assertEquals(3, back.getJsonObject("inner").getInt("lv"));
        assertEquals(2, back.getJsonArray("list").size());
        assertEquals("b", back.getJsonArray("list").get(1));
        assertEquals(12345678901L, back.getLong("id"));
        assertTrue(back.getBoolean("ok"));
        assertEquals("wolf", back.getString("name"));
        // JsonUtils reads one field straight from the text, without building a wrapper.
        assertEquals("wolf", JsonUtils.getString(text, "name"));
    }

    @Test
    public void missingKeysAndBadInputGiveDefaults() {
        JsonObjectWrapper empty = new JsonObjectWrapper("{}");
        assertFalse(empty.has("x"));
        assertEquals("", empty.getString("x"));
        assertEquals(0, empty.getInt("x"));
        // A missing array comes back as an empty wrapper, so size can be called without a null
        // check.
        assertEquals(0, empty.getJsonArray("x").size());

        JsonObjectWrapper bad = JsonObjectWrapper.parse("not json");
        assertTrue(bad.isEmpty());
        assertEquals("", bad.getString("x"));
        assertEquals(0L, bad.getLong("x"));
        // A wrapper that failed to parse prints as an empty string, not as "{}".
        assertEquals("", bad.toString());
        // put on a wrapper that failed to parse is ignored
        assertTrue(bad.put("x", 1).isEmpty());
    }
}
