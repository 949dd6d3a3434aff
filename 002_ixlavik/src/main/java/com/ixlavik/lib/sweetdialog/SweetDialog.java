/*
 * Builds a modal Android dialog whose body switches between a plain, error, success or warning
 * look, a spinner with an optional progress bar, up to four labeled text inputs, and a result
 * panel shown after a spinner phase. Every public setter stores its value in a field and also
 * applies it to the matching view once onCreate has inflated the layout; onCreate applies all
 * stored fields once, so setters work before or after show(). Showing runs the modal-in and type
 * animations from onStart. cancel() and dismissWithAnimation both start an out-animation first,
 * and only the end of that animation calls the platform cancel or dismiss.
 */
package com.ixlavik.lib.sweetdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Implements View.OnClickListener itself so one onClick routes all four buttons by view id.
 */
public class SweetDialog extends Dialog implements View.OnClickListener {
    /**
     * Type codes used by the constructor, changeAlertType and setProgressResult; the switches only
     * match the other three, so NORMAL_TYPE and any unknown value show no type frame.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;

    /**
     * Updated by changeAlertType even before the views exist, so onCreate can apply the latest
     * value.
     */
    private int mAlertType;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    /**
     * The plain value fields hold the wanted state and are what onCreate reads; the view fields
     * stay null until onCreate runs.
     */
    private String mTitleText;
    private String mContentText;
    private boolean mShowProgressCircle;
    private String mCancelText;
    private String mNeutralText;
    private String mConfirmText;
    private FrameLayout mErrorFrame;
    private FrameLayout mSuccessFrame;
    private FrameLayout mProgressFrame;
    private FrameLayout mWarningFrame;
    private LinearLayout mContentFrame;
    private LinearLayout mButtonsFrame;
    private LinearLayout mResultFrame;
    private SuccessTickView mSuccessTick;
    private ImageView mErrorX;
    private View mSuccessLeftMask;
    private View mSuccessRightMask;
    private Drawable mCustomImgDrawable;
    private ImageView mCustomImage;
    private TextView mResultTextView;
    private Button mResultOkButton;
    private Button mConfirmButton;
    private Button mNeutralButton;
    private Button mCancelButton;
    private LinearLayout mLayoutInput1;
    private TextView mTextViewInput1;
    private EditText mEditViewInput1;
    private LinearLayout mLayoutInput2;
    private TextView mTextViewInput2;
    private EditText mEditViewInput2;
    private LinearLayout mLayoutInput3;
    private TextView mTextViewInput3;
    private EditText mEditViewInput3;
    private LinearLayout mLayoutInput4;
    private TextView mTextViewInput4;
    private EditText mEditViewInput4;
    private ProgressBar mProgressBar;
    private LinearLayout mProgressBarFrame;
    private TextView mProgressBarTextView;
    /**
     * True while the spinner is shown through showProgressCircle; onKeyDown then swallows the back
     * key. setProgressResult and restoreProgressResult clear it.
     */
    private boolean mDisableClose;
    private String mTitleInput1;
    private String mValueInput1;
    private String mTitleInput2;
    private String mValueInput2;
    private String mTitleInput3;
    private String mValueInput3;
    private String mTitleInput4;
    private String mValueInput4;
    /**
     * -1 means no progress bar; a value of 0 or more shows the bar, both in onCreate and in
     * setProgressBar.
     */
    private int mProgressPosition = -1;
    private int mProgressSecondPosition;
    private String mProgressBarText;

    /**
     * Loaded once in the constructor; the same instances are restarted on every show, close and
     * type change.
     */
    private Animation mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private Animation mSuccessBowAnim;
    private ProgressHelper mProgressHelper;
    /**
     * Set by dismissWithAnimation and read when the modal-out animation ends, to pick the platform
     * cancel, which also notifies a cancel listener, or a plain dismiss.
     */
    private boolean mCloseFromCancel;
    /**
     * Stays null until onCreate, and changeAlertType uses that null as the sign that the views are
     * not built yet.
     */
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    /**
     * A null listener means the matching button closes the dialog with animation.
     */
    private OnClickListener mCancelClickListener;
    private OnClickListener mConfirmClickListener;
    private OnClickListener mNeutralClickListener;
    private OnCreateListener mOnCreateListener;
    /**
     * Called by the result OK button after restoreProgressResult; may be null.
     */
    private OnClickListener mResultOkClickListener;

    /**
     * Setting one of these on a button replaces the default close-on-click, so the listener must
     * dismiss the dialog itself if it should close.
     */
    public interface OnClickListener {
        void onClick(SweetDialog sweetDialog);

    }

    /**
     * Called from onCreate after all views are looked up but before the stored fields are applied,
     * so it can reach the views through the getters.
     */
    public interface OnCreateListener {
        void onCreate(SweetDialog sweetDialog);

    }

    public SweetDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    /**
     * The back key may cancel through setCancelable(true), but a touch outside may not. All
     * animations are loaded here and reused for the life of the dialog.
     */
    public SweetDialog(Context context, int alertType) {
        super(context, R.style.sweetdialog_alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mProgressHelper = new ProgressHelper(context);
        mAlertType = alertType;
        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.sweetdialog_error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweetdialog_error_x_in);
        // On API 10 and lower the first AlphaAnimation child is removed from the error-X set, so
        // there the X animates without that fade; the loop stops at the first match, and idx
        // equals the size when there is none, which skips the removal.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            List<Animation> childAnims = mErrorXInAnim.getAnimations();
            int idx = 0;
            for (; idx < childAnims.size(); idx++) {
                if (childAnims.get(idx) instanceof AlphaAnimation) {
                    break;
                }
            }
            if (idx < childAnims.size()) {
                childAnims.remove(idx);
            }
        }
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.sweetdialog_success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweetdialog_success_mask_layout);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweetdialog_modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweetdialog_modal_out);
        // Turns the end of the slide-out into the real close, so the window stays open until the
        // animation finishes.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the content at the end of the exit; onStart makes it visible again if the
                // dialog is shown later. The close itself is posted to run after this callback
                // returns.
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calls the superclass methods directly because this class overrides
                        // cancel() to animate, so calling cancel() here would start the
                        // out-animation again instead of closing.
                        if (mCloseFromCancel) {
                            SweetDialog.super.cancel();
                        } else {
                            SweetDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Drives the window alpha from 1 at the start to 0 at the end, e.g. 0.5 halfway through
        // the 120 ms; it transforms no view, so the view it is started on only serves to run it.
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                wlp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    /**
     * Looks up every view, runs the create listener, then copies each stored field into its view;
     * a text view or button is only made visible for a non-null value, so a null leaves the
     * layout's own visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweetdialog_layout);
        // The content view under the decor view is what the modal animations move and hide;
        // assigning it also marks the views as built for changeAlertType.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mContentTextView = (TextView) findViewById(R.id.content_text);
        mErrorFrame = (FrameLayout) findViewById(R.id.error_frame);
        mErrorX = (ImageView) mErrorFrame.findViewById(R.id.error_x);
        mSuccessFrame = (FrameLayout) findViewById(R.id.success_frame);
        mProgressFrame = (FrameLayout) findViewById(R.id.progress_dialog);
        mProgressBarFrame = (LinearLayout) findViewById(R.id.progress_bar_dialog);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBarTextView = (TextView) findViewById(R.id.progressbar_text);
        mContentFrame = (LinearLayout) findViewById(R.id.contentFrame);
        mButtonsFrame = (LinearLayout) findViewById(R.id.buttons);
        mResultFrame = (LinearLayout) findViewById(R.id.resultFrame);
        mResultTextView = (TextView) findViewById(R.id.result_text);
        mResultOkButton = (Button) findViewById(R.id.result_ok_button);
        mSuccessTick = (SuccessTickView) mSuccessFrame.findViewById(R.id.success_tick);
        mSuccessLeftMask = mSuccessFrame.findViewById(R.id.mask_left);
        mSuccessRightMask = mSuccessFrame.findViewById(R.id.mask_right);
        mCustomImage = (ImageView) findViewById(R.id.custom_image);
        mWarningFrame = (FrameLayout) findViewById(R.id.warning_frame);
        mConfirmButton = (Button) findViewById(R.id.confirm_button);
        mNeutralButton = (Button) findViewById(R.id.neutral_button);
        mCancelButton = (Button) findViewById(R.id.cancel_button);
        mProgressHelper.setProgressWheel((ProgressWheel) findViewById(R.id.progressWheel));
        mConfirmButton.setOnClickListener(this);
        mNeutralButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mResultOkButton.setOnClickListener(this);
        mLayoutInput1 = (LinearLayout) findViewById(R.id.input1);
        mTextViewInput1 = (TextView) findViewById(R.id.text_input1);
        mEditViewInput1 = (EditText) findViewById(R.id.edit_input1);
        mLayoutInput2 = (LinearLayout) findViewById(R.id.input2);
        mTextViewInput2 = (TextView) findViewById(R.id.text_input2);
        mEditViewInput2 = (EditText) findViewById(R.id.edit_input2);
        mLayoutInput3 = (LinearLayout) findViewById(R.id.input3);
        mTextViewInput3 = (TextView) findViewById(R.id.text_input3);
        mEditViewInput3 = (EditText) findViewById(R.id.edit_input3);
        mLayoutInput4 = (LinearLayout) findViewById(R.id.input4);
        mTextViewInput4 = (TextView) findViewById(R.id.text_input4);
        mEditViewInput4 = (EditText) findViewById(R.id.edit_input4);
        // Runs before the stored values are applied, so text the listener puts on the title,
        // message or buttons is replaced wherever the matching field is non-null.
        if (null != mOnCreateListener) {
            mOnCreateListener.onCreate(this);
        }
        if (mCustomImgDrawable != null) {
            mCustomImage.setVisibility(View.VISIBLE);
            mCustomImage.setImageDrawable(mCustomImgDrawable);
        }
        if (mTitleText != null) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mTitleText);
        }
        if (mContentText != null) {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText(mContentText);
        }

        if (mCancelText != null) {
            mCancelButton.setVisibility(View.VISIBLE);
            mCancelButton.setText(mCancelText);
        }
        if (mNeutralText != null) {
            mNeutralButton.setVisibility(View.VISIBLE);
            mNeutralButton.setText(mNeutralText);
        }
        if (mConfirmText != null) {
            mConfirmButton.setVisibility(View.VISIBLE);
            mConfirmButton.setText(mConfirmText);
        }
        // An input row is shown only when its title is set; a null value keeps whatever the
        // EditText already holds.
        if (mTitleInput1 != null) {
            mLayoutInput1.setVisibility(View.VISIBLE);
            mTextViewInput1.setText(mTitleInput1);
            if (mValueInput1 != null) {
                mEditViewInput1.setText(mValueInput1);
            }
        }
        if (mTitleInput2 != null) {
            mLayoutInput2.setVisibility(View.VISIBLE);
            mTextViewInput2.setText(mTitleInput2);
            if (mValueInput2 != null) {
                mEditViewInput2.setText(mValueInput2);
            }
        }
        if (mTitleInput3 != null) {
            mLayoutInput3.setVisibility(View.VISIBLE);
            mTextViewInput3.setText(mTitleInput3);
            if (mValueInput3 != null) {
                mEditViewInput3.setText(mValueInput3);
            }
        }
        if (mTitleInput4 != null) {
            mLayoutInput4.setVisibility(View.VISIBLE);
            mTextViewInput4.setText(mTitleInput4);
            if (mValueInput4 != null) {
                mEditViewInput4.setText(mValueInput4);
            }
        }
        // The spinner and the content-plus-buttons area are exclusive: one is shown and the other
        // hidden.
        if (mShowProgressCircle) {
            mProgressFrame.setVisibility(View.VISIBLE);
            mContentFrame.setVisibility(View.GONE);
            mButtonsFrame.setVisibility(View.GONE);
        } else {
            mProgressFrame.setVisibility(View.GONE);
            mContentFrame.setVisibility(View.VISIBLE);
            mButtonsFrame.setVisibility(View.VISIBLE);
        }
        if (mProgressPosition >= 0) {
            mProgressBarFrame.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(mProgressPosition);
            mProgressBar.setSecondaryProgress(mProgressSecondPosition);
        } else {
            mProgressBarFrame.setVisibility(View.GONE);
        }
        if (mProgressBarText != null) {
            mProgressBarTextView.setVisibility(View.VISIBLE);
            mProgressBarTextView.setText(mProgressBarText);
        }
        //デフォルト表示
        changeAlertType(mAlertType, true);
    }

    /**
     * Returns every type-specific view to a neutral look before a type switch: the icon and type
     * frames are hidden, both colored buttons go back to blue, the confirm button is made visible
     * whatever its text, and running icon animations are stopped so the next one starts clean.
     */
    private void restore() {
        mCustomImage.setVisibility(View.GONE);
        mErrorFrame.setVisibility(View.GONE);
        mSuccessFrame.setVisibility(View.GONE);
        mWarningFrame.setVisibility(View.GONE);
        mProgressFrame.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.VISIBLE);
        mNeutralButton.setBackgroundResource(R.drawable.sweetdialog_blue_button_background);
        mConfirmButton.setBackgroundResource(R.drawable.sweetdialog_blue_button_background);
        mErrorFrame.clearAnimation();
        mErrorX.clearAnimation();
        mSuccessTick.clearAnimation();
        mSuccessLeftMask.clearAnimation();
        mSuccessRightMask.clearAnimation();
    }

    /**
     * Plays the entrance animation for mAlertType; NORMAL_TYPE and WARNING_TYPE have none. Called
     * from onStart and after a runtime type change.
     */
    private void playAnimation() {
        if (mAlertType == ERROR_TYPE) {
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX.startAnimation(mErrorXInAnim);
        } else if (mAlertType == SUCCESS_TYPE) {
            mSuccessTick.startTickAnim();
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    /**
     * Same as playAnimation() but for a given type, used by setProgressResult, which shows a
     * result look without changing mAlertType.
     */
    private void playAnimation(int type) {
        if (type == ERROR_TYPE) {
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX.startAnimation(mErrorXInAnim);
        } else if (type == SUCCESS_TYPE) {
            mSuccessTick.startTickAnim();
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    /**
     * Before onCreate only the type is stored, and onCreate applies it with fromCreate true; that
     * path skips restore because the views are fresh and skips the animation because onStart plays
     * it.
     */
    private void changeAlertType(int alertType, boolean fromCreate) {
        mAlertType = alertType;
        // call after created views
        if (mDialogView != null) {
            if (!fromCreate) {
                // restore all of views state before switching alert type
                restore();
            }
            // For WARNING_TYPE the confirm button turns red, which restore undoes on the next
            // switch.
            switch (mAlertType) {
                case ERROR_TYPE:
                    mErrorFrame.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS_TYPE:
                    mSuccessFrame.setVisibility(View.VISIBLE);
                    // Uses the first two children of the loaded mask set, one per mask, so that
                    // resource must hold at least two animations.
                    mSuccessLeftMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(0));
                    mSuccessRightMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(1));
                    break;
                case WARNING_TYPE:
                    mConfirmButton.setBackgroundResource(R.drawable.sweetdialog_red_button_background);
                    mWarningFrame.setVisibility(View.VISIBLE);
                    break;
            }
            if (!fromCreate) playAnimation();
        }
    }

    /**
     * Returns the type last passed in, even before the dialog is shown.
     */
    public int getAlerType() {
        return mAlertType;
    }

    /**
     * Once the dialog is shown, this resets the previous look, applies the new one and plays its
     * animation; e.g. going from SUCCESS_TYPE to ERROR_TYPE hides the success frame, shows the
     * error frame and runs the frame and X animations.
     */
    public void changeAlertType(int alertType) {
        changeAlertType(alertType, false);
    }

    /**
     * Undoes what an earlier animated close left behind, the content set to GONE and the window
     * alpha faded to 0, so a dialog shown again appears fully; then it runs the modal-in and type
     * animations.
     */
    @Override
    protected void onStart() {
        mDialogView.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.alpha = 1;
        getWindow().setAttributes(wlp);
        mDialogView.startAnimation(mModalInAnim);
        playAnimation();
    }

    /**
     * While the spinner lock is on, the back key returns false without reaching the superclass, so
     * the dialog's usual back handling does not run for it; other keys, and the back key when
     * unlocked, go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mDisableClose) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancellation, including from the back key while cancelable, is routed to the animated close;
     * the platform cancel runs only when the out-animation ends.
     */
    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * Same animation as cancel(), but it ends in dismiss, so cancel listeners are not notified.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(false);
    }

    /**
     * Starts the window fade on the confirm button and the slide-out on the content together; the
     * close happens in the modal-out listener set in the constructor. Needs the views from
     * onCreate.
     */
    private void dismissWithAnimation(boolean fromCancel) {
        mCloseFromCancel = fromCancel;
        mConfirmButton.startAnimation(mOverlayOutAnim);
        mDialogView.startAnimation(mModalOutAnim);
    }

    /**
     * Each of the three action buttons calls its listener if one is set and otherwise closes with
     * animation. The result OK button never closes the dialog: it first brings back the content
     * view, then calls its optional listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(SweetDialog.this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(SweetDialog.this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.neutral_button) {
            if (mNeutralClickListener != null) {
                mNeutralClickListener.onClick(SweetDialog.this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.result_ok_button) {
            restoreProgressResult();
            if (mResultOkClickListener != null) {
                mResultOkClickListener.onClick(SweetDialog.this);
            }
        }
    }

    /**
     * Only useful before the dialog is first shown, since the listener is only called from
     * onCreate.
     */
    public SweetDialog setOnCreateListener(OnCreateListener onCreateListener) {
        mOnCreateListener = onCreateListener;
        return this;
    }

    /**
     * Like the other view getters, this returns null until onCreate has run.
     */
    public ImageView getIconView() {
        return mCustomImage;
    }

    /**
     * Stores the drawable for onCreate and shows it when the view exists; null hides the icon.
     * restore() hides the icon again on any later type switch.
     */
    public SweetDialog setIcon(Drawable drawable) {
        mCustomImgDrawable = drawable;
        if (mCustomImage != null) {
            if (mCustomImgDrawable != null) {
                mCustomImage.setVisibility(View.VISIBLE);
                mCustomImage.setImageDrawable(mCustomImgDrawable);
            } else {
                mCustomImage.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Loads the drawable from resources and goes through setIcon(Drawable).
     */
    public SweetDialog setIcon(int resourceId) {
        return setIcon(getContext().getResources().getDrawable(resourceId));
    }

    public TextView getTitleView() {
        return mTitleTextView;
    }

    /**
     * An overload beside Dialog's setTitle(CharSequence) that returns this for chaining; null
     * hides the title view.
     */
    public SweetDialog setTitle(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            if (mTitleText != null) {
                mTitleTextView.setText(mTitleText);
                mTitleTextView.setVisibility(View.VISIBLE);
            } else {
                mTitleTextView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Overrides the platform int variant so a resource title goes to the custom title view instead
     * of the window title.
     */
    @Override
    public void setTitle(int resourceId) {
        setTitle(getContext().getResources().getString(resourceId));
    }

    public TextView getMessageView() {
        return mContentTextView;
    }

    /**
     * Same store-then-apply pattern as setTitle; null hides the message.
     */
    public SweetDialog setMessage(String text) {
        mContentText = text;
        if (mContentTextView != null) {
            if (mContentText != null) {
                mContentTextView.setVisibility(View.VISIBLE);
                mContentTextView.setText(mContentText);
            } else {
                mContentTextView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public Button getNegativeButtonView() {
        return mCancelButton;
    }

    /**
     * A null text hides the button; a null listener keeps the default close-on-click.
     */
    public SweetDialog setNegativeButton(String text, OnClickListener listener) {
        mCancelText = text;
        mCancelClickListener = listener;
        if (mCancelButton != null) {
            if (mCancelText != null) {
                mCancelButton.setVisibility(View.VISIBLE);
                mCancelButton.setText(mCancelText);
            } else {
                mCancelButton.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public Button getPositiveButtonView() {
        return mConfirmButton;
    }

    /**
     * Same rules as setNegativeButton, applied to the confirm button.
     */
    public SweetDialog setPositiveButton(String text, OnClickListener listener) {
        mConfirmText = text;
        mConfirmClickListener = listener;
        if (mConfirmButton != null) {
            if (mConfirmText != null) {
                mConfirmButton.setVisibility(View.VISIBLE);
                mConfirmButton.setText(mConfirmText);
            } else {
                mConfirmButton.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public Button getNeutralButtonView() {
        return mNeutralButton;
    }

    /**
     * Same rules as setNegativeButton, applied to the neutral button.
     */
    public SweetDialog setNeutralButton(String text, OnClickListener listener) {
        mNeutralText = text;
        mNeutralClickListener = listener;
        if (mNeutralButton != null) {
            if (mNeutralText != null) {
                mNeutralButton.setVisibility(View.VISIBLE);
                mNeutralButton.setText(mNeutralText);
            } else {
                mNeutralButton.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * This is the area showProgressCircle hides while the spinner is up.
     */
    public LinearLayout getContentFrame() {
        return mContentFrame;
    }

    public TextView getTextViewInput1() {
        return mTextViewInput1;
    }

    public EditText getEditTextInput1() {
        return mEditViewInput1;
    }

    /**
     * Updates the views only when the row, its label and its edit box all exist; a null title
     * hides the row, and a null value leaves the edit box text as it was.
     */
    public SweetDialog setInput1(String title, String value) {
        mTitleInput1 = title;
        mValueInput1 = value;
        if (mLayoutInput1 != null && mTextViewInput1 != null && mEditViewInput1 != null ) {
            if (mTitleInput1 != null) {
                mLayoutInput1.setVisibility(View.VISIBLE);
                mTextViewInput1.setText(mTitleInput1);
                if (mValueInput1 != null) {
                    mEditViewInput1.setText(mValueInput1);
                }
            } else {
                mLayoutInput1.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public TextView getTextViewInput2() {
        return mTextViewInput2;
    }

    public EditText getEditTextInput2() {
        return mEditViewInput2;
    }

    /**
     * Same rules as setInput1, applied to the second row.
     */
    public SweetDialog setInput2(String title, String value) {
        mTitleInput2 = title;
        mValueInput2 = value;
        if (mLayoutInput2 != null && mTextViewInput2 != null && mEditViewInput2 != null ) {
            if (mTitleInput2 != null) {
                mLayoutInput2.setVisibility(View.VISIBLE);
                mTextViewInput2.setText(mTitleInput2);
                if (mValueInput2 != null) {
                    mEditViewInput2.setText(mValueInput2);
                }
            } else {
                mLayoutInput2.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public TextView getTextViewInput3() {
        return mTextViewInput3;
    }

    public EditText getEditTextInput3() {
        return mEditViewInput3;
    }

    /**
     * Same rules as setInput1, applied to the third row.
     */
    public SweetDialog setInput3(String title, String value) {
        mTitleInput3 = title;
        mValueInput3 = value;
        if (mLayoutInput3 != null && mTextViewInput3 != null && mEditViewInput3 != null ) {
            if (mTitleInput3 != null) {
                mLayoutInput3.setVisibility(View.VISIBLE);
                mTextViewInput3.setText(mTitleInput3);
                if (mValueInput3 != null) {
                    mEditViewInput3.setText(mValueInput3);
                }
            } else {
                mLayoutInput3.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public TextView getTextViewInput4() {
        return mTextViewInput4;
    }

    public EditText getEditTextInput4() {
        return mEditViewInput4;
    }

    /**
     * Same rules as setInput1, applied to the fourth row.
     */
    public SweetDialog setInput4(String title, String value) {
        mTitleInput4 = title;
        mValueInput4 = value;
        if (mLayoutInput4 != null && mTextViewInput4 != null && mEditViewInput4 != null ) {
            if (mTitleInput4 != null) {
                mLayoutInput4.setVisibility(View.VISIBLE);
                mTextViewInput4.setText(mTitleInput4);
                if (mValueInput4 != null) {
                    mEditViewInput4.setText(mValueInput4);
                }
            } else {
                mLayoutInput4.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Swaps the spinner in place of content and buttons when the views exist, and sets the
     * back-key lock to match in every case, so showProgressCircle(true) before show() opens a
     * dialog that the back key cannot close.
     */
    public SweetDialog showProgressCircle(boolean showProgressCircle) {
        mShowProgressCircle = showProgressCircle;
        if (mProgressFrame != null && mContentFrame != null && mButtonsFrame != null) {
            if (mShowProgressCircle) {
                mProgressFrame.setVisibility(View.VISIBLE);
                mContentFrame.setVisibility(View.GONE);
                mButtonsFrame.setVisibility(View.GONE);
            } else {
                mProgressFrame.setVisibility(View.GONE);
                mContentFrame.setVisibility(View.VISIBLE);
                mButtonsFrame.setVisibility(View.VISIBLE);
            }
        }
        mDisableClose = showProgressCircle;
        return this;
    }

    public ProgressBar getmProgressBarView() {
        return mProgressBar;
    }

    /**
     * A negative progress hides the bar; e.g. setProgressBar(40, 70) shows the bar at 40 with a
     * secondary 70, and setProgressBar(-1, 0) hides it. Both values go straight to ProgressBar,
     * which limits them to its own range.
     */
    public SweetDialog setProgressBar(int progress, int secondProgress) {
        mProgressPosition = progress;
        mProgressSecondPosition = secondProgress;
        if (mProgressBarFrame != null && mProgressBar != null) {
            if (mProgressPosition >= 0) {
                mProgressBarFrame.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(mProgressPosition);
                mProgressBar.setSecondaryProgress(mProgressSecondPosition);
            } else {
                mProgressBarFrame.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * A null text hides the caption; the caption is shown or hidden apart from the bar itself.
     */
    public SweetDialog setProgressBarText(String text) {
        mProgressBarText = text;
        if (mProgressBarTextView != null) {
            if (mProgressBarText != null) {
                mProgressBarTextView.setVisibility(View.VISIBLE);
                mProgressBarTextView.setText(mProgressBarText);
            } else {
                mProgressBarTextView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Ends a spinner phase: it hides the spinner, shows the frame and animation for the given type
     * without changing mAlertType, and shows the result panel with the message. The back key works
     * again at once. The type frames are used without null checks, so this must only be called
     * after onCreate; content and buttons are not touched, so after a spinner they stay hidden
     * until the OK button is pressed.
     */
    public SweetDialog setProgressResult(int alertType, String message, OnClickListener onResultOkClickListener) {
        mResultOkClickListener = onResultOkClickListener;
        mDisableClose = false;
        if (mProgressFrame != null) {
            mProgressFrame.setVisibility(View.GONE);
        }
        // select result UI
        switch (alertType) {
            case ERROR_TYPE:
                mErrorFrame.setVisibility(View.VISIBLE);
                break;
            case SUCCESS_TYPE:
                mSuccessFrame.setVisibility(View.VISIBLE);
                mSuccessLeftMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(0));
                mSuccessRightMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(1));
                break;
            case WARNING_TYPE:
                mConfirmButton.setBackgroundResource(R.drawable.sweetdialog_red_button_background);
                mWarningFrame.setVisibility(View.VISIBLE);
                break;
        }
        // play animations
        playAnimation(alertType);
        if (mResultFrame != null) {
            mResultFrame.setVisibility(View.VISIBLE);
        }
        if (mResultTextView != null) {
            mResultTextView.setText(message);
        }
        return this;
    }

    /**
     * Reverses setProgressResult: it hides the result panel and all type frames, then
     * showProgressCircle(false) brings back the content and buttons and clears the back-key lock.
     */
    private void restoreProgressResult() {
        // restore visibility
        if (mResultFrame != null) {
            mResultFrame.setVisibility(View.GONE);
        }
        if (mErrorFrame != null) {
            mErrorFrame.setVisibility(View.GONE);
        }
        if (mSuccessFrame != null) {
            mSuccessFrame.setVisibility(View.GONE);
        }
        if (mWarningFrame != null) {
            mWarningFrame.setVisibility(View.GONE);
        }
        showProgressCircle(false);

    }

}
