/*
 * Fetches bulletin records from record_get.php on a worker thread and delivers them to a listener
 * on the main thread. One constructor pages through a table by keywords with an offset and count;
 * the other fetches a single record by id. run() posts the query, turns each returned JSON object
 * into a key-value map in list, then sends the result code to HandlerGetCount, which calls the
 * listener with that code, the requested range and the list. The object must be started with
 * start() so the request runs off the main thread.
 */
package com.ixlavik.modules.bulletin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinRecordGet extends Thread {

    private String dbTableName;
    private String keywords;
    private String record_id;
    private int limit_from;
    private int limit_count;

    /**
     * Filled by run() on the worker thread and passed to the listener as the same instance.
     */
    private List<Map<String, Object>> list;

    private HandlerGetCount handlerGetCount;

    private String url = BulletinConfig.baseUrl + "record_get.php";

    public BulletinRecordGet(String dbTableName, String keywords, int limit_from, int limit_count, Bulletin.OnGetRecordsListener onGetRecordsListener) {
        this.dbTableName = dbTableName;
        this.keywords = keywords;
        this.record_id = "";
        this.limit_from = limit_from;
        this.limit_count = limit_count;

        this.list = new ArrayList<Map<String, Object>>();

        this.handlerGetCount = new HandlerGetCount(onGetRecordsListener);
    }

    /**
     * Single-record form: empty keywords and a range of offset 0, count 1.
     */
    public BulletinRecordGet(String dbTableName, String record_id, Bulletin.OnGetRecordsListener onGetRecordsListener) {
        this.dbTableName = dbTableName;
        this.keywords = "";
        this.record_id = record_id;
        this.limit_from = 0;
        this.limit_count = 1;

        this.list = new ArrayList<Map<String, Object>>();

        this.handlerGetCount = new HandlerGetCount(onGetRecordsListener);
    }

    public void run() {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("table", dbTableName));
            params.add(new BasicNameValuePair("keywords", keywords));
            params.add(new BasicNameValuePair("record", record_id));
            // Numbers are sent as strings, e.g. limit_from 20 and limit_count 10 become "20" and
            // "10".
            params.add(new BasicNameValuePair("limit_from", "" + limit_from));
            params.add(new BasicNameValuePair("limit_count", "" + limit_count));

            BulletinJSONParser jsonParser = new BulletinJSONParser();
            JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);

            // msg.what carries the outcome: 0 for no reply or a JSON error, otherwise the server's
            // result code; records are added only when it is 1.
            if (json == null) {
                handlerGetCount.sendEmptyMessage(0);
            } else {
                int result = json.getInt("result");
                if (result != 1) {
                    handlerGetCount.sendEmptyMessage(result);
                } else {
                    json.getInt("count");
                    JSONArray jsonArray = json.getJSONArray("records");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        list.add(getMap(jsonObject.toString()));
                    }
                    // The list is complete before the message is sent, so the listener sees every
                    // parsed record.
                    handlerGetCount.sendEmptyMessage(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handlerGetCount.sendEmptyMessage(0);
        }
    }

    /**
     * Copies each top-level key and value of a JSON object string into a HashMap; nested objects
     * and arrays stay as JSON values. Returns null when the string cannot be parsed.
     */
    private Map<String, Object> getMap(String jsonString)
    {
        JSONObject jsonObject;
        Map<String, Object> valueMap = null;

        try {
            jsonObject = new JSONObject(jsonString);
            Iterator keyIter = jsonObject.keys();

            valueMap = new HashMap();

            while(keyIter.hasNext()){
                String key = (String)keyIter.next();
                Object value = jsonObject.get(key);
                valueMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            valueMap = null;
        }

        return valueMap;
    }

    private class HandlerGetCount extends Handler {

        private Bulletin.OnGetRecordsListener onGetRecordsListener;

        public HandlerGetCount(Bulletin.OnGetRecordsListener onGetRecordsListener) {
            // Bound to the main looper, so handleMessage and the listener run on the main thread
            // whichever thread sends.
            super(Looper.getMainLooper());
            this.onGetRecordsListener = onGetRecordsListener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (onGetRecordsListener != null) {
                // Reports the range the caller asked for, not how many records came back, so list
                // can be shorter or empty.
                onGetRecordsListener.onGetRecords(msg.what, limit_from, limit_count, list);
            }
        }
    }
}
