/*
 * Request for /user/wolf/chushi/list that can be built only through two factories, and each
 * factory fixes the type code. forAccid gives type 1 with student 0, and forAccidAndStudent gives
 * type 2 with the given student.
 */
package com.netease.pangu.werewolf.service.method.mentor.request;

import com.netease.pangu.werewolf.service.base.RpcRequest;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;

import java.util.Map;

public class ChushiListRequest extends RpcRequest {

    private final long accid;
    private final long student;
    private final int type;

    /**
     * The constructor is private, so every instance has type 1 or 2 as set by the factories.
     */
    private ChushiListRequest(long accid, long student, int type, AsyncCallback callback){
        super(callback);
        this.accid = accid;
        this.student = student;
        this.type = type;
    }

    // type 1: query by accid only
    public static RpcRequest forAccid(long accid, AsyncCallback callback) {
        return new ChushiListRequest(accid, 0, 1, callback);
    }

    // type 2: query by accid and student
    public static RpcRequest forAccidAndStudent(long accid, long student, AsyncCallback callback) {
        return new ChushiListRequest(accid, student, 2, callback);
    }

    @Override
    public String getName() {
        return "/user/wolf/chushi/list";
    }

    @Override
    public void packParams(Map<String, Object> params) {
        super.packParams(params);
        // All three keys are always sent, and for type 1 the student value is 0. For example,
        // forAccid(42, cb) packs type 1, accid 42 and student 0.
        params.put("type", type);
        params.put("accid", accid);
        params.put("student", student);
    }

}
