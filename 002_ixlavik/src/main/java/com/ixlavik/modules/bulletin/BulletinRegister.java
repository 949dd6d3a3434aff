/*
 * Shows a four-field registration form, checks the input locally, submits it to user_register.php
 * and, on success, moves on to login. The constructor sets up the dialog, and once its views exist
 * the OnCreateListener attaches validators to each field. The OK button checks the fields in order
 * and, when all pass, starts TaskRegister with the username, the password passed through
 * BulletinUtils.encrypt, the nickname and the email. If the server reports a taken username,
 * nickname or email, that value is remembered and the field's validator rejects it, so the error
 * appears on the field itself.
 */
package com.ixlavik.modules.bulletin;

import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.DefaultEditTextValidator;
import com.ixlavik.easyprint.R;
import com.ixlavik.lib.sweetdialog.SweetDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinRegister {

    private Context context;

    protected BulletinRegister(final Context context, final Bulletin.OnFinishListener onFinishListener) {

        this.context = context;

        // Indexes follow the inputs: 0 username, 1 password, 2 nickname, 3 email. Entries are
        // filled only in the OnCreateListener, so they are null until the dialog is created. The
        // one-element arrays below let the anonymous callbacks change a value while the variable
        // stays final; each starts empty and is replaced only after a -7, -8 or -9 reply.
        final DefaultEditTextValidator[] validatorInput = new DefaultEditTextValidator[4];
        // Values the server reported as already taken
        final String[] exist_username = new String[]{""};
        final String[] exist_nickname = new String[]{""};
        final String[] exist_email = new String[]{""};

        final SweetDialog dialog = new SweetDialog(context);
        dialog.setIcon(R.drawable.bulletin_register);
        dialog.setTitle(context.getString(R.string.bulletin_register));
        dialog.setInput1(context.getString(R.string.bulletin_register_username),null);
        dialog.setInput2(context.getString(R.string.bulletin_register_password),null);
        dialog.setInput3(context.getString(R.string.bulletin_register_nickname),null);
        dialog.setInput4(context.getString(R.string.bulletin_register_email),null);
        dialog.setOnCreateListener(new SweetDialog.OnCreateListener() {
            @Override
            public void onCreate(SweetDialog sweetDialog) {
                // Test types are passed to the library as given; the validators added below supply
                // the server and length checks.
                validatorInput[0] = new DefaultEditTextValidator(sweetDialog.getEditTextInput1(), context);
                validatorInput[0].setTestType(3,context);
                validatorInput[1] = new DefaultEditTextValidator(sweetDialog.getEditTextInput2(), context);
                validatorInput[1].setTestType(3,context);
                validatorInput[2] = new DefaultEditTextValidator(sweetDialog.getEditTextInput3(), context);
                validatorInput[2].setTestType(10,context);
                validatorInput[3] = new DefaultEditTextValidator(sweetDialog.getEditTextInput4(), context);
                validatorInput[3].setTestType(4,context);

                // Fails once the username equals the value the server last reported as taken;
                // editing it to anything else passes again.
                validatorInput[0].addValidator(new Validator(Bulletin.ServerErrorMessage(-7)) {
                    @Override
                    public boolean isValid(EditText editText) {
                        return !editText.getText().toString().contentEquals(exist_username[0]);
                    }
                });
                validatorInput[0].addValidator(new Validator(String.format(context.getString(R.string.bulletin_register_length_too_short),4)) {
                    @Override
                    public boolean isValid(EditText editText) {
                        // Length is counted in bytes of the platform default charset (UTF-8 on
                        // Android), not in characters, so two characters of three bytes each count
                        // as 6.
                        return editText.getText().toString().getBytes().length >= 4;
                    }
                });
                validatorInput[1].addValidator(new Validator(String.format(context.getString(R.string.bulletin_register_length_too_short),6)) {
                    @Override
                    public boolean isValid(EditText editText) {
                        return editText.getText().toString().getBytes().length >= 6;
                    }
                });
                validatorInput[2].addValidator(new Validator(Bulletin.ServerErrorMessage(-8)) {
                    @Override
                    public boolean isValid(EditText editText) {
                        return !editText.getText().toString().contentEquals(exist_nickname[0]);
                    }
                });
                // Nickname needs at least 6 bytes, the same as the password, while the username
                // needs 4.
                validatorInput[2].addValidator(new Validator(String.format(context.getString(R.string.bulletin_register_length_too_short),6)) {
                    @Override
                    public boolean isValid(EditText editText) {
                        return editText.getText().toString().getBytes().length >= 6;
                    }
                });
                validatorInput[3].addValidator(new Validator(Bulletin.ServerErrorMessage(-9)) {
                    @Override
                    public boolean isValid(EditText editText) {
                        return !editText.getText().toString().contentEquals(exist_email[0]);
                    }
                });
            }
        });
        dialog.setNegativeButton(context.getString(android.R.string.cancel), null);
        dialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
            @Override
            public void onClick(SweetDialog dialog) {
                // Checks fields top to bottom and stops at the first failure, focusing it so its
                // error shows; the request is sent only when all four pass.
                if (!validatorInput[0].testValidity()) {
                    dialog.getEditTextInput1().requestFocus();
                } else if (!validatorInput[1].testValidity()) {
                    dialog.getEditTextInput2().requestFocus();
                } else if (!validatorInput[2].testValidity()) {
                    dialog.getEditTextInput3().requestFocus();
                } else if (!validatorInput[3].testValidity()) {
                    dialog.getEditTextInput4().requestFocus();
                } else {

                    // Keeps the dialog open with a spinner until the server answers.
                    dialog.showProgressCircle(true);

                    new TaskRegister(new Bulletin.OnFinishListener() {
                        @Override
                        public void onFinish(int result) {
                            dialog.showProgressCircle(false);
                            if (result != 1) {
                                // -7, -8 and -9 each name the field that is taken: its current
                                // text is stored as taken and the field re-validated, so its
                                // validator now fails and shows the server message. For example, a
                                // -7 after submitting a username stores that text in
                                // exist_username and focuses input 1.
                                if (result == -7) {
                                    exist_username[0] = dialog.getEditTextInput1().getText().toString();
                                    validatorInput[0].testValidity();
                                    dialog.getEditTextInput1().requestFocus();
                                } else if (result == -8) {
                                    exist_nickname[0] = dialog.getEditTextInput3().getText().toString();
                                    validatorInput[2].testValidity();
                                    dialog.getEditTextInput3().requestFocus();
                                } else if (result == -9) {
                                    exist_email[0] = dialog.getEditTextInput4().getText().toString();
                                    validatorInput[3].testValidity();
                                    dialog.getEditTextInput4().requestFocus();
                                } else {
                                    // Any other failure, including 0 for no reply or a JSON error,
                                    // shows as a short toast and leaves the form open for another
                                    // try.
                                    Toast.makeText(context,Bulletin.ServerErrorMessage(result),Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // On success, login opens without asking, but only when the caller
                                // passed a listener; that listener goes on to BulletinLogin.
                                dialog.dismiss();
                                if (onFinishListener != null) {
                                    new BulletinLogin(context, false, onFinishListener);
                                }
                            }
                        }
                    }).execute(dialog.getEditTextInput1().getText().toString(),
                            BulletinUtils.encrypt(dialog.getEditTextInput2().getText().toString()),
                            dialog.getEditTextInput3().getText().toString(),
                            dialog.getEditTextInput4().getText().toString());
                }
            }
        });
        dialog.show();
        // Set after show(), once the dialog's input views exist, so the password field hides its
        // text.
        dialog.getEditTextInput2().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    private class TaskRegister extends AsyncTask<String, String, Integer> {

        private Bulletin.OnFinishListener onFinishListener;

        private String url = BulletinConfig.baseUrl + "user_register.php";

        public TaskRegister(Bulletin.OnFinishListener onFinishListener) {
            this.onFinishListener = onFinishListener;
        }

        @Override
        protected Integer doInBackground(String... args) {

            int result;

            // Argument order matches the execute call; password is already the output of
            // BulletinUtils.encrypt.
            String username = args[0];
            String password = args[1];
            String nickname = args[2];
            String email = args[3];

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("username", username));
                params.add(new BasicNameValuePair("password", password));
                params.add(new BasicNameValuePair("nickname", nickname));
                params.add(new BasicNameValuePair("email", email));

                BulletinJSONParser jsonParser = new BulletinJSONParser();
                JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);

                if (json == null) {
                    result = 0;
                } else {
                    result = json.getInt("result");
                    // Credentials are stored only on success, as the same strings that were sent.
                    if (result == 1) {
                        BulletinConfig.saveUserPassword(username, password);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = 0;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // AsyncTask runs this on the UI thread, so the callback may update the dialog and show
            // toasts.
            if (onFinishListener != null) {
                onFinishListener.onFinish(result);
            }
        }
    }
}
