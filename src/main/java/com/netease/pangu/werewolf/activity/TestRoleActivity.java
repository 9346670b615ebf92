/*
 * Debug screen that shows RoleDialog for a chosen role in six-player mode: each of the six buttons
 * in activity_test_role maps to one Role and calls selectRole. GameSoundEffects is created and
 * initialized once in onCreate and passed to every dialog as its presenter.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.service.game.GameMode;
import com.netease.pangu.werewolf.service.game.Role;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.sound.GameSoundEffects;
import com.netease.pangu.werewolf.dialog.RoleDialog;
import com.netease.pangu.ww.ui.base.BaseActivity;

public class TestRoleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);

        // Initialized before the layout is set, so it is ready before any button can be tapped.
        presenter = new GameSoundEffects(this);
        presenter.initialize();

        setContentView(R.layout.activity_test_role);

        findViewById(R.id.village).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRole(Role.VILLAGER);
            }
        });
        findViewById(R.id.hunter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRole(Role.HUNTER);
            }
        });
        findViewById(R.id.guard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRole(Role.GUARD);
            }
        });
        findViewById(R.id.pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRole(Role.PROPHET);
            }
        });
        findViewById(R.id.witch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRole(Role.WITCH);
            }
        });
        findViewById(R.id.wolf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRole(Role.WOLF);
            }
        });
    }

    private void selectRole(Role role) {
        // A new DialogManager is built on every click and replaces the field, so each role preview
        // gets its own manager.
        dialogManager = new DialogManager(this);
        RoleDialog roleDialog = new RoleDialog(role, GameMode.SIX, presenter);
        // Shown with code 25000000, the same code the vote result test screen passes.
        dialogManager.showDialogWithCode(roleDialog, 25000000);
    }

    /**
     * Package-private; holds the manager of the most recent role preview and stays null until a
     * button is tapped.
     */
    DialogManager dialogManager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TestRoleActivity.class));
    }

    /**
     * Shared by every RoleDialog opened from this screen, created once in onCreate.
     */
    GameSoundEffects presenter;
}
