/*
 * Hosts a multi-step verification flow whose pages sit as children of the fragment's root
 * ViewAnimator. The flow type comes from the arguments, defaulting to REGISTER, and decides the
 * steps. THIRD_AUTH gets none, which sends the user to the welcome screen and finishes the
 * activity; every other type gets a phone-number page followed by a verify-code page. Pages call
 * back through EntranceHost to move forward, go back or finish, and each switch destroys the
 * current page before creating the next one with the passed arguments.
 */
package com.netease.pangu.werewolf.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.login.LoginNavigator;
import com.netease.pangu.werewolf.login.LoginType;
import com.netease.pangu.werewolf.login.entrance.BasePage;
import com.netease.pangu.werewolf.login.entrance.BasePage.PageType;
import com.netease.pangu.werewolf.login.entrance.EntranceHost;
import com.netease.pangu.werewolf.login.entrance.PhoneNumberPage;
import com.netease.pangu.werewolf.login.entrance.VerifyCodePage;
import com.netease.pangu.werewolf.login.util.KeyboardUtils;
import com.netease.pangu.werewolf.login.util.LoginArgs;
import com.netease.pangu.werewolf.login.util.OrderedMap;
import com.netease.pangu.ww.ui.base.BaseActivity;

 public class VerifyFragment extends BaseLoginFragment implements EntranceHost, BackHandler {

    /**
     * Steps are kept in insertion order and keyed by page type; addStep keeps this order aligned
     * with the animator's children.
     */
    private OrderedMap<BasePage.PageType, BasePage> steps = new OrderedMap<>();

    private LoginType loginType;//注册还是登录或者找回密码

    private PageType currentStep;

    private ViewAnimator animator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAnimator(view);
        initFlow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCurrentStep();
    }

    private void initAnimator(View view) {
        // The layout root itself must be a ViewAnimator, or this cast fails.
        animator = (ViewAnimator) view;
    }

    private void initFlow() {
        loginType = LoginArgs.getRegisterType(getArguments());
        if (loginType == null) {
            // With no type in the arguments, the flow runs as REGISTER.
            loginType = LoginType.REGISTER;
        }
        createSteps();
        showCurrentStep(getArguments());
    }

    private void createSteps() {
        if(loginType==null){
            return;
        }
        switch (loginType) {
            case THIRD_AUTH:
                break;
            case LOGIN:
            case REGISTER:
            case MODIFY_PASSWORD:
            case FORGET_PASSWORD:
            default:
                // Order matters: the phone-number page is step 0 and shown first, and the
                // verify-code page follows it.
                addStep(new PhoneNumberPage((BaseActivity) getActivity(), this, animator));
                addStep(new VerifyCodePage((BaseActivity) getActivity(), this, animator));
        }
        // With no steps currentStep stays null; it is then unused because showCurrentStep leaves
        // first.
        currentStep = steps.size() > 0 ? steps.keyAt(0) : null;
    }

    private void addStep(BasePage step) {
        // View and map entry are added together, so index i in steps is always child i of the
        // animator.
        animator.addView(step.getView());
        steps.put(step.getPageType(), step);
    }

    private void showCurrentStep(Bundle args) {
        if (steps == null || steps.size() == 0) {
            LoginNavigator.openWelcome(getContext());
            getActivity().finish();
            return;
        }
        // For example, with steps phone then verify and currentStep on verify, indexOf gives 1 and
        // the animator shows its second child.
        animator.setDisplayedChild(currentStepIndex());
        BasePage page = getCurrentStep();
        if (page != null) {
            // The page gets the bundle passed to this switch; on first display that bundle is the
            // fragment arguments.
            page.onCreate(args);
        }
    }

    private int currentStepIndex() {
        return steps.indexOf(currentStep);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BasePage step = getCurrentStep();
        if (step != null) {
            step.onActivityResult(requestCode, resultCode, data);
        }
    }

    private BasePage getCurrentStep() {
        return steps.get(currentStep);
    }

    @Override
    public Bundle getArguments2() {
        return getArguments();
    }

    public void setStep(PageType step, Bundle args) {
        // The outgoing page is destroyed and the keyboard hidden before the new step is shown.
        releaseCurrentStep();
        currentStep = step;
        showCurrentStep(args);
    }


    @Override
    public void navigateTo(PageType step, Bundle args) {
        // Moving on from the last step does nothing here; leaving the flow goes through
        // onLoginFinished instead.
        if (!steps.isLast(step)) {
            PageType next = nextStepOf(step);
            setStep(next, args);
        }
    }

    @Override
    public LoginType getLoginMode() {
        return loginType;
    }

    @Override
    public void onLoginFinished() {
        getActivity().finish();
        LoginNavigator.openHome(getContext());
    }

    @Override
    public void navigateBack(PageType from, Bundle args) {
        // From the first step, back leaves the flow through the activity's own back handling.
        if (steps.isFirst(from)) {
            getActivity().onBackPressed();
        } else {
            PageType previous = previousStepOf(from);
            setStep(previous, args);
        }
    }

    private PageType nextStepOf(PageType step) {
        int index = steps.indexOf(step) + 1;
        // Returns null past the end; navigateTo checks isLast first, so it never passes that null
        // on.
        return index < steps.size() ? steps.keyAt(index) : null;
    }

    private PageType previousStepOf(PageType step) {
        int index = steps.indexOf(step) - 1;
        return index >= 0 ? steps.keyAt(index) : null;
    }

    private void releaseCurrentStep() {
        BasePage page = getCurrentStep();
        if (page != null) {
            // The keyboard is only hidden when a page was actually active.
            page.onDestroy();
            KeyboardUtils.toggleKeyboard(getActivity(), false);
        }
    }

    @Override
    public boolean handleBack() {
        // The page gets the first chance to handle back, then the flow steps back. For example, on
        // the verify page an unhandled back returns to the phone page and reports handled; on the
        // phone page it hides the keyboard and returns false.
        BasePage step = getCurrentStep();
        if (step != null) {
            if (step.handleBack())
                return true;
            if (!steps.isFirst(step.getPageType())) {
                navigateBack(step.getPageType(), null);
                return true;
            }
        }
        KeyboardUtils.toggleKeyboard(getActivity(), false);
        return false;
    }
}
