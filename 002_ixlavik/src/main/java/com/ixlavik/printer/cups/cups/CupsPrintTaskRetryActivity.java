/*
 * Shows a small dialog-style screen near the bottom of the display with a job name and error text
 * taken from the launching intent. It records the user's choice in the static CupsPrintTask.Retry:
 * 1 for retry, 0 for cancel. The activity finishes itself as soon as it is paused, stopped or
 * destroyed. Each of those callbacks forces a Retry value of zero or below to 0, so a positive
 * value such as the 1 set by the retry button is kept.
 */
package com.ixlavik.printer.cups.cups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlavik.easyprint.R;

public class CupsPrintTaskRetryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.printer_activity_print_task_retry);

		// Touches outside the window do not close it, so it ends only through a button or a
		// lifecycle callback.
		setFinishOnTouchOutside(false);
		
		//把布局推到页面下部
		this.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = this.getWindow().getAttributes(); 
        // With bottom gravity, y lifts the window 15 dp above the bottom edge.
        params.y = dpToPx(CupsPrintTaskRetryActivity.this,15);
        this.getWindow().setAttributes(params);
		
		//减淡页面背景灰色
		Window window = CupsPrintTaskRetryActivity.this.getWindow();  
		WindowManager.LayoutParams windowParams = window.getAttributes();  
		// A dim of 0.15 keeps the screen behind only lightly greyed.
		windowParams.dimAmount=0.15f;  
		window.setAttributes(windowParams);   
		
		// String concatenation turns a missing extra into the text "null" instead of throwing.
		Intent intent = getIntent();
		((TextView)findViewById(R.id.jobName)).setText("" + intent.getStringExtra("jobName"));
		((TextView)findViewById(R.id.errinfo)).setText("" + intent.getStringExtra("errInfo"));
		
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				CupsPrintTask.Retry = 0;
				CupsPrintTaskRetryActivity.this.finish();
			}
		});
		
		findViewById(R.id.retry).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				CupsPrintTask.Retry = 1;
				CupsPrintTaskRetryActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
        finish();
        // Finishing here means leaving the screen in any way ends the dialog, and the clamp keeps
        // any non-positive Retry at 0.
        if (CupsPrintTask.Retry <= 0)
        	CupsPrintTask.Retry = 0;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		finish();
		if (CupsPrintTask.Retry <= 0)
	       	CupsPrintTask.Retry = 0;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		finish();
		if (CupsPrintTask.Retry <= 0)
	       	CupsPrintTask.Retry = 0;
	}

	/**
	 * Converts with the screen density and truncates to int; at density 2.0, 15 dp gives 30 px.
	 */
	public static int dpToPx(Context context,float dp) 
	{
		 DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		 return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}
}
