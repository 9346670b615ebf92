/*
 * Shows a skip overlay that, when clicked, asks the owning container to skip. The service passed
 * in is only stored.
 */
package com.netease.pangu.werewolf.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.sound.ViewComponent;

public class SkipLayer extends ViewComponent {

    private BaseWerewolfService context;

    public SkipLayer(BaseWerewolfService service) {
        this.context = service;
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.fake_layer_skip);
    }

    @Override
    protected void onBindView(View view) {
        // The listener is on the root view, so a click anywhere on the inflated layout calls
        // getOwner().skip().
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOwner().skip();
            }
        });
    }

    @Override
    protected void onRefresh() {

    }
}
