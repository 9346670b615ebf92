/*
 * Binds one graduation task row, switching between a finished look and an in-progress look
 * according to the task's finished flag.
 */
package com.netease.pangu.werewolf.reward.graduate.holder;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.method.parse.TaskInfo;
import com.netease.pangu.ww.ui.base.recycler.adapter.BaseViewHolder;

public class GraduateItemViewHolder extends BaseViewHolder<TaskInfo> {

    private TextView coinText;
    private TextView titleText;
    private View stampView;
    private TextView progressText;

    public GraduateItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.reward_graduate_vh_normal);
        coinText = (TextView)itemView.findViewById(R.id.reward_coin);
        titleText = (TextView)itemView.findViewById(R.id.reward_title);
        stampView = itemView.findViewById(R.id.reward_stamp);
        progressText = (TextView)itemView.findViewById(R.id.reward_progress);
    }

    @Override
    protected void onDataBound() {
        TaskInfo data = getData();
        // An unbound holder keeps whatever its views last showed.
        if(data == null) return;
        // Finished tasks are fully opaque, with the stamp shown and progress hidden; unfinished
        // tasks are dimmed to half opacity and show progress instead.
        coinText.setAlpha(data.isFinished() ? 1.0f : 0.5f);
        titleText.setAlpha(data.isFinished() ? 1.0f : 0.5f);
        coinText.setText("x" + data.getCoin());
        // The task name is parsed as HTML, so markup in it is rendered rather than shown as text.
        titleText.setText(Html.fromHtml(data.getName()));
        stampView.setVisibility(data.isFinished() ? View.VISIBLE : View.GONE);
        progressText.setVisibility(data.isFinished() ? View.GONE : View.VISIBLE);
        // Progress text is set even when hidden; with 3 of 5 done it reads 3/5, and 20 coins show
        // as x20.
        progressText.setText((data.getCurrentCount() + "/" + data.getNeedCount()));
    }

}
