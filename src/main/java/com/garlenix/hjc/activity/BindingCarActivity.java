/*
 * Shows the binding_car layout on creation; all other behaviour comes from BaseActivity.
 */
package com.garlenix.hjc.activity;

import android.os.Bundle;

import com.garlenix.hjc.base.BaseActivity;

public class BindingCarActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_car);
	}
}
