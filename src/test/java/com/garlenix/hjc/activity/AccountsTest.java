/*
 * Exercises registration and login against an account server on a free local port. Each test opens
 * the screens under Robolectric, fills in fields, clicks, and waits on toasts, on finishing and on
 * the activities started. The cases cover success, a taken name, a wrong password, empty form
 * fields, no server, a server that drops the link, and auto-login at the next start.
 */
package com.garlenix.hjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlenix.hjc.util.AppConfig;
import com.garlenix.hjc.view.LoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubs.AccountServer;

public class AccountsTest extends AppTest {
	AccountServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port. SER_PORT is a static shared by all tests, so
		// each test points it at this server's real port before any screen connects.
		server = new AccountServer(0);
		server.start();
		AppConfig.SER_PORT = server.getPort();
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	static LoginActivity openLogin() throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		runSocketService(true);
		return login;
	}

	RegisterActivity openRegister(LoginActivity login) {
		login.tv_register.performClick();
		// The register screen is built from the intent the login screen started, just as the click
		// would open it in the app.
		return Robolectric.buildActivity(RegisterActivity.class, started(login, RegisterActivity.class))
				.setup().get();
	}

	void register(RegisterActivity r, String name, String password, String again) {
		r.et_username.setText(name);
		// Fields not under test get fixed, non-empty values, so only the name and passwords decide
		// the outcome.
		r.et_id_card.setText("110101199001011234");
		r.et_phone_number.setText("13800000000");
		r.et_password.setText(password);
		r.et_ok_password.setText(again);
		r.et_email.setText("a@b.c");
		r.but_register.performClick();
	}

	void login(LoginActivity login, String name, String password) {
		login.et_username.setText(name);
		login.et_password.setText(password);
		login.but_login.performClick();
	}

	@Test
	public void registerNewNameThenTakenName() throws Exception {
		RegisterActivity first = openRegister(openLogin());
		register(first, "tom", "pw1", "pw1");
		waitFor(first::isFinishing);
		assertEquals(text(R.string.register_success), toast());

		// Built directly, without a login screen, to register the same name a second time.
		RegisterActivity second = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register(second, "tom", "other", "other");
		waitFor(() -> text(R.string.register_fail).equals(toast()));
		assertFalse(second.isFinishing());
	}

	@Test
	public void registerFormAsksForEachFieldAndEqualPasswords() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		int[] toasts = { R.string.uname_null, R.string.idcard_null, R.string.phone_number_null,
				R.string.password_null, R.string.ok_password_null, R.string.email_null };
		android.widget.EditText[] fields = { r.et_username, r.et_id_card, r.et_phone_number,
				r.et_password, r.et_ok_password, r.et_email };
		// Each click reports the first empty field in form order, and filling it moves the next
		// click on to the following field. The last click has password x3 and confirmation x4, so
		// only the mismatch is left.
		for (int i = 0; i < fields.length; i++) {
			r.but_register.performClick();
			assertEquals(text(toasts[i]), toast());
			fields[i].setText("x" + i);
		}
		r.but_register.performClick();
		assertEquals(text(R.string.ok_password_equel), toast());
	}

	@Test
	public void loginWithRegisteredNameOpensMainAndWrongPasswordStays() throws Exception {
		LoginActivity login = openLogin();
		register(openRegister(login), "ann", "pw", "pw");
		waitFor(() -> text(R.string.register_success).equals(toast()));

		login(login, "ann", "wrong");
		waitFor(() -> text(R.string.uname_pswd_error).equals(toast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());

		login(login, "ann", "pw");
		waitFor(login::isFinishing);
		assertEquals(text(R.string.login_success), toast());
		started(login, MainActivity.class);
	}

	@Test
	public void withoutServerLoginRetriesThenOpensMain() throws Exception {
		server.close();
		// Binding and closing a socket on port 0 yields a port that was just free and now has no
		// listener, so connecting fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			AppConfig.SER_PORT = closed.getLocalPort();
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		runSocketService(false);
		// The executor runs each AsyncTask directly on the calling thread, so the background work
		// happens inside the main-looper tasks stepped below. The finally restores the executor
		// for later tests.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			login(login, "ann", "pw");
			while (toast() == null) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			assertEquals(text(R.string.wifi_no), toast());
			idle();
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		assertTrue(login.isFinishing());
		assertEquals(text(R.string.login_fail), toast());
		// The whole attempt, including the final login_fail toast, shows exactly four toasts.
		assertEquals(4, ShadowToast.shownToastCount());
		started(login, MainActivity.class);
	}

	@Test
	public void serverDroppingTheLinkAnswersEachLoginWithAnError() throws Exception {
		try (ServerSocket dropping = new ServerSocket(0)) {
			AppConfig.SER_PORT = dropping.getLocalPort();
			LoginActivity login = openLogin();
			// The app's connection is accepted and closed at once, so every request meets a dead
			// link.
			dropping.accept().close();
			for (int i = 0; i < 2; i++) {
				login(login, "ann", "pw");
				waitFor(() -> text(R.string.wifi_no).equals(toast()) && LoadingView.isHide());
				// Cleared so the second round waits for a new toast rather than the first one.
				ShadowToast.reset();
			}
			assertNull(shadowOf(login).getNextStartedActivity());
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void loginScreenLinksAndAutoLoginAtNextStart() throws Exception {
		LoginActivity login = openLogin();
		login.tv_find_password.performClick();
		started(login, FindPswdActivity.class);
		register(openRegister(login), "bob", "pw", "pw");
		waitFor(() -> text(R.string.register_success).equals(toast()));
		login.cb_remember_password.setChecked(true);
		login.cb_auto_login.setChecked(true);
		login(login, "bob", "pw");
		waitFor(login::isFinishing);

		// the next start: the login task runs once the host has the service up
		newProcess();
		List<Runnable> tasks = new ArrayList<>();
		// Queues the tasks created during setup; they run by hand only after runSocketService
		// below.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowPausedAsyncTask.overrideExecutor(null);
		runSocketService(true);
		tasks.forEach(Runnable::run);
		waitFor(next::isFinishing);
		assertEquals(text(R.string.login_success), toast());
		started(next, MainActivity.class);
	}
}
