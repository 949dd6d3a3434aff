/*
 * Builds and shows a dialog that lists records of the "bug_report" table, searches them, adds a
 * new report, replies to a report, and lets users with a priority of 10 or more delete one. The
 * constructor does all the work: it assembles the views and wires every listener, and the object
 * keeps only the context and the list wrapper that later callbacks need. The upload, reply and
 * delete callbacks edit listView.listData in place and then call notifyDataSetChanged, and
 * BugReportAdapter draws from that same list. A reply is sent through TaskRecordSetDetail, then
 * the record is fetched again and swapped into the list by id. A result code of 1 means success in
 * every callback here.
 */
package com.ixlavik.modules.bulletin;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.DefaultEditTextValidator;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixlavik.easyprint.R;
import com.ixlavik.lib.pulltorefresh.PullToRefreshListView;
import com.ixlavik.lib.sweetdialog.SweetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mehdi.sakout.fancybuttons.FancyButton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinBugReport {
	private Context context;
	private BulletinDatabaseListView listView;

	/**
	 * Converts density-independent pixels to device pixels, with the cast truncating toward zero;
	 * on a screen of density 2.0, 5 dp gives 10 px.
	 */
	private static int dpToPx(Context context, float valueInDp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
	}

	public BulletinBugReport(final Context context) {
		this.context = context;
		final SweetDialog dialog = new SweetDialog(context);
		dialog.setNegativeButton(context.getString(android.R.string.cancel), null);
		dialog.setPositiveButton(context.getString(R.string.bulletin_bug_report_new_bug), new SweetDialog.OnClickListener() {
			@Override
			public void onClick(SweetDialog sweetDialog) {
				// listView is only assigned further down in this constructor, but this callback
				// runs after a button press, by which time it is set. After a successful upload it
				// asks for one record from offset 0 with an empty query, and inserts it at the top
				// only if exactly one comes back.
				new BulletinUpload(context, context.getString(R.string.bulletin_bug_report_new_bug), "bug_report", null, null, 0, null, null, new Bulletin.OnFinishListener() {
					@Override
					public void onFinish(final int result) {
						if (result == 1) {
							Bulletin.recordGet(context, "bug_report", "", 0, 1, new Bulletin.OnGetRecordsListener() {
								@Override
								public void onGetRecords(int result, int from, int limit, List<Map<String, Object>> listRecord) {
									if (result == 1 && listRecord.size() == 1) {
										Map<String, Object> result_item = listRecord.get(0);
										listView.listData.add(0, result_item);
										listView.adapter.notifyDataSetChanged();
									}
								}
							});
						}
					}
				});
			}
		});
		dialog.show();
		dialog.getTitleView().setVisibility(View.GONE);

		LinearLayout layout = dialog.getContentFrame();

		LinearLayout searchLine = new LinearLayout(context);
		layout.addView(searchLine, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView text = new TextView(context);
		text.setText(context.getString(R.string.bulletin_bug_report_search));
		text.setTextSize(16f);
		text.setTextColor(Color.BLACK);
		text.setPadding(dpToPx(context, 0), dpToPx(context, 0), 0, dpToPx(context, 0));
		searchLine.addView(text, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final EditText editKeywords = new EditText(context);
		// A weight of 1 lets the keyword field take whatever width the label and the button leave
		// in the row.
		searchLine.addView(editKeywords, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		FancyButton buttonSearch = new FancyButton(context);
		buttonSearch.setText(context.getString(android.R.string.search_go));
		buttonSearch.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_light));
		buttonSearch.setFocusBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_dark));
		buttonSearch.setRadius(dpToPx(context, 5));
		buttonSearch.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		searchLine.addView(buttonSearch, layoutParams);

		listView = new BulletinDatabaseListView(new PullToRefreshListView(context));
		// The list has a fixed height of 320 dp, so the dialog does not grow with the number of
		// results.
		layout.addView(listView.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 320)));

		listView.listView.setBackgroundColor(Color.WHITE);
		// The adapter is given listView.listData itself, so every later change to that list shows
		// once notifyDataSetChanged is called.
		listView.setAdapter(new BugReportAdapter(context, listView.listData));

		listView.setOnQueryListener(new BulletinDatabaseListView.OnQueryListener() {
			@Override
			public void onQeury(String queryStr, int from, int limit, final BulletinDatabaseListView.OnQueryFinishListener onQueryFinishListener) {
				// Each page request (query text, offset, limit) runs as a BulletinRecordGet on its
				// own thread; the result code is also turned into a message with
				// Bulletin.ServerErrorMessage and handed back with the records.
				new BulletinRecordGet("bug_report", queryStr, from, limit, new Bulletin.OnGetRecordsListener() {
					@Override
					public void onGetRecords(int result, int from, int limit, List<Map<String, Object>> listRecord) {
						onQueryFinishListener.onQeuryFinish(result, Bulletin.ServerErrorMessage(result), from, limit, listRecord);
					}

				}).start();
			}
		});

		// 回复
		listView.listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The record values are cast to String, so id, title and detail must be stored as
				// strings.
				Map<String, Object> item = (Map<String, Object>) parent.getAdapter().getItem(position);
				final String record_id = (String) item.get("id");
				final String title = (String) item.get("title");
				final String detail = (String) item.get("detail");

				final SweetDialog dialog = new SweetDialog(context);
				dialog.setNegativeButton(context.getString(android.R.string.cancel), null);
				dialog.setTitle(context.getString(R.string.bulletin_bug_report_reply));
				// The title field is prefilled with "Re:" plus the original title and is disabled
				// below, so it is only shown, not edited.
				dialog.setInput1(context.getString(R.string.bulletin_bug_report_reply_title), "Re:" + title);
				dialog.setInput2(context.getString(R.string.bulletin_bug_report_reply_detail), "");
				dialog.show();

				int labelWidth = dpToPx(context, 36);
				int inputWidth = dpToPx(context, 220);
				int inputHeight = dpToPx(context, 150);

				dialog.getTextViewInput1().setLayoutParams(new LinearLayout.LayoutParams(labelWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				dialog.getTextViewInput2().setLayoutParams(new LinearLayout.LayoutParams(labelWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				dialog.getTextViewInput1().setTextSize(15f);
				dialog.getTextViewInput2().setTextSize(15f);

				dialog.getEditTextInput1().setLayoutParams(new LinearLayout.LayoutParams(inputWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				dialog.getEditTextInput2().setLayoutParams(new LinearLayout.LayoutParams(inputWidth, inputHeight));
				dialog.getEditTextInput1().setTextSize(14f);
				dialog.getEditTextInput2().setTextSize(14f);

				// These settings make the detail field wrap and grow over many lines, with text
				// starting at the top instead of centred.
				dialog.getEditTextInput2().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
				dialog.getEditTextInput2().setMaxLines(Integer.MAX_VALUE);
				dialog.getEditTextInput2().setHorizontallyScrolling(false);
				dialog.getEditTextInput2().setGravity(Gravity.TOP);

				dialog.getEditTextInput1().setEnabled(false);
				dialog.getEditTextInput1().setBackground(null);
				dialog.getEditTextInput1().setTextColor(Color.BLACK);

				// Both fields get a validator of test type 10 plus a minimum-length rule built
				// from the same length-too-short message.
				final DefaultEditTextValidator validators[] = new DefaultEditTextValidator[2];
				validators[0] = new DefaultEditTextValidator(dialog.getEditTextInput1(), context);
				validators[0].setTestType(10, context);
				validators[1] = new DefaultEditTextValidator(dialog.getEditTextInput2(), context);
				validators[1].setTestType(10, context);

				validators[0].addValidator(new Validator(String.format(context.getString(R.string.bulletin_upload_length_too_short), 6)) {
					@Override
					public boolean isValid(EditText e) {
						// Length is counted in bytes of the default charset, not in characters; in
						// UTF-8 "ab" passes at 2 bytes, while one CJK character counts as 3.
						return e.getText().toString().getBytes().length >= 6;
					}
				});
				validators[1].addValidator(new Validator(String.format(context.getString(R.string.bulletin_upload_length_too_short), 2)) {
					@Override
					public boolean isValid(EditText e) {
						return e.getText().toString().getBytes().length >= 2;
					}
				});

				dialog.setPositiveButton(context.getString(android.R.string.ok), new SweetDialog.OnClickListener() {
					@Override
					public void onClick(SweetDialog sweetDialog) {
						// When the detail is too short the dialog stays open and focus goes back
						// to the detail field.
						if (validators[1].testValidity() == false) {
							dialog.getEditTextInput2().requestFocus();
							return;
						}

						String detailStr = dialog.getEditTextInput2().getText().toString();
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
						String timeStr = simpleDateFormat.format(new Date());
						// The new detail wraps the whole old detail in a blockquote, then adds the
						// nickname in gray and the yyyy-MM-dd date in large text, a line break and
						// the reply. Each further reply therefore nests the earlier text one
						// blockquote deeper, and the adapter restyles those quotes when drawing.
						String newDetail = "<blockquote>" + detail + "</blockquote>" + "<big><font color=#444444>" + Bulletin.Nickname + "</font>  " + timeStr + "</big><br>" + detailStr;

						dialog.showProgressCircle(true);
						new TaskRecordSetDetail(new Bulletin.OnFinishListener() {
							@Override
							public void onFinish(int result) {
								// On failure the dialog stays open and shows the server message as
								// a warning.
								if (result != 1) {
									dialog.setProgressResult(SweetDialog.WARNING_TYPE, Bulletin.ServerErrorMessage(result), new SweetDialog.OnClickListener() {
										@Override
										public void onClick(SweetDialog sweetDialog) {}
									});
									return;
								}
								// On success the single record is fetched again by id so that the
								// list shows the detail as the server stored it.
								Bulletin.recordGetOneRecord(context, "bug_report", record_id, new Bulletin.OnGetRecordsListener() {
									@Override
									public void onGetRecords(int result, int from, int limit, List<Map<String, Object>> listRecord) {
										if (result == 1 && listRecord.size() == 1) {
											Map<String, Object> result_item = listRecord.get(0);

											// A linear scan replaces only the first entry with a
											// matching id; if none matches, the list is left as it
											// is and the dialog still closes.
											for (int i = 0; i < listView.listData.size(); i++) {
												if (((String) listView.listData.get(i).get("id")).contentEquals((String) result_item.get("id"))) {
													listView.listData.set(i, result_item);
													listView.adapter.notifyDataSetChanged();
													break;
												}
											}

											dialog.dismiss();
										} else {
											dialog.setProgressResult(SweetDialog.WARNING_TYPE, Bulletin.ServerErrorMessage(result), new SweetDialog.OnClickListener() {
												@Override
												public void onClick(SweetDialog sweetDialog) {}
											});
											return;
										}
									}
								});
							}
						}).execute(new String[] { "bug_report", record_id, newDetail });
					}
				});
			}
		});

		listView.listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				// The delete menu is built only for users whose Bulletin.Priority is 10 or more;
				// for everyone else the long press does nothing here.
				if (Bulletin.Priority >= 10) {
					Map<String, Object> item = (Map<String, Object>) parent.getAdapter().getItem(pos);
					final String record_id = (String) item.get("id");
					final String record_title = (String) item.get("title");

					// 删除
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					String[] items = { context.getString(R.string.bulletin_bug_report_delete) };
					builder.setTitle(record_title).setItems(items, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									// The delete call is given both the title and the id; on
									// result 1 the first list entry with that id is removed.
									Bulletin.recordDelete(context, "bug_report", record_title, record_id, new Bulletin.OnFinishListener() {
										@Override
										public void onFinish(int result) {
											if (result == 1) {
												for (int i = 0; i < listView.listData.size(); i++) {
													String id = (String) listView.listData.get(i).get("id");
													if (record_id.contentEquals(id)) {
														listView.listData.remove(i);
														listView.adapter.notifyDataSetChanged();
														break;
													}
												}
											}
										}
									});

									break;
								default:
									break;
							}
						}
					});

					AlertDialog dialog = builder.create();
					dialog.show();
				}

				return false;
			}
		});

		// The first, empty query is posted 500 ms after construction, so the list loads once the
		// dialog is already on screen.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.Query("");
			}
		}, 500);

		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each search runs a new query with the typed text as it is, including an empty
				// string.
				listView.Query(editKeywords.getText().toString());
			}
		});
	}

	/**
	 * Sends the stored credentials along with table, record id and new detail as a POST to
	 * record_set_detail.php on a background thread, then hands the server's "result" integer to
	 * the listener on the UI thread. It returns 0 when no JSON comes back or when "result" cannot
	 * be read.
	 */
	protected class TaskRecordSetDetail extends AsyncTask<String, String, Integer> {
		private String url = BulletinConfig.baseUrl + "record_set_detail.php";
		private Bulletin.OnFinishListener onFinishListener;

		public TaskRecordSetDetail(Bulletin.OnFinishListener listener) {
			onFinishListener = listener;
		}

		@Override
		protected Integer doInBackground(String... args) {
			String username = BulletinConfig.getUsername();
			String password = BulletinConfig.getPassword();
			String tablename = args[0];
			String record_id = args[1];
			String detail = args[2];

			int result = 0;

			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", username));
				params.add(new BasicNameValuePair("password", password));

				params.add(new BasicNameValuePair("table", tablename));
				params.add(new BasicNameValuePair("record_id", record_id));
				params.add(new BasicNameValuePair("detail", detail));

				BulletinJSONParser jsonParser = new BulletinJSONParser();

				JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);
				if (json == null) {
					return 0;
				}

				// The credentials are saved again after any JSON reply, whatever its result value.
				BulletinConfig.saveUserPassword(username, password);

				result = json.getInt("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The listener may be null; the task then runs without reporting back.
			if (onFinishListener != null) {
				onFinishListener.onFinish(result);
			}
		}
	}

	/**
	 * Adapter over the shared record list whose item id is the position. Each row shows the title,
	 * "nickname createtime", the HTML detail with its quotes restyled, and an avatar loaded from
	 * user_image.php.
	 */
	private class BugReportAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<Map<String, Object>> listData;

		public final class ViewHolder {
			public TextView title;
			public RoundedImageView creatorImage;
			public TextView creator;
			public TextView detail;
		}

		public BugReportAdapter(Context context, List<Map<String, Object>> listData) {
			this.listData = listData;
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return listData.size();
		}

		public Object getItem(int position) {
			return listData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			BugReportAdapter.ViewHolder holder;

			// A new row is inflated only when no recycled view is given; its child views are
			// cached in a ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.bulletin_bug_report_group, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.detail = (TextView) convertView.findViewById(R.id.detail);
				holder.creatorImage = (RoundedImageView) convertView.findViewById(R.id.creatorImage);
				holder.creator = (TextView) convertView.findViewById(R.id.creator);
				convertView.setTag(holder);
			} else {
				holder = (BugReportAdapter.ViewHolder) convertView.getTag();
			}

			// toString is called on each field, so a record without title, nickname, createtime,
			// detail or username throws a NullPointerException here.
			holder.title.setText(listData.get(position).get("title").toString());
			holder.creator.setText(listData.get(position).get("nickname").toString() + " " + listData.get(position).get("createtime").toString());

			Spannable spannable = (Spannable) Html.fromHtml(listData.get(position).get("detail").toString());
			// Blockquote spans from the HTML are replaced so that quoted earlier text gets a pale
			// yellow background (255, 255, 200) and gray marking.
			CustomQuoteSpan.replaceQuoteSpans(spannable, Color.rgb(255, 255, 200), Color.GRAY, 3.0f, 12.0f);
			holder.detail.setText(spannable, TextView.BufferType.SPANNABLE);

			// The default avatar drawable is shown while loading, for an empty URL and on failure;
			// images are cached in memory only and decoded as RGB_565, at 2 bytes per pixel.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.bulletin_user_image).showImageForEmptyUri(R.drawable.bulletin_user_image).showImageOnFail(R.drawable.bulletin_user_image)
					.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

			// The username is appended to the query string as it is, without encoding.
			String userImageUrl = Bulletin.getBaseUrl() + "user_image.php?user=" + listData.get(position).get("username").toString();

			ImageLoader.getInstance().displayImage(userImageUrl, new ImageViewAware(holder.creatorImage, false), options);

			return convertView;
		}
	}
}
