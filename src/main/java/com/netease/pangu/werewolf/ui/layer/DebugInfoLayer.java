/*
 * Debug overlay that rebuilds a text block on every refresh. The text holds a refresh rate, the
 * account id and avatar id, and, once the room has game info, the seat position, role and room id.
 * A button toggles a static flag, readable through isDebugEnabled, that onRefresh applies to the
 * text's visibility. The fps figure counts onRefresh calls, not drawn frames.
 */
package com.netease.pangu.werewolf.ui.layer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.BaseWerewolfService;
import com.netease.pangu.werewolf.sound.ViewComponent;

public class DebugInfoLayer extends ViewComponent {

    private final BaseWerewolfService service;
    private TextView infoText;

    private long frameCount;
    private long lastSampleTime;
    private View toggleButton;
    /**
     * Static, so the toggle is shared by every instance and outlives any single layer.
     */
    private static boolean debugEnabled = false;

    public DebugInfoLayer(BaseWerewolfService service) {
        this.service = service;
    }

    @Override
    protected View onCreateView(Context context, ViewGroup parent) {
        return inflateView(context, parent, R.layout.layer_debug_info);
    }

    @Override
    protected void onBindView(View v) {
        infoText = (TextView) v.findViewById(R.id.layer_debug_info_text);
        toggleButton = v.findViewById(R.id.layer_debug_info_btn);

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugEnabled = !debugEnabled;
            }
        });
    }

    /**
     * Counts calls inside a window that starts at lastSampleTime. A window older than 10 s is
     * restarted with the count reset to 0. On the first call lastSampleTime is 0, so cost exceeds
     * 10000 and a window starts.
     */
    private void countFrame() {
        long now = System.currentTimeMillis();
        long cost = now - lastSampleTime;
        if (cost == 0) {
            lastSampleTime = now;
        } else if (cost > 10000) {
            lastSampleTime = now;
            frameCount = 0;
        } else {
            ++frameCount;
        }
    }

    /**
     * Example: 120 counted calls over a 4000 ms window gives 120*1000/4000 = 30. An elapsed time
     * of 0 returns the raw count, which avoids dividing by zero.
     */
    private long currentFps() {
        long now = System.currentTimeMillis();
        long cost = now - lastSampleTime;
        return cost == 0? frameCount : frameCount * 1000 / cost;
    }

    @Override
    protected void onRefresh() {
        countFrame();

        StringBuilder builder = new StringBuilder();

        builder.append("\n").append("fps:").append(currentFps());
        builder.append("\n").append("accId:").append(service.getAccId());
        builder.append("\n").append("avatarId:").append(service.getRoundId());
        if (service.getRoom()!= null && service.getRoom().getGameInfo() != null) {
            // indexOfAvatar is zero-based, so adding 1 gives the seat number; a not-found result
            // of -1 prints 0.
            builder.append("\n").append("position:").append(service.getRoom().indexOfAvatar(service.getRoundId()) + 1);
            builder.append("\n").append("role:").append(service.getRoom().getMyRole());
            builder.append("\n").append("roomId:").append(service.getRoom().getGameInfo().getId());
        }

        infoText.setText(builder.toString());
        infoText.setVisibility(isDebugEnabled() ? View.VISIBLE : View.GONE);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
