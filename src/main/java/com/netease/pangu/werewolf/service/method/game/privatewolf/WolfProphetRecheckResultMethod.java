/*
 * Decodes the prophet check result: it reads the checked player's id and then looks that id up in
 * the "allCheckResult" map, converted to Long → Judgement, to pick out this check's judgement.
 */
package com.netease.pangu.werewolf.service.method.game.privatewolf;

import com.netease.pangu.werewolf.service.DataMap;
import com.netease.pangu.werewolf.service.game.Judgement;
import com.netease.pangu.werewolf.service.method.game.TimedMethod;
import com.netease.pangu.werewolf.service.method.parse.toProphetChecked;

import java.util.Map;

/**
 * 使用验人技能之后的结果
 */

public class WolfProphetRecheckResultMethod extends TimedMethod {

    private long checkId;
    private Judgement checkResult;

    public long getCheckId() {
        return checkId;
    }

    public Judgement getCheckResult() {
        return checkResult;
    }

    @Override
    public String getName() {
        return "/room/private/wolf/prophet_rcheck_result";
    }

    @Override
    public void unpackResults(DataMap results) {
        super.unpackResults(results);

        checkId = results.getLong("checkId");
        // The whole map is converted even though only the entry for checkId is kept.
        Map<Long, Judgement> checked = toProphetChecked.convert((Map) results.getData().get("allCheckResult"));
        // The long checkId is boxed to Long for the lookup; for example, checkId 42 with entries
        // {42: A, 7: B} yields A. If the map is null or lacks the id, checkResult keeps its
        // earlier value (null on a fresh instance).
        if (checked != null && checked.containsKey(checkId)) {
            checkResult = checked.get(checkId);
        }
    }
}
