/*
 * Logs a user into the bulletin service, either through a dialog asking for username and password
 * or silently with the stored credentials. Both paths run TaskLogin, which posts the credentials
 * and copies the nickname and priority into Bulletin's static fields. It fetches the user image
 * when its md5 differs, then saves the credentials and sets Bulletin.LoginSuccess. The dialog
 * validates both fields first and shows a spinner while the task runs. It then either shows the
 * server's error or closes and passes 1 to the caller.
 */
package com.ixlavik.modules.bulletin;

import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.andreabaccega.widget.DefaultEditTextValidator;
import com.ixlavik.easyprint.R;
import com.ixlavik.lib.sweetdialog.SweetDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BulletinLogin {
  private Context                       context;

  protected BulletinLogin(Context context,
                          boolean showDialog,
                          Bulletin.OnFinishListener onFinishListener) {
    this.context = context;
    if (showDialog) {
      // Filled in the dialog's onCreate callback, where the edit texts exist, and read later by
      // the OK handler.
      final DefaultEditTextValidator[] validatorInput = new DefaultEditTextValidator[2];
      final SweetDialog dialog = new SweetDialog(context);
      dialog.setIcon(R.drawable.bulletin_login);
      dialog.setTitle(context.getString(R.string.bulletin_login));
      dialog.setInput1(context.getString(R.string.bulletin_login_username),
          BulletinConfig.getUsername());
      dialog.setInput2(context.getString(R.string.bulletin_login_password), null);
      dialog.setOnCreateListener(new SweetDialog.OnCreateListener() {
        @Override
        public void onCreate(SweetDialog sweetDialog) {
          validatorInput[0] = new DefaultEditTextValidator(sweetDialog.getEditTextInput1(), context);
          validatorInput[0].setTestType(3, context);
          validatorInput[1] = new DefaultEditTextValidator(sweetDialog.getEditTextInput2(), context);
          validatorInput[1].setTestType(3, context);
        }
      });
      dialog.setNegativeButton(context.getString(android.R.string.cancel), null);
      dialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
        @Override
        public void onClick(SweetDialog dialog) {
          // An invalid field gets focus and nothing is sent; the username is checked before the
          // password.
          if (!validatorInput[0].testValidity()) {
            dialog.getEditTextInput1().requestFocus();
          } else if (!validatorInput[1].testValidity()) {
            dialog.getEditTextInput2().requestFocus();
          } else {
            dialog.showProgressCircle(true);
            // The password passes through BulletinUtils.encrypt before the task runs, and that
            // form is what gets posted and later saved.
            new TaskLogin(new Bulletin.OnFinishListener() {
              @Override
              public void onFinish(final int result) {
                if (result != 1) {
                  // Shows Bulletin.ServerErrorMessage for the code. Confirming it moves focus to
                  // the password for -4 and to the username for -3.
                  dialog.setProgressResult(SweetDialog.ERROR_TYPE,
                      Bulletin.ServerErrorMessage(result),
                      new SweetDialog.OnClickListener() {
                        @Override
                        public void onClick(SweetDialog sweetDialog) {
                          if (result == -4) {
                            dialog.getEditTextInput2().requestFocus();
                          }
                          if (result == -3) {
                            dialog.getEditTextInput1().requestFocus();
                          }
                        }
                      });
                } else {
                  dialog.dismiss();
                  if (onFinishListener != null) {
                    onFinishListener.onFinish(result);
                  }
                }
              }
            }).execute(dialog.getEditTextInput1().getText().toString(),
                BulletinUtils.encrypt(dialog.getEditTextInput2().getText().toString()));
          }
        }
      });
      dialog.setNeutralButton(context.getString(R.string.bulletin_login_register),
          new SweetDialog.OnClickListener() {
        @Override
        public void onClick(SweetDialog dialog) {
          dialog.dismiss();
          // The caller's listener is handed to the registration flow, so that flow's outcome goes
          // to the caller.
          new BulletinRegister(context, onFinishListener);
        }
      });
      dialog.show();
      dialog.getEditTextInput2().setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      // A prefilled username of two or more characters moves focus to the password field.
      if (dialog.getEditTextInput1().getText().toString().length() > 1) {
        dialog.getEditTextInput2().requestFocus();
      }
      // Removes all button padding and fixes the cancel and OK buttons at 72 dp; the register
      // button keeps the width the dialog gives it.
      dialog.getNegativeButtonView().setPadding(0, 0, 0, 0);
      dialog.getPositiveButtonView().setPadding(0, 0, 0, 0);
      dialog.getNeutralButtonView().setPadding(0, 0, 0, 0);
      dialog.getNegativeButtonView().getLayoutParams().width = dpToPx(context, 72);
      dialog.getPositiveButtonView().getLayoutParams().width = dpToPx(context, 72);
    } else {
      // The silent path posts the stored password as is, without calling BulletinUtils.encrypt.
      // With a stored username shorter than 4 characters, no request is made and the listener is
      // not called.
      if (BulletinConfig.getUsername().length() >= 4) {
        new TaskLogin(onFinishListener).execute(BulletinConfig.getUsername(),
            BulletinConfig.getPassword());
      }
    }
  }

  private static int dpToPx(Context context, float valueInDp) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
  }

  /**
   * Runs the login off the main thread and returns the server's result code, or 0 when there is no
   * reply or the JSON cannot be read.
   */
  private class TaskLogin extends AsyncTask<String, String, Integer> {
    private String url = BulletinConfig.baseUrl + "user_login.php";
    private String url_userinfo_get = BulletinConfig.baseUrl + "user_config_get.php";
    private Bulletin.OnFinishListener onFinishListener = null;

    public TaskLogin(Bulletin.OnFinishListener onFinishListener) {
      this.onFinishListener = onFinishListener;
    }

    @Override
    protected Integer doInBackground(String... args) {
      int result = 0;
      String username = args[0];
      String password = args[1];
      try {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        BulletinJSONParser jsonParser = new BulletinJSONParser();
        JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);
        // A null reply from makeHttpRequest counts as result 0, the same as a JSON error.
        if (json == null) {
          return 0;
        }
        result = json.getInt("result");
        if (result != 1) {
          return result;
        }

        // These statics are written before the image step, so a later failure still leaves the new
        // nickname and priority in place.
        Bulletin.Nickname = json.getString("nickname");
        Bulletin.Priority = json.getInt("priority");
        String image_md5  = json.getString("image_md5");
        // 如果md5码没有变, 就不需要下载图片了
        if (!Bulletin.image_md5.contentEquals(image_md5)) {
          BulletinJSONParser userInfoParser = new BulletinJSONParser();
          // The same username and password parameters are posted to the user info endpoint. Its
          // image field is hex text, decoded to bytes before saving.
          JSONObject userInfoJson = userInfoParser.makeHttpRequest(url_userinfo_get, "POST", params);
          if (userInfoJson == null) {
            return 0;
          }
          result = userInfoJson.getInt("result");
          if (result != 1) {
            return result;
          }
          byte[] imageData = BulletinUtils.hex2bin(userInfoJson.getString("image"));
          BulletinConfig.saveUserImage(imageData);
        }
        // Credentials are saved and LoginSuccess is set only after every request above returned
        // result 1.
        BulletinConfig.saveUserPassword(username, password);
        Bulletin.LoginSuccess = true;
      } catch (JSONException e) {
        e.printStackTrace();
        result = 0;
      }
      return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
      if (onFinishListener != null) {
        onFinishListener.onFinish(result.intValue());
      }
    }
  }
}
