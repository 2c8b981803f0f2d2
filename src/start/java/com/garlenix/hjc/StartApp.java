/*
 * Runs the app's first screen without a device. It starts an account server on the configured port
 * and brings LoginActivity up through its full lifecycle under Robolectric. It then creates the
 * service the app asked to start and renders the window to a PNG.
 */
package com.garlenix.hjc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garlenix.hjc.activity.LoginActivity;
import com.garlenix.hjc.service.D030SocketService;
import com.garlenix.hjc.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.AccountServer;

/**
 * The start: the account server stand-in, then the launcher activity in Robolectric (the
 * app's host here), the service it starts run as Android would, and the login screen saved
 * to target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AccountServer server = new AccountServer(AppConfig.SER_PORT);
		server.start();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Robolectric records started services without running them, so the intent is taken from
		// the application's shadow and the service is created and started by hand.
		Robolectric.buildService(D030SocketService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		View screen = login.getWindow().getDecorView();
		// Ends drawable state animations so the saved image shows their final look.
		screen.jumpDrawablesToCurrentState();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/login.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The login screen is in target/login.png");
		server.close();
	}
}
