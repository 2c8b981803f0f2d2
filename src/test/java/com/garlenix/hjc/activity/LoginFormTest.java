/*
 * Checks the login form's checks and its remembered fields: a click with no password is refused
 * with a toast and no loading image, and a checked "remember" box fills the next LoginActivity.
 */
package com.garlenix.hjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginFormTest extends AppTest {

	@Test
	public void emptyFieldsAreRefusedAndRememberedOnesComeBack() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.et_username.setText("tom");
		login.but_login.performClick();
		assertEquals(text(R.string.uname_pswd_null), toast());
		assertNull(login.findViewById(R.id.iv_loading_img));

		login.et_password.setText("secret");
		login.cb_remember_password.setChecked(true);
		login.but_login.performClick();

		// A fresh activity in the same test must refill both fields and the box.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("tom", again.et_username.getText().toString());
		assertEquals("secret", again.et_password.getText().toString());
		assertTrue(again.cb_remember_password.isChecked());
	}
}
