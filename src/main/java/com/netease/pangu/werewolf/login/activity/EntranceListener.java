/*
 * Lets a login fragment ask its host activity to advance, passing arguments in a Bundle.
 */
package com.netease.pangu.werewolf.login.activity;

import android.os.Bundle;

public interface EntranceListener {

    public void onEntrance(Bundle args);

}
