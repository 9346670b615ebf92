/*
 * Shows text for the current room's configuration in a single TextView at bind time. Nothing is
 * updated afterwards.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.sound.ViewComponent;

public class StrategyLayer extends ViewComponent {

    private BaseWerewolfService service;

    public StrategyLayer(BaseWerewolfService service) {
        this.service = service;
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.layer_strategy);
    }

    @Override
    protected void onBindView(View view) {
        TextView strategyTxt = (TextView) view.findViewById(R.id.layer_strategy_txt);
        // getRoleResId is passed to TextView.setText(int), so it is read as a string resource id,
        // not as literal text.
        strategyTxt.setText(service.getRoom().getConfig().getRoleResId());
    }

    @Override
    protected void onRefresh() {

    }
}
