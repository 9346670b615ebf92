/*
 * Callback interface that receives share API responses and incoming requests.
 */
package im.yixin.share.api;

public interface ApiEventListener {

	void onResp(BaseResp resp);

	void onReq(BaseReq req);
}
