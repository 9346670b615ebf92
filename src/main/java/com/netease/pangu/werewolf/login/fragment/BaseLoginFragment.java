/*
 * Base for the login fragments. It holds the EntranceListener presenter set by the host, and an
 * AccountService built in onCreate from the fragment's context.
 */
package com.netease.pangu.werewolf.login.fragment;

import android.os.Bundle;

import com.netease.pangu.werewolf.login.activity.EntranceListener;
import com.netease.pangu.werewolf.service.AccountService;
import com.netease.pangu.ww.ui.base.BaseFragment;

public class BaseLoginFragment extends BaseFragment {
    private EntranceListener presenter;

    public void setPresenter(EntranceListener p) {
        presenter = p;
    }

    public EntranceListener getPresenter() {
        return presenter;
    }

    private AccountService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here because the context exists only once the fragment is attached; before
        // onCreate, getAccountService returns null.
        service = new AccountService(getContext());

    }

    public AccountService getAccountService() {
        return service;
    }

}
