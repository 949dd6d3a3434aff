/*
 * Shows a dialog for composing a bulletin post (title, detail and an optional attachment) and
 * uploads it to the server in the background. The constructor builds the dialog and dims and
 * disables OK. It then runs the prepare listener on a worker thread, and a Handler re-enables OK
 * and shows the attachment size afterwards. On OK, both fields are validated and an UploadTask
 * posts the form, returning the server's integer result code. A result of 1 dismisses the dialog
 * and notifies the caller; any other code shows an error message, filled for the duplicate codes
 * from fields the task wrote.
 */
package com.ixlavik.modules.bulletin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.DefaultEditTextValidator;
import com.ixlavik.easyprint.R;
import com.ixlavik.lib.sweetdialog.SweetDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class BulletinUpload {
    private Bulletin.OnPrepareListener mOnPrepareListener;
    /**
     * Written by UploadTask on its worker thread and read later in the error branch, only for
     * result codes -10, -11 and -12, which are the only codes that set them.
     */
    private String duplicate_nickname;
    private String duplicate_posttime;
    private String duplicate_title;

    /**
     * The execute arguments are positional: table name, title, detail, then attachment path, which
     * may be null.
     */
    protected class UploadTask extends AsyncTask<String, String, Integer> {
        private Context context;
        private Bulletin.OnFinishListener onFinishListener;
        private String url = BulletinConfig.baseUrl + "record_upload.php";

        public UploadTask(Context context, Bulletin.OnFinishListener _onFinishListener) {
            this.context = context;
            onFinishListener = _onFinishListener;
        }

        @Override
        protected Integer doInBackground(String... values) {
            // Stays 0 when no JSON comes back or "result" is missing; 0 is not 1, so the caller
            // treats it as a failure.
            Integer result = 0;

            // The indices must match the argument order of the execute call in the OK handler.
            String tablename = values[0];
            // The credentials come from BulletinConfig, not from the dialog.
            String username = BulletinConfig.getUsername();
            String password = BulletinConfig.getPassword();
            String title = values[1];
            String detail = values[2];
            String filename = values[3];
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("table", tablename));
                params.add(new BasicNameValuePair("username", username));
                params.add(new BasicNameValuePair("password", password));
                params.add(new BasicNameValuePair("title", title));
                params.add(new BasicNameValuePair("detail", detail));

                BulletinJSONParser jsonParser = new BulletinJSONParser();
                JSONObject json;
                // A null path sends a plain POST; otherwise postWithFile sends the same params
                // along with the file at that path.
                if(filename == null)
                    json = jsonParser.makeHttpRequest(url, "POST", params);
                else
                    json = jsonParser.postWithFile(url, params, filename);
                if (json != null) {
                    // Credentials are saved whenever any JSON arrives, whatever result code it
                    // carries.
                    BulletinConfig.saveUserPassword(username, password);
                    result = json.getInt("result");
                    // duplicate post: server reports the existing record
                    if (result == -12 || result == -11 || result == -10) {
                        duplicate_nickname = json.getString("nickname");
                        duplicate_posttime = json.getString("posttime");
                        duplicate_title = json.getString("title");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (onFinishListener != null)
                onFinishListener.onFinish(result);
        }
    }

    /**
     * Builds and shows the dialog at once. An attachment path adds a third, read-only row. A
     * detailMinLen of 0 makes the detail optional.
     */
    public BulletinUpload(final Context context, String dialogTitle, final String dbTableName, String title, String detail, final int detailMinLen, final String attachment, Bulletin.OnPrepareListener onPrepareListener, final Bulletin.OnFinishListener onFinishListener) {
        mOnPrepareListener = onPrepareListener;
        final SweetDialog dialog = new SweetDialog(context);
        dialog.setNegativeButton(context.getString(android.R.string.cancel), null);
        dialog.setTitle(dialogTitle);
        // Null title or detail become empty strings so the inputs always start with text.
        dialog.setInput1(context.getString(R.string.bulletin_upload_title), title == null ? "" : title);
        dialog.setInput2(context.getString(R.string.bulletin_upload_detail), detail == null ? "" : detail);
        dialog.show();
        // Sizes are in dp and converted per screen; at density 2.0, 36dp gives 72px labels and
        // 220dp gives 440px inputs.
        int labelWidth = dpToPx(context, 36), inputWidth = dpToPx(context, 220);
        dialog.getTextViewInput1().setLayoutParams(new LinearLayout.LayoutParams(labelWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.getTextViewInput2().setLayoutParams(new LinearLayout.LayoutParams(labelWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.getTextViewInput1().setTextSize(15);
        dialog.getTextViewInput2().setTextSize(15);
        dialog.getEditTextInput1().setLayoutParams(new LinearLayout.LayoutParams(inputWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.getEditTextInput2().setLayoutParams(new LinearLayout.LayoutParams(inputWidth, dpToPx(context, 150)));
        dialog.getEditTextInput1().setTextSize(14);
        dialog.getEditTextInput2().setTextSize(14);
        // These settings make the 150dp detail box a wrapping multi-line editor whose text starts
        // at the top.
        dialog.getEditTextInput2().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        dialog.getEditTextInput2().setMaxLines(Integer.MAX_VALUE);
        dialog.getEditTextInput2().setHorizontallyScrolling(false);
        dialog.getEditTextInput2().setGravity(Gravity.TOP);
        if (attachment != null) {
            // Left empty here; the Handler fills in the file size once preparation finishes.
            dialog.setInput3(context.getString(R.string.bulletin_upload_attachment), "");
            dialog.getTextViewInput3().setLayoutParams(new LinearLayout.LayoutParams(labelWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.getTextViewInput3().setTextSize(15);
            dialog.getEditTextInput3().setLayoutParams(new LinearLayout.LayoutParams(inputWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            dialog.getEditTextInput3().setTextSize(14);
            dialog.getEditTextInput3().setEnabled(false);
            dialog.getEditTextInput3().setBackground(null);
        }

        // Index 0 checks the title and index 1 the detail; the OK handler tests them in that
        // order.
        final DefaultEditTextValidator validators[] = new DefaultEditTextValidator[2];
        validators[0] = new DefaultEditTextValidator(dialog.getEditTextInput1(), context);
        validators[0].setTestType(10, context);
        validators[1] = new DefaultEditTextValidator(dialog.getEditTextInput2(), context);
        validators[1].setTestType(10, context);
        validators[0].addValidator(new Validator(String.format(context.getString(R.string.bulletin_upload_length_too_short), 6)) {
            public boolean isValid(EditText editText) {
                // Counts bytes in the default charset, not characters; in UTF-8 two three-byte
                // characters already pass the 6 minimum.
                return editText.getText().toString().getBytes().length >= 6;
            }
        });
        validators[1].addValidator(new Validator(String.format(context.getString(R.string.bulletin_upload_length_too_short), detailMinLen)) {
            public boolean isValid(EditText editText) {
                return editText.getText().toString().getBytes().length >= detailMinLen;
            }
        });
        // Without this, an empty detail would fail validation even when no minimum length is
        // required.
        if (detailMinLen == 0)
            validators[1].setEmptyAllowed(true, context);

        // keep OK disabled until preparation has finished
        dialog.getPositiveButtonView().setEnabled(false);
        Drawable background = dialog.getPositiveButtonView().getBackground();
        // An alpha of 100 out of 255 dims the disabled button; the Handler restores 255.
        background.setAlpha(100);
        dialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
            @Override
            public void onClick(final SweetDialog sweetDialog) {
                // The first failing field takes focus, and no upload starts until both pass.
                if (!validators[0].testValidity()) {
                    dialog.getEditTextInput1().requestFocus();
                    return;
                }
                if (!validators[1].testValidity()) {
                    dialog.getEditTextInput2().requestFocus();
                    return;
                }

                final String title = dialog.getEditTextInput1().getText().toString();
                String detail = dialog.getEditTextInput2().getText().toString();
                // The progress circle stays until UploadTask reports a result.
                dialog.showProgressCircle(true);
                new UploadTask(context, new Bulletin.OnFinishListener() {
                    @Override
                    public void onFinish(int result) {
                        // Only 1 closes the dialog and reaches the caller's listener; other codes
                        // keep the dialog open.
                        if (result == 1) {
                            sweetDialog.dismiss();
                            if (onFinishListener != null)
                                onFinishListener.onFinish(result);
                        } else {
                            String message = Bulletin.ServerErrorMessage(result);
                            // Each duplicate code's message takes a different number of arguments:
                            // -10 takes the post time, -11 adds the title, and -12 also puts the
                            // nickname first.
                            if (result == -10)
                                message = String.format(message, duplicate_posttime);
                            if (result == -11)
                                message = String.format(message, duplicate_posttime, duplicate_title);
                            if (result == -12)
                                message = String.format(message, duplicate_nickname, duplicate_posttime, duplicate_title);
                            dialog.setProgressResult(SweetDialog.ERROR_TYPE, message, new SweetDialog.OnClickListener() {
                                @Override
                                public void onClick(SweetDialog sweetDialog) {
                                    // Acknowledging the error shows the form and both buttons
                                    // again, so the entries can be edited and sent once more.
                                    dialog.getContentFrame().setVisibility(View.VISIBLE);
                                    dialog.getPositiveButtonView().setVisibility(View.VISIBLE);
                                    dialog.getNegativeButtonView().setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }).execute(dbTableName, title, detail, attachment);
            }
        });

        // The Handler is bound to the looper of the thread running the constructor, so this
        // callback runs there rather than on the worker thread.
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (attachment != null) {
                    // A missing file leaves the attachment row empty but still enables OK.
                    File file = new File(attachment);
                    if (file.exists())
                        dialog.setInput3(context.getString(R.string.bulletin_upload_attachment), "[" + formatFileSize(file.length()) + "]");
                }
                Drawable background = dialog.getPositiveButtonView().getBackground();
                background.setAlpha(255);
                dialog.getPositiveButtonView().setEnabled(true);
                // Returning false means the message is reported as not handled by the callback.
                return false;
            }
        });

        // Preparation runs off the calling thread, so a slow onPrepare does not block the dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(mOnPrepareListener != null)
                    mOnPrepareListener.onPrepare();
                // The message is sent even when no prepare listener exists, so OK is always
                // enabled once this thread finishes.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    protected static int dpToPx(Context ctx, float valueInDp) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // applyDimension returns a float, and the cast truncates it; 36dp at density 1.5 is 54px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    protected String formatFileSize(long fileSize) {//转换文件大小
        // "#.00" always prints two decimals and drops a zero integer part, so 0.5 formats as
        // ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // Each tier divides by its own power of 1024; 1536 bytes gives "1.50K", and 1048575 rounds
        // up to "1024.00K" because it is still under the M threshold.
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "K";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
