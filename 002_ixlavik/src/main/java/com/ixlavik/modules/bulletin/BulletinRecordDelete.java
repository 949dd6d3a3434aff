/*
 * Asks the user twice to confirm removing one bulletin record, then deletes it on the server and
 * reports the outcome. The constructor builds a warning dialog whose OK button opens a second
 * warning dialog; that second OK turns the dialog into a progress view and starts TaskRecordDelete
 * with the table name and record id. The task posts the stored credentials, table and id to
 * record_manage.php in the background. It hands the server's result code back on the UI thread,
 * where 1 closes the dialog and any other code is shown as an error before the caller's listener
 * hears it.
 */
package com.ixlavik.modules.bulletin;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.ixlavik.easyprint.R;
import com.ixlavik.lib.sweetdialog.SweetDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinRecordDelete {

    /**
     * Shows the first dialog as a side effect of construction, so callers only create the object.
     * recordTitle is inserted into both confirmation messages, and onFinishListener may be null.
     */
    protected BulletinRecordDelete(final Context context, final String dbTableName, final String recordTitle, final String recordId, final Bulletin.OnFinishListener onFinishListener) {

        // Alert dialog (confirm)
        final SweetDialog dialog = new SweetDialog(context, SweetDialog.WARNING_TYPE);
        dialog.setTitle(context.getString(R.string.bulletin_delete_remove));
        dialog.setMessage(String.format(context.getString(R.string.bulletin_delete_remove_confirm), recordTitle));
        dialog.setNegativeButton(context.getString(android.R.string.cancel), null);
        dialog.show();
        dialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
            @Override
            public void onClick(SweetDialog sweetDialog) {
                // Closes the first dialog before the reconfirm dialog opens, so only one of them
                // is visible at a time.
                dialog.dismiss();

                // Alert dialog (reconfirm delete record)
                final SweetDialog confirmDialog = new SweetDialog(context, SweetDialog.WARNING_TYPE);
                confirmDialog.setTitle(context.getString(R.string.bulletin_delete_remove_reconfirm));
                confirmDialog.setMessage(String.format(context.getString(R.string.bulletin_delete_remove_reconfirm_message), recordTitle));
                confirmDialog.setNegativeButton(context.getString(android.R.string.cancel), null);
                confirmDialog.show();
                confirmDialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
                    @Override
                    public void onClick(final SweetDialog sweetDialog) {
                        // Reuses the reconfirm dialog as the progress indicator: it switches to
                        // the normal type, hides the message and shows the spinner while the
                        // request runs.
                        sweetDialog.changeAlertType(SweetDialog.NORMAL_TYPE);
                        sweetDialog.getMessageView().setVisibility(View.GONE);
                        sweetDialog.showProgressCircle(true);

                        // Remove record
                        new TaskRecordDelete(new Bulletin.OnFinishListener(){
                            public void onFinish(int result) {
                                // 1 means the record was removed; the dialog closes and the caller
                                // is notified at once.
                                if (result == 1) {
                                    sweetDialog.dismiss();
                                    if (onFinishListener != null) {
                                        onFinishListener.onFinish(result);
                                    }
                                } else {
                                    // Any other code, including 0 for no reply or an unreadable
                                    // reply, turns the spinner into an error with the matching
                                    // message, and the caller is told only after the user closes
                                    // that error.
                                    sweetDialog.setProgressResult(SweetDialog.ERROR_TYPE, Bulletin.ServerErrorMessage(result), new SweetDialog.OnClickListener() {
                                        @Override
                                        public void onClick(SweetDialog sweetDialog) {
                                            sweetDialog.dismiss();
                                            if (onFinishListener != null) {
                                                onFinishListener.onFinish(result);
                                            }
                                        }
                                    });
                                }
                            }
                        }).execute(dbTableName, recordId);
                    }
                });
            }
        });
    }

    protected class TaskRecordDelete extends AsyncTask<String, String, Integer> {

        private Bulletin.OnFinishListener onFinishListener;

        /**
         * Endpoint is built from the shared base URL when each task is created.
         */
        private String url = BulletinConfig.baseUrl + "record_manage.php";

        public TaskRecordDelete(Bulletin.OnFinishListener onFinishListener) {
            this.onFinishListener = onFinishListener;
        }

        @Override
        protected Integer doInBackground(String... args) {

            int result;

            // Credentials come from BulletinConfig, not from the dialog, so a user must already be
            // stored there.
            String username = BulletinConfig.getUsername();
            String password = BulletinConfig.getPassword();
            // Argument order matches the execute call: table name first, then record id.
            String tablename = args[0];
            String record_id = args[1];

            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("username", username));
                params.add(new BasicNameValuePair("password", password));
                params.add(new BasicNameValuePair("table", tablename));
                params.add(new BasicNameValuePair("record_id", record_id));
                // The removeRecord flag selects the delete action on the shared record_manage
                // endpoint.
                params.add(new BasicNameValuePair("removeRecord", "removeRecord"));

                BulletinJSONParser jsonParser = new BulletinJSONParser();
                JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);

                // A null reply is reported as 0, the same code used for a JSON parse failure
                // below.
                if (json == null) {
                    result = 0;
                } else {
                    // Stores the credentials again whenever the server answered, whatever the
                    // result code.
                    BulletinConfig.saveUserPassword(username, password);
                    result = json.getInt("result");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = 0;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // AsyncTask runs this on the UI thread, so the listener may touch the dialogs
            // directly.
            if (onFinishListener != null) {
                onFinishListener.onFinish(result);
            }
        }
    }
}
