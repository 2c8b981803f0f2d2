/*
 * Shows a fault screen for five groups of indicators, with each group fed by one byte extra from
 * the starting Intent. onCreate inflates failure_details and caches the views in initView. onStart
 * then reads the five bytes and tests a fixed number of low bits in each (2, 6, 3, 2 and 4). A set
 * bit turns its label red and a clear bit gives it the left_list_line colour; the group's image
 * becomes menu04_error when any of its tested bits is set. The back button hands this activity's
 * class to AppManager.finishActivity.
 */
package com.garlenix.hjc.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.hjc.base.BaseActivity;
import com.garlenix.hjc.util.AppManager;
import com.garlenix.hjc.util.ClassUtils;

public class FailureDetailsActivity extends BaseActivity {

	TextView title;

	/**
	 * Labels are named tv_errorG_N for group G, and label N follows bit N-1 of that group's byte,
	 * so tv_error2_1 shows bit 0 of bcar_error2.
	 */
	TextView tv_error1_1;
	TextView tv_error1_2;

	TextView tv_error2_1;
	TextView tv_error2_2;
	TextView tv_error2_3;
	TextView tv_error2_4;
	TextView tv_error2_5;
	TextView tv_error2_6;

	TextView tv_error3_1;
	TextView tv_error3_2;
	TextView tv_error3_3;

	TextView tv_error4_1;
	TextView tv_error4_2;

	TextView tv_error5_1;
	TextView tv_error5_2;
	TextView tv_error5_3;
	TextView tv_error5_4;

	/**
	 * One status image per group, switched between menu04_error and menu04_no_error.
	 */
	ImageView car_error1_img;
	ImageView car_error2_img;
	ImageView car_error3_img;
	ImageView car_error4_img;
	ImageView car_error5_img;

	Button back;

	/**
	 * Colour for a clear bit; it is loaded in onStart before any label is coloured, so the initial
	 * 0 is never applied.
	 */
	int color = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.failure_details);
		initView();
	}

	/**
	 * Must run before onStart, which uses these fields without null checks; each cast must match
	 * the view type in failure_details.
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		tv_error1_1 = (TextView) findViewById(R.id.tv_error1_1);
		tv_error1_2 = (TextView) findViewById(R.id.tv_error1_2);
		tv_error2_1 = (TextView) findViewById(R.id.tv_error2_1);
		tv_error2_2 = (TextView) findViewById(R.id.tv_error2_2);
		tv_error2_3 = (TextView) findViewById(R.id.tv_error2_3);
		tv_error2_4 = (TextView) findViewById(R.id.tv_error2_4);
		tv_error2_5 = (TextView) findViewById(R.id.tv_error2_5);
		tv_error2_6 = (TextView) findViewById(R.id.tv_error2_6);
		tv_error3_1 = (TextView) findViewById(R.id.tv_error3_1);
		tv_error3_2 = (TextView) findViewById(R.id.tv_error3_2);
		tv_error3_3 = (TextView) findViewById(R.id.tv_error3_3);
		tv_error4_1 = (TextView) findViewById(R.id.tv_error4_1);
		tv_error4_2 = (TextView) findViewById(R.id.tv_error4_2);
		tv_error5_1 = (TextView) findViewById(R.id.tv_error5_1);
		tv_error5_2 = (TextView) findViewById(R.id.tv_error5_2);
		tv_error5_3 = (TextView) findViewById(R.id.tv_error5_3);
		tv_error5_4 = (TextView) findViewById(R.id.tv_error5_4);

		car_error1_img = (ImageView) findViewById(R.id.car_error1_img);
		car_error2_img = (ImageView) findViewById(R.id.car_error2_img);
		car_error3_img = (ImageView) findViewById(R.id.car_error3_img);
		car_error4_img = (ImageView) findViewById(R.id.car_error4_img);
		car_error5_img = (ImageView) findViewById(R.id.car_error5_img);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

	}

	/**
	 * Runs each time the screen becomes visible, so the indicators are recomputed from the Intent
	 * on every return, not only once.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		color = getResources().getColor(R.color.left_list_line);
		title.setText(R.string.failure_details);
		// A missing extra defaults to 0, which leaves every label in the normal colour and every
		// image at menu04_no_error.
		byte bcar_error1 = getIntent().getByteExtra("bcar_error1",(byte)0);
		byte bcar_error2 = getIntent().getByteExtra("bcar_error2",(byte)0);
		byte bcar_error3 = getIntent().getByteExtra("bcar_error3",(byte)0);
		byte bcar_error4 = getIntent().getByteExtra("bcar_error4",(byte)0);
		byte bcar_error5 = getIntent().getByteExtra("bcar_error5",(byte)0);
	
		// The byte is sign-extended to int before masking, but every mask is at or below bit 5, so
		// a negative byte gives the same result; untested bits, including bit 7, are ignored.
		short error1_0 = (short)(bcar_error1&0x01);
		// The bit stays in place and is not shifted down, so the value is 0 or the mask itself
		// (here 0 or 2); only the zero test below matters.
		short error1_1 = (short)(bcar_error1&(0x01<<1));
		
		short error2_0 = (short)(bcar_error2&0x01);
		short error2_1 = (short)(bcar_error2&(0x01<<1));
		short error2_2 = (short)(bcar_error2&(0x01<<2));
		short error2_3 = (short)(bcar_error2&(0x01<<3));
		short error2_4 = (short)(bcar_error2&(0x01<<4));
		short error2_5 = (short)(bcar_error2&(0x01<<5));
		
		
		short error3_0 = (short)(bcar_error3&0x01);
		short error3_1 = (short)(bcar_error3&(0x01<<1));
		short error3_2 = (short)(bcar_error3&(0x01<<2));
		
		short error4_0 = (short)(bcar_error4&0x01);
		short error4_1 = (short)(bcar_error4&(0x01<<1));
		
		short error5_0 = (short)(bcar_error5&0x01);
		short error5_1 = (short)(bcar_error5&(0x01<<1));
		short error5_2 = (short)(bcar_error5&(0x01<<2));
		short error5_3 = (short)(bcar_error5&(0x01<<3));
		
		
		// Example: bcar_error1 = 0x02 gives error1_0 = 0 and error1_1 = 2, so tv_error1_1 keeps
		// the normal colour, tv_error1_2 turns red and car_error1_img becomes menu04_error.
		tv_error1_1.setTextColor(error1_0 == 0?color:Color.RED);
		tv_error1_2.setTextColor(error1_1 == 0?color:Color.RED);
		car_error1_img.setBackgroundResource((error1_0!=0||error1_1!=0)?R.drawable.menu04_error:R.drawable.menu04_no_error);
		
		// Example: bcar_error2 = 0x05 sets bits 0 and 2, so tv_error2_1 and tv_error2_3 turn red
		// while the other four stay normal.
		tv_error2_1.setTextColor(error2_0 == 0?color:Color.RED);
		tv_error2_2.setTextColor(error2_1 == 0?color:Color.RED);
		tv_error2_3.setTextColor(error2_2 == 0?color:Color.RED);
		tv_error2_4.setTextColor(error2_3 == 0?color:Color.RED);
		tv_error2_5.setTextColor(error2_4 == 0?color:Color.RED);
		tv_error2_6.setTextColor(error2_5 == 0?color:Color.RED);
		car_error2_img.setBackgroundResource((error2_0!=0||error2_1!=0||error2_2!=0||error2_3!=0||error2_4!=0||error2_5!=0)?R.drawable.menu04_error:R.drawable.menu04_no_error);
		
		tv_error3_1.setTextColor(error3_0 == 0?color:Color.RED);
		tv_error3_2.setTextColor(error3_1 == 0?color:Color.RED);
		tv_error3_3.setTextColor(error3_2 == 0?color:Color.RED);
		car_error3_img.setBackgroundResource((error3_0!=0||error3_1!=0||error3_2!=0)?R.drawable.menu04_error:R.drawable.menu04_no_error);
		
		tv_error4_1.setTextColor(error4_0 == 0?color:Color.RED);
		tv_error4_2.setTextColor(error4_1 == 0?color:Color.RED);
		car_error4_img.setBackgroundResource((error4_0!=0||error4_1!=0)?R.drawable.menu04_error:R.drawable.menu04_no_error);

		tv_error5_1.setTextColor(error5_0 == 0?color:Color.RED);
		tv_error5_2.setTextColor(error5_1 == 0?color:Color.RED);
		tv_error5_3.setTextColor(error5_2 == 0?color:Color.RED);
		tv_error5_4.setTextColor(error5_3 == 0?color:Color.RED);
		car_error5_img.setBackgroundResource((error5_0!=0||error5_1!=0||error5_2!=0||error5_3!=0)?R.drawable.menu04_error:R.drawable.menu04_no_error);
		
	}

	/**
	 * Closing goes through AppManager rather than finish(), using the class returned by
	 * ClassUtils.getAAClass.
	 */
	void back() {
		AppManager.getAppManager().finishActivity(ClassUtils.getAAClass(FailureDetailsActivity.class));
	}
}
