/*
 * Main creator code dialog with two states: an input state where the user types and submits a
 * code, and a support state that shows the code already supported and offers to stop it. The
 * current state is kept as the submit button's tag, which onClick reads to choose between
 * submitting and opening CreatorCodeAlertFragment. The handler, a CreatorCodeHandler, turns the
 * package's result messages into toasts and into calls to showInputState or showSupportState.
 * CodeInputWatcher and CodeFocusListener read and change the package-visible view fields directly.
 */
package com.netease.nusdk.creatorcode;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nusdk.g.BackKeyListener;
import com.netease.nusdk.usercenter.ResourceUtils;

import java.lang.reflect.Field;

public final class CreatorCodeFragment extends DialogFragment implements View.OnClickListener {
    /**
     * These fields are package-private so the watcher, the focus listener and the handler can
     * reach them; they are set in onCreateView and are null before it runs.
     */
    TextView supportTip;
    TextView supportCode;
    RelativeLayout inputLayout;
    EditText codeInput;
    ImageView cleanButton;
    private RelativeLayout closeButton;
    Button submitButton;
    /**
     * 100 and 101 serve both as the submit button's tag and as handler codes that switch the
     * state; 102 to 105 are handler codes that show a toast, as CreatorCodeHandler's switch shows.
     */
    static final int STATE_INPUT = 100;
    static final int STATE_SUPPORT = 101;
    static final int MSG_SUPPORT_TOAST = 102;
    static final int MSG_STOP_TOAST = 103;
    static final int MSG_INVALID_TOAST = 104;
    static final int MSG_ERROR_TOAST = 105;
    /**
     * Created with the fragment, so it is bound to the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new CreatorCodeHandler(this);

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View view = layoutInflater.inflate(ResourceUtils.getLayoutId(getActivity(), "nusdk_creator_code_fragment"), viewGroup);
        // Transparent, untitled, and not cancelable; key events go to BackKeyListener.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new BackKeyListener(this));
        this.closeButton = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        this.closeButton.setOnClickListener(this);
        this.inputLayout = view.findViewById(ResourceUtils.getResourceId(getActivity(), "creator_code_input"));
        this.codeInput = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_creator_code"));
        this.cleanButton = view.findViewById(ResourceUtils.getResourceId(getActivity(), "creator_code_clean"));
        this.cleanButton.setOnClickListener(this);
        this.supportTip = view.findViewById(ResourceUtils.getResourceId(getActivity(), "current_support_tip"));
        this.supportCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "current_support_code"));
        this.submitButton = view.findViewById(ResourceUtils.getResourceId(getActivity(), "submit"));
        this.submitButton.setOnClickListener(this);
        this.codeInput.addTextChangedListener(new CodeInputWatcher(this));
        this.codeInput.setOnFocusChangeListener(new CodeFocusListener(this));
        // This query runs each time the view is created. Until its answer picks the state
        // (showInputState or showSupportState), the submit button is in the input state.
        this.submitButton.setTag(STATE_INPUT);
        CreatorCodeApi.queryCreatorCode(getActivity(), new OnQueryResultCallback(this));
        return view;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "close")) {
            // Closing dismisses allowing state loss, which matches the state-loss commit that
            // added the fragment.
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "submit")) {
            // The submit button's tag holds the current state: 100 = input, 101 = supporting
            int state = ((Integer) view.getTag()).intValue();
            if (state == STATE_INPUT) {
                // Moving focus to the input frame takes it off the text field so the keyboard can
                // be hidden before the request. The text is then sent as typed, because
                // CodeInputWatcher has already removed its spaces.
                this.inputLayout.setFocusable(true);
                this.inputLayout.setFocusableInTouchMode(true);
                this.inputLayout.requestFocus();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.inputLayout.getWindowToken(), 0);
                CreatorCodeApi.submitCreatorCode(getActivity(), this.codeInput.getText().toString(), new SubmitResultCallback(this));
            } else if (state == STATE_SUPPORT) {
                // Stopping support goes through a confirmation step. The alert gets the displayed
                // code as its 'creatorCode' argument and an AlertConfirmListener, and it is added
                // with the same reflection flags and state-loss commit that CreatorCodeApi.show
                // uses.
                CreatorCodeAlertFragment creatorCodeAlertFragment = new CreatorCodeAlertFragment();
                creatorCodeAlertFragment.listener = new AlertConfirmListener(this);
                Bundle bundle = new Bundle();
                bundle.putString("creatorCode", this.supportCode.getText().toString());
                creatorCodeAlertFragment.setArguments(bundle);
                Activity activity = getActivity();
                try {
                    Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
                    dismissedField.setAccessible(true);
                    dismissedField.set(creatorCodeAlertFragment, false);
                    Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
                    shownByMeField.setAccessible(true);
                    shownByMeField.set(creatorCodeAlertFragment, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragmentTransaction beginTransaction = activity.getFragmentManager().beginTransaction();
                beginTransaction.add(creatorCodeAlertFragment, "NeAlertFragment");
                beginTransaction.commitAllowingStateLoss();
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "creator_code_clean")) {
            // Clearing also fires CodeInputWatcher, which disables submit because the field is now
            // empty.
            this.codeInput.setText("");
            this.cleanButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            // A null token removes every pending callback and message, so none is handled after
            // the fragment is destroyed.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Resets the dialog to the input state with an empty field and a disabled start button tagged
     * STATE_INPUT. The button stays disabled until CodeInputWatcher sees text.
     */
    static void showInputState(CreatorCodeFragment fragment) {
        fragment.supportTip.setVisibility(View.GONE);
        fragment.supportCode.setVisibility(View.GONE);
        fragment.inputLayout.setVisibility(View.VISIBLE);
        fragment.codeInput.setVisibility(View.VISIBLE);
        // Emptying the field fires CodeInputWatcher, which sets the button's background and
        // enabled flag; the button lines after this set the final values.
        fragment.codeInput.setText("");
        fragment.submitButton.setText(ResourceUtils.getString(fragment.getActivity(), "nu_u_creator_code_start_support"));
        fragment.submitButton.setBackgroundResource(ResourceUtils.getDrawableId(fragment.getActivity(), "nusdk_next_step_default"));
        fragment.submitButton.setEnabled(false);
        fragment.submitButton.setTag(STATE_INPUT);
    }

    /**
     * Switches the dialog to the support state for creatorCode. The field is emptied before the
     * button is set, because emptying fires CodeInputWatcher, which disables submit; the lines
     * after it make submit an enabled stop button tagged STATE_SUPPORT.
     */
    static void showSupportState(CreatorCodeFragment fragment, String creatorCode) {
        fragment.supportTip.setVisibility(View.VISIBLE);
        fragment.supportCode.setVisibility(View.VISIBLE);
        fragment.supportCode.setText(creatorCode);
        fragment.inputLayout.setVisibility(View.GONE);
        fragment.codeInput.setVisibility(View.GONE);
        fragment.codeInput.setText("");
        fragment.submitButton.setText(ResourceUtils.getString(fragment.getActivity(), "nu_u_creator_code_stop_support"));
        // A solid color replaces the drawable background; showInputState and the watcher set a
        // drawable again when they run.
        fragment.submitButton.setBackgroundColor(Color.parseColor("#ffe60f28"));
        fragment.submitButton.setEnabled(true);
        fragment.submitButton.setTag(STATE_SUPPORT);
    }
}
