/*
 * Holds one upload token (object name, token string, bucket and expiry time) and converts lists of
 * tokens to and from a JSON array of objects with the keys name, token, bucket and expireAt.
 */
package im.yixin.upload.token;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadToken {

    private String name;
    private String token;
    private String bucket;
    private long expireAt;

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getBucket() {
        return bucket;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public static String toJsonString(List<UploadToken> jsonTokens) {
        JSONArray jsonArray = new JSONArray();
        for (UploadToken token : jsonTokens) {
            jsonArray.put(toJsonObject(token));
        }
        return jsonArray.toString();
    }

    public static List<UploadToken> fromJsonString(String jsonTokensString) {
        List<UploadToken> jsonTokens = new LinkedList<>();
        // Null or empty input gives an empty list; a parse error ends the loop and returns the
        // tokens read before it, so a bad third entry leaves two tokens.
        if (!TextUtils.isEmpty(jsonTokensString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonTokensString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonTokens.add(fromJsonObject(jsonArray.getJSONObject(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonTokens;
    }

    /**
     * A JSONException is logged and the object built so far is returned, so one bad token does not
     * stop the whole list.
     */
    private static JSONObject toJsonObject(UploadToken token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", token.getName());
            jsonObject.put("token", token.getToken());
            jsonObject.put("bucket", token.getBucket());
            jsonObject.put("expireAt", token.getExpireAt());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A missing or mistyped key stops at that field: the fields after it stay null or 0, and the
     * partly filled token is still returned and added to the list.
     */
    private static UploadToken fromJsonObject(JSONObject jsonObject) {
        UploadToken token = new UploadToken();
        try {
            token.setName(jsonObject.getString("name"));
            token.setToken(jsonObject.getString("token"));
            token.setBucket(jsonObject.getString("bucket"));
            token.setExpireAt(jsonObject.getLong("expireAt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

}
