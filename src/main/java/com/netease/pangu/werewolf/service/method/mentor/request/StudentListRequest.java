/*
 * Request for /user/st/student/list that sends a page offset and a limit, plus optional extra
 * parameters.
 */
package com.netease.pangu.werewolf.service.method.mentor.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.HashMap;
import java.util.Map;

public class StudentListRequest extends RpcRequest {

    private HashMap<String, Object> extra;
    private int start;
    private int pageSize;

    public StudentListRequest(int start, int pageSize, HashMap<String, Object> extra, AsyncCallback callback){
        super(callback);
        this.extra  = extra;
        this.start = start;
        this.pageSize = pageSize;
    }

    @Override
    public String getName() {
        return "/user/st/student/list";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        super.packParams(params);
        // offset is start divided by pageSize, rounded up and boxed as a Double. Start 25 with
        // pageSize 10 gives ceil(2.5) = 3.0, while start 20 gives 2.0.
        params.put("offset", Math.ceil(start / (float)pageSize));
        params.put("limit", pageSize);
        // extra is merged last, so its keys, offset and limit included, replace the values put
        // above. A null extra adds nothing.
        if(extra != null)
            params.putAll(extra);
    }

}
