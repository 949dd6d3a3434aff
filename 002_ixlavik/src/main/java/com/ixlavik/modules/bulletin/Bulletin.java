/*
 * Exposes the bulletin features as static calls over shared static state: init stores a Context
 * and sets up BulletinConfig, and the login flag, nickname, priority and user image live in public
 * static fields. ServerErrorMessage turns the RESULT_* codes into localized strings from that
 * stored Context, so init must run before it. Login, logout, user configuration and the login step
 * inside upload all report to one listener set through setOnLoginLogoutFinishListener. The
 * remaining calls each build a helper object from the bulletin package and hand it the caller's
 * arguments and listener.
 */
package com.ixlavik.modules.bulletin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.ixlavik.easyprint.R;

import java.util.List;
import java.util.Map;

public class Bulletin {
    // error definitions
    public final static int RESULT_ERROR_LINK = 0;
    /**
     * Success is 1 and the link error is 0, so a zero result is a failure, not success.
     */
    public final static int RESULT_OK = 1;
    public final static int RESULT_ERROR_SERVER = -1;
    public final static int RESULT_ERROR_FAIL = -2;
    public final static int RESULT_ERROR_USER_NOT_EXIST = -3;
    public final static int RESULT_ERROR_PASSWORD = -4;
    public final static int RESULT_ERROR_PRIORITY = -5;
    public final static int RESULT_ERROR_LOGIN = -6;
    public final static int RESULT_ERROR_USERNAME_REGISTERED = -7;
    public final static int RESULT_ERROR_NICKNAME_REGISTERED = -8;
    public final static int RESULT_ERROR_EMAIL_REGISTERED = -9;
    public final static int RESULT_ERROR_UPLOAD_DUPLICATE_TITLE_YOURSELF = -10;
    public final static int RESULT_ERROR_UPLOAD_DUPLICATE_RESOURCE_YOURSELF = -11;
    public final static int RESULT_ERROR_UPLOAD_DUPLICATE_RESOURCE_OTHERUSER = -12;

    /**
     * Read at call time by login, logout, userConfig and upload; it may be null, which logout
     * checks for but login and userConfig pass on unchanged.
     */
    private static OnFinishListener onLoginLogoutFinishListener;
    /**
     * Set only by init and read only by ServerErrorMessage.
     */
    private static Context context;

    public static void init(Context context, String baseUrl) {
        Bulletin.context = context;
        // BulletinConfig is set up before loadUserImage is called on it.
        BulletinConfig.init(context, baseUrl);
        BulletinConfig.loadUserImage();
    }

    /**
     * Starts from the unknown-error text and lets each matching code overwrite it; the codes are
     * all distinct, so at most one branch applies. For example, -4 yields the password error text,
     * while 2 or -13 match nothing and keep the unknown-error text.
     */
    public static String ServerErrorMessage(int result) {
        String error_message = context.getString(R.string.bulletin_server_error_unkown);
        if (result == RESULT_OK) error_message = context.getString(R.string.bulletin_server_ok);
        if (result == RESULT_ERROR_LINK) error_message = context.getString(R.string.bulletin_server_error_link);
        if (result ==  RESULT_ERROR_SERVER) error_message = context.getString(R.string.bulletin_server_error_server);
        if (result == RESULT_ERROR_FAIL) error_message = context.getString(R.string.bulletin_server_error_fail);
        if (result == RESULT_ERROR_USER_NOT_EXIST) error_message = context.getString(R.string.bulletin_server_error_user_not_exist);
        if (result == RESULT_ERROR_PASSWORD) error_message = context.getString(R.string.bulletin_server_error_password);
        if (result == RESULT_ERROR_PRIORITY) error_message = context.getString(R.string.bulletin_server_error_priority);
        if (result == RESULT_ERROR_LOGIN) error_message = context.getString(R.string.bulletin_server_error_login);
        if (result == RESULT_ERROR_USERNAME_REGISTERED) error_message = context.getString(R.string.bulletin_server_error_username_registered);
        if (result ==  RESULT_ERROR_NICKNAME_REGISTERED) error_message = context.getString(R.string.bulletin_server_error_nickname_registered);
        if (result == RESULT_ERROR_EMAIL_REGISTERED) error_message = context.getString(R.string.bulletin_server_error_email_registered);
        if (result ==  RESULT_ERROR_UPLOAD_DUPLICATE_TITLE_YOURSELF) error_message = context.getString(R.string.bulletin_server_error_duplicate_title_yourself);
        if (result ==  RESULT_ERROR_UPLOAD_DUPLICATE_RESOURCE_YOURSELF) error_message = context.getString(R.string.bulletin_server_error_duplicate_resource_yourself);
        if (result ==  RESULT_ERROR_UPLOAD_DUPLICATE_RESOURCE_OTHERUSER) error_message = context.getString(R.string.bulletin_server_error_duplicate_resource_otheruser);

        return error_message;
    }

    public static String getBaseUrl() {
        return BulletinConfig.baseUrl;
    }

    public static void setOnLoginLogoutFinishListener(OnFinishListener onFinishListener) {
        onLoginLogoutFinishListener = onFinishListener;
    }

    /**
     * The listener handed over is whichever one is set when login is called; a later setter call
     * does not reach this login.
     */
    public static void login(Context context, boolean interactive) {
        new BulletinLogin(context, interactive, onLoginLogoutFinishListener);
    }

    public static void logout() {
        // Resets the same static fields that upload relies on, so the next upload goes through
        // login again; image and image_md5 are left as they are.
        LoginSuccess = false;
        Nickname = "";
        Priority = 0;
        BulletinConfig.saveUserPassword("", "");

        if (onLoginLogoutFinishListener != null) {
            onLoginLogoutFinishListener.onFinish(RESULT_OK);
        }
    }

    public static void userConfig(Activity activity) {
        BulletinUserConfig userConfig = new BulletinUserConfig();
        // The fragment is added under an empty tag and then given the activity and the shared
        // listener.
        activity.getFragmentManager().beginTransaction().add(userConfig, "").commit();
        userConfig.config(activity, onLoginLogoutFinishListener);
    }

    /**
     * Gate checked by upload: while it is false, upload asks for an interactive login first.
     */
    public static boolean LoginSuccess = false;
    public static Bitmap image;
    public static String image_md5;
    public static int Priority;
    public static String Nickname;
    /**
     * Returns null for null input. Only the width sets the circle. For a 100x160 bitmap, radius is 50,
     * so the circle is centred at (50, 50) with radius 50. Pixels outside the circle stay
     * transparent in the ARGB_8888 output.
     */
    public static Bitmap circleBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        int radius = bitmap.getWidth() / 2;
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        canvas.drawCircle(radius, radius, radius, paint);

        return outputBitmap;
    }

    public static void upload(final Context context, final String dialogTitle, final String dbTableName, final String title, final String detail,
                              final String attachment, final OnPrepareListener onPrepareListener) {
        // Both paths build the same BulletinUpload with the fixed 20 and a null last argument;
        // only the login step differs.
        if (!LoginSuccess) {
            new BulletinLogin(context, true, new OnFinishListener() {
                @Override
                public void onFinish(int result) {
                    // The shared listener is sent RESULT_OK whatever result the login gave, before
                    // that result is checked.
                    if (onLoginLogoutFinishListener != null) onLoginLogoutFinishListener.onFinish(RESULT_OK);
                    // Upload goes ahead only if the login both reported RESULT_OK and left
                    // LoginSuccess set.
                    if (result != RESULT_OK || !LoginSuccess) return;
                    new BulletinUpload(context, dialogTitle, dbTableName, title, detail,
                            20, attachment, onPrepareListener, null);
                }
            });
        } else {
            new BulletinUpload(context, dialogTitle, dbTableName, title, detail,
                    20, attachment, onPrepareListener, null);
        }
    }

    public static void recordGet(Context context, String dbTableName, String keywords, int from, int recordNum,
                                 OnGetRecordsListener onGetRecordsListener) {
        // Builds a ranged query from keywords, from and recordNum, and calls start() on it
        // straight away.
        new BulletinRecordGet(dbTableName, keywords, from, recordNum, onGetRecordsListener).start();
    }

    public static void recordGetOneRecord(Context context, String dbTableName, String record_id,
                                          OnGetRecordsListener onGetRecordsListener) {
        // Same request type, built from a single record_id instead of keywords and a range.
        new BulletinRecordGet(dbTableName, record_id, onGetRecordsListener).start();
    }

    public static void recordDelete(Context context, String dbTableName, String dialogTitle, String record_id, OnFinishListener onFinishListener) {
        // The created object is not kept, so everything it does must start from its constructor,
        // as with userManager, downloadFile and bugReport below.
        new BulletinRecordDelete(context, dbTableName, dialogTitle, record_id, onFinishListener);
    }

    public static void userManager(Context context) {
        new BulletinUserManager(context);
    }

    public static void downloadFile(Context context, String url, String file, OnFinishListener onFinishListener){
        new BulletinDownload(context, url, file, onFinishListener);
    }

    public static void bugReport(Context context) {
        new BulletinBugReport(context);
    }

    // definitions of interfaces that the programmer must implement with Bulletin

    public interface OnPrepareListener {
        void onPrepare();
    }

    /**
     * In the code shown, logout and the upload login step send RESULT_OK.
     */
    public interface OnFinishListener {
        void onFinish(int result);
    }

    public interface OnGetRecordsListener {
        void onGetRecords(int result, int from, int recordNum, List<Map<String, Object>> records);
    }
}
