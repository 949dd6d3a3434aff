/*
 * Builds a user-administration dialog for the bulletin server. It has a username search row above
 * a pull-to-refresh list, and each row shows an account's login details with buttons to change its
 * priority, remove it or reset its password. A search runs on a ThreadQueryUsers worker, which
 * posts an HTTP request and passes the parsed rows back through a main-looper Handler to the
 * list's query-finish listener. Row buttons open SweetDialog prompts, and each confirmed action
 * goes through TaskUserManage. TaskUserManage posts to the management endpoint and, only when the
 * result is 1, calls back to patch listView.listData and refresh the adapter; any other result
 * shows a toast.
 */
package com.ixlavik.modules.bulletin;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andreabaccega.widget.DefaultEditTextValidator;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixlavik.easyprint.R;
import com.ixlavik.lib.pulltorefresh.PullToRefreshListView;
import com.ixlavik.lib.sweetdialog.SweetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinUserManager {
	/**
	 * Set once by the constructor and used by every listener and task for dialogs, string lookups
	 * and toasts.
	 */
	private Context context;
	
    /**
     * Scales by the screen density and truncates toward zero, e.g. 320 dp at density 2.0 gives 640
     * px and 5 dp at density 1.5 gives 7 px.
     */
    private static int dpToPx(Context context, float valueInDp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }
	
	/**
	 * Created in the constructor; its listData is the same list the adapter draws from, so the
	 * click callbacks edit rows by mutating it and then notifying the adapter.
	 */
	private BulletinDatabaseListView listView;
	
	/**
	 * Reads the username from the tag that getView put on the button and asks for confirmation
	 * twice; the second dialog stays open until the server reports success.
	 */
	private OnClickListener remove_user = new OnClickListener() {
		public void onClick(View v) {
			final String username = (String)v.getTag();

			SweetDialog dialog = new SweetDialog(context, SweetDialog.WARNING_TYPE);
			dialog.setTitle(context.getString(R.string.bulletin_usermanager_remove));
			dialog.setMessage(String.format(context.getString(R.string.bulletin_usermanager_remove_confirm), username));
			dialog.setNegativeButton(context.getString(android.R.string.cancel), null);
			dialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
				public void onClick(final SweetDialog sweetDialog) {
					sweetDialog.dismiss();

					// 再次确认
					final SweetDialog dialogConfirm = new SweetDialog(context, SweetDialog.WARNING_TYPE);
					dialogConfirm.setTitle(context.getString(R.string.bulletin_usermanager_remove_reconfirm));
					dialogConfirm.setMessage(String.format(context.getString(R.string.bulletin_usermanager_remove_reconfirm_message), username));
					dialogConfirm.setNegativeButton(context.getString(android.R.string.cancel), null);
					dialogConfirm.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
						public void onClick(final SweetDialog confirmDialog) {
							// 用户管理
				        	new TaskUserManage(new Bulletin.OnFinishListener() {
								public void onFinish(int result) {
									// Matches by username and removes only the first match; the
									// break also stops the index loop from running on after the
									// list has shifted.
									for (int i = 0; i < listView.listData.size(); i++) {
										if (listView.listData.get(i).get("username").toString().contentEquals(username)) {
											listView.listData.remove(i);
											break;
										}
									}
									listView.adapter.notifyDataSetChanged();
									confirmDialog.dismiss();
								}
				        	}).execute(username, "removeUser", "", "", "");
						}
					});
					dialogConfirm.show();
				}
			});
			dialog.show();
		}
	};
	
	/**
	 * The tag has the form "username|priority", so "user1|3" splits into user1 and 3; the pipe is
	 * escaped because split takes a regular expression.
	 */
	private OnClickListener set_priority = new OnClickListener() {
		public void onClick(View v) {
			String[] tagParts = ((String)v.getTag()).split("\\|");
			final String username = tagParts[0];
			final String priority = tagParts[1];
			
			SweetDialog dialog = new SweetDialog(context);
			dialog.setTitle(context.getString(R.string.bulletin_usermanager_set_priority));
			dialog.setInput1(context.getString(R.string.bulletin_usermanager_set_priority_priority), priority);
			dialog.show();
			// Selecting the current value lets typing replace it outright.
			dialog.getEditTextInput1().selectAll();
			dialog.getEditTextInput1().setInputType(InputType.TYPE_CLASS_NUMBER);
			// Local subclass exists only to set the validator's minNumber and maxNumber fields
			// from its constructor.
			class NumberRangeValidator extends DefaultEditTextValidator {
				public NumberRangeValidator(EditText editText, Context context, int min, int max) {
					super(editText, context);
					minNumber = min;
					maxNumber = max;
				}
			}
			// Held in a final array so the anonymous positive-button listener can reach the
			// validator.
			final DefaultEditTextValidator[] validators = new DefaultEditTextValidator[1];
			// Accepts 0 through Bulletin.Priority - 1 inclusive, so if Priority were 10 the
			// allowed values would be 0 to 9.
			validators[0] = new NumberRangeValidator(dialog.getEditTextInput1(), context, 0, Bulletin.Priority - 1);
			validators[0].setTestType(15, context);
			dialog.setNegativeButton(context.getString(android.R.string.cancel), null);
			dialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
				public void onClick(final SweetDialog sweetDialog) {
					// On invalid input nothing is sent; the dialog stays open and focus returns to
					// the field.
					if (!validators[0].testValidity()) {
						sweetDialog.getEditTextInput1().requestFocus();
					} else {
						// Already checked by the validator, so the Integer.valueOf call in the
						// callback receives a number within range.
						final String newPriority = sweetDialog.getEditTextInput1().getText().toString();
			        	new TaskUserManage(new Bulletin.OnFinishListener() {
							public void onFinish(int result) {
								for (int i = 0; i < listView.listData.size(); i++) {
									if (listView.listData.get(i).get("username").toString().contentEquals(username)) {
										// Stored as an Integer; getView reads it back with
										// toString and rebuilds the button tag, so the next edit
										// starts from the new value.
										listView.listData.get(i).remove("priority");
										listView.listData.get(i).put("priority", Integer.valueOf(newPriority));
										break;
									}
								}
								listView.adapter.notifyDataSetChanged();
								sweetDialog.dismiss();
							}
			        	}).execute(username, "", "", "setPriority", newPriority);
					}
				}
			});
		}
	};
	
	/**
	 * Needs one confirmation only; on success the dialog just closes because no displayed field
	 * changes, and on failure it stays open behind TaskUserManage's toast.
	 */
	private OnClickListener reset_password = new OnClickListener() {
		public void onClick(View v) {
			final String username = (String)v.getTag();

			SweetDialog dialog = new SweetDialog(context, SweetDialog.WARNING_TYPE);
			dialog.setTitle(context.getString(R.string.bulletin_usermanager_reset_password));
			dialog.setMessage(String.format(context.getString(R.string.bulletin_usermanager_reset_password_confirm), username));
			dialog.setNegativeButton(context.getString(android.R.string.cancel), null);
			dialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
				public void onClick(final SweetDialog sweetDialog) {
					// 用户管理
		        	new TaskUserManage(new Bulletin.OnFinishListener() {
						public void onFinish(int result) {
							sweetDialog.dismiss();
						}
		        	}).execute(username, "", "resetPassword", "", "");
				}
			});
			dialog.show();
		}
	};
	
	/**
	 * Each row map must hold non-null nickname, username, logintime, loginip and priority values,
	 * since getView calls toString on each one.
	 */
	private class UserListAdapter extends BaseAdapter {
		private Context mContext; // 引用获取它的Context
		private List<Map<String, Object>> listData; // 绑定数据
		private LayoutInflater mInflater; // 声明一个LayoutInflater
		
		public UserListAdapter(Context context, List<Map<String, Object>> listData) {
			super();
			this.mContext = context;
			this.listData = listData;
			this.mInflater = LayoutInflater.from(context); // 创建LayoutInflater
		}

		public int getCount() {
			return listData.size();
		}

		public Object getItem(int position) {
			return listData.get(position);
		}

		/**
		 * Row ids are simply positions, so they shift whenever a row is removed.
		 */
		public long getItemId(int position) {
			return (long)position;
		}

		/**
		 * Caches the row's child views in the row's tag so recycled rows skip the findViewById
		 * lookups.
		 */
		public final class ViewHolder {
			public RoundedImageView image;
			public TextView nickname;
			public TextView username;
			public TextView logintime;
			public TextView loginip;
			public FancyButton priority;
			public FancyButton remove;
			public FancyButton reset_password;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bulletin_userlist_item, null);
				holder.image = (RoundedImageView)convertView.findViewById(R.id.image);
				holder.nickname = (TextView)convertView.findViewById(R.id.nickname);
				holder.username = (TextView)convertView.findViewById(R.id.username);
				holder.logintime = (TextView)convertView.findViewById(R.id.logintime);
				holder.loginip = (TextView)convertView.findViewById(R.id.loginip);
				holder.priority = (FancyButton)convertView.findViewById(R.id.priority);
				holder.remove = (FancyButton)convertView.findViewById(R.id.remove);
				holder.reset_password = (FancyButton)convertView.findViewById(R.id.reset_password);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}

			holder.nickname.setText(listData.get(position).get("nickname").toString());
			holder.username.setText(listData.get(position).get("username").toString());
			holder.logintime.setText(listData.get(position).get("logintime").toString());
			holder.loginip.setText(listData.get(position).get("loginip").toString());
			holder.priority.setText(listData.get(position).get("priority").toString());
			// Tags and listeners are reset on every bind, not only on inflation, because a
			// recycled row must point at the user it now shows.
			holder.reset_password.setTag(listData.get(position).get("username").toString());
			holder.reset_password.setOnClickListener(reset_password);
			holder.remove.setTag(listData.get(position).get("username").toString());
			holder.remove.setOnClickListener(remove_user);
			holder.priority.setTag(listData.get(position).get("username").toString()+"|"+listData.get(position).get("priority").toString());
			holder.priority.setOnClickListener(set_priority);
			// Every missing or failed image falls back to the same default avatar;
			// resetViewBeforeLoading clears a recycled row's old picture while the new one loads.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.bulletin_user_image)
			.showImageForEmptyUri(R.drawable.bulletin_user_image)
			.showImageOnFail(R.drawable.bulletin_user_image)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true) //设置下载的图片是否缓存在内存中
			.cacheOnDisc(false) //设置下载的图片是否缓存在SD卡中
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			// The username is URI-encoded so spaces or symbols survive as a query value.
			String userImageUrl = Bulletin.getBaseUrl()+"user_image.php?user="+Uri.encode(listData.get(position).get("username").toString());
			ImageLoader.getInstance().displayImage(userImageUrl, new ImageViewAware(holder.image, false), options);
			return convertView;
		} 
	}
	
	// 查询用户列表线程
	private class ThreadQueryUsers extends Thread {
		/**
		 * Built when the thread object is created, from the configured base URL.
		 */
		String url = BulletinConfig.baseUrl+"users_get.php";
		
		/**
		 * Paging window sent to the server and echoed back unchanged to the listener along with
		 * the rows.
		 */
		int limit_from;
		int limit_count;
		String keywords;
		
		/**
		 * Filled on the worker thread before the message is posted; the handler then reads it on
		 * the main thread.
		 */
		private List<Map<String, Object>> list;
		private HandlerGetCount handlerGetCount;
		
		public ThreadQueryUsers(String keywords, int limit_from, int limit_count, Bulletin.OnGetRecordsListener onGetRecordsListener) {
			this.keywords = keywords;
			this.limit_from = limit_from;
			this.limit_count = limit_count;
			this.list = new ArrayList<Map<String, Object>>();
			this.handlerGetCount = new HandlerGetCount(onGetRecordsListener);
		}
		
	    /**
	     * Reports 0 when there is no response or on any JSONException, and the server's code
	     * otherwise; rows are collected only when the result is 1.
	     */
	    public void run() {
	    	try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", BulletinConfig.getUsername()));
				params.add(new BasicNameValuePair("password", BulletinConfig.getPassword()));
				params.add(new BasicNameValuePair("keywords", keywords));
				params.add(new BasicNameValuePair("limit_from", ""+limit_from));
				params.add(new BasicNameValuePair("limit_count", ""+limit_count));
				
		        // getting JSON string from URL
	        	BulletinJSONParser jsonParser = new BulletinJSONParser();
	            JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);
	            if (json == null) {
	            	handlerGetCount.sendEmptyMessage(0);
	            } else {
	            	int result = json.getInt("result");
		           	if (result != 1) {
		           		handlerGetCount.sendEmptyMessage(result);
		           	} else {
			           	json.getInt("count");
			           	JSONArray jsonArray = json.getJSONArray("records");
			            for (int i = 0; i < jsonArray.length(); i++) {
			            	JSONObject jsonObject = jsonArray.getJSONObject(i);
			            	// Each record is serialized and reparsed by getMap into a flat map
			            	// whose keys are the record's JSON field names.
			            	list.add(getMap(jsonObject.toString()));
			            }
			            handlerGetCount.sendEmptyMessage(result);
		           	}
	            }
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("", "JSONException:" + e.toString());
				handlerGetCount.sendEmptyMessage(0);
			}
	    }
		/**
		* @Description: JSON到Map
		* @param jsonString
		* @return Map<String, Object>
		*/
		private Map<String, Object> getMap(String jsonString) {
			// Returns null if parsing fails, and the caller adds that null to the list as is.
			Map<String, Object> map = null;
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				@SuppressWarnings("unchecked")
				Iterator<String> keyIter = jsonObject.keys();
	
				map = new HashMap<String, Object>();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					Object value = jsonObject.get(key);
					map.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				map = null;
			}
			return map;
		} 
		private class HandlerGetCount extends Handler {
			private Bulletin.OnGetRecordsListener onGetRecordsListener;
        	
			public HandlerGetCount(Bulletin.OnGetRecordsListener onGetRecordsListener) {
				// Bound to the main looper, so the listener runs on the UI thread whichever thread
				// sends the message.
				super(Looper.getMainLooper());
				this.onGetRecordsListener = onGetRecordsListener;
			}
	
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (onGetRecordsListener != null) {
					// msg.what carries the result code, and limit_from and limit_count come from
					// the enclosing thread so the caller can tell which page arrived.
					onGetRecordsListener.onGetRecords(msg.what, limit_from, limit_count, list);
				}
			}
		}
	}
	
	/**
	* 用户管理
	* 
	* */
	private class TaskUserManage extends AsyncTask<String, String, Integer> {
		/**
		 * Management endpoint, built from the configured base URL when the task object is created.
		 */
		private String url = BulletinConfig.baseUrl+"user_manage.php";

        private Bulletin.OnFinishListener onFinishListener;
		// 用户管理
		public TaskUserManage(Bulletin.OnFinishListener onFinishListener) {
			this.onFinishListener = onFinishListener;
		}
		/**
		 * Arguments are positional: target username, then the removeUser, resetPassword and
		 * setPriority flags, then the new priority. Each caller fills only its own slot, e.g.
		 * removal passes (name, "removeUser", "", "", ""). All five are posted alongside the
		 * stored login.
		 */
		protected Integer doInBackground(String... args) {
	        String username = BulletinConfig.getUsername();
	        String password = BulletinConfig.getPassword();
	        String manageUsername = args[0];
	        String removeUser = args[1];
	        String resetPassword = args[2];
	        String setPriority = args[3];
	        String newPriority = args[4];
	 
	        try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", username));
				params.add(new BasicNameValuePair("password", password));
				params.add(new BasicNameValuePair("manageUsername", manageUsername));
				params.add(new BasicNameValuePair("removeUser", removeUser));
				params.add(new BasicNameValuePair("resetPassword", resetPassword)); 
				params.add(new BasicNameValuePair("setPriority", setPriority));
				params.add(new BasicNameValuePair("newPriority", newPriority));
		        // getting JSON string from URL
	        	BulletinJSONParser jsonParser = new BulletinJSONParser();
	            JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);
	            // Returns 0 for no response or a JSON error, and otherwise passes the server's
	            // result code through unchanged.
	            if (json == null) {
                	return 0;
                } else {
		           	int result = json.getInt("result");
		           	if (result == 1) {
		           		return result;
		           	} else {
		           		return result;
		           	}
	           	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	        return 0;
	    }
	 
	    protected void onPostExecute(Integer result) {
	        // Any code other than 1 becomes a toast through Bulletin.ServerErrorMessage and the
	        // listener is skipped, so a dialog waiting on it stays open.
	        if (result != 1) {
	        	// 显示错误消息
	    		Toast.makeText(context, Bulletin.ServerErrorMessage(result), Toast.LENGTH_SHORT).show();
	        } else {
	        	if (this.onFinishListener != null) {
		        	this.onFinishListener.onFinish(result);
		        }
	        }
	    }
	}
	
	/**
	 * Builds and shows the whole dialog at once. The first query is posted 500 ms later through a
	 * Handler created on the calling thread, which needs a Looper, so the constructor must run on
	 * the UI thread.
	 */
	public BulletinUserManager(Context context) {
		this.context = context;

		SweetDialog dialog = new SweetDialog(context);
		dialog.show();
		dialog.getTitleView().setVisibility(View.GONE);
		LinearLayout layout = dialog.getContentFrame();

		LinearLayout searchLine = new LinearLayout(context);
		layout.addView(searchLine, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		
		TextView text = new TextView(context);
		text.setText(context.getString(R.string.bulletin_login_username));
		text.setTextSize(16);
		text.setTextColor(Color.BLACK);
		text.setPadding(dpToPx(context, 0), dpToPx(context, 0), 0, dpToPx(context, 0));
		searchLine.addView(text, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		
		final EditText editKeywords = new EditText(context);
		searchLine.addView(editKeywords, new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, 1.0f));

		FancyButton buttonSearch = new FancyButton(context);
		buttonSearch.setText(context.getString(android.R.string.search_go));
		buttonSearch.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_light));
		buttonSearch.setFocusBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_dark));
		buttonSearch.setRadius(dpToPx(context, 5));
		buttonSearch.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		searchLine.addView(buttonSearch, layoutParams);

		listView = new BulletinDatabaseListView(new PullToRefreshListView(context));
		// The list gets a fixed height of 320 dp inside the dialog.
		layout.addView(listView.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 320)));
		listView.listView.setBackgroundColor(Color.WHITE);

		// The adapter wraps listView.listData itself, so any change to that list appears after
		// notifyDataSetChanged.
		listView.setAdapter(new UserListAdapter(context, listView.listData));

		listView.setOnQueryListener(new BulletinDatabaseListView.OnQueryListener() {
			// Each query starts a new ThreadQueryUsers, and its result is relayed together with
			// the server error text for that code.
			public void onQeury(String queryStr, int from, int limit, final BulletinDatabaseListView.OnQueryFinishListener onQueryFinishListener) {
				new ThreadQueryUsers(queryStr, from, limit, new Bulletin.OnGetRecordsListener() {
					public void onGetRecords(int result, int from, int limit, List<Map<String, Object>> list) {
						onQueryFinishListener.onQeuryFinish(result, Bulletin.ServerErrorMessage(result), from, limit, list);
					}
			    }).start();
			}
		});
		
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				// The initial load passes empty keywords.
				listView.Query("");
			}
		}, 500);

		buttonSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Sends the field's raw text as the keywords each time the button is tapped.
				listView.Query(editKeywords.getText().toString());
			}
		});
	}
}
