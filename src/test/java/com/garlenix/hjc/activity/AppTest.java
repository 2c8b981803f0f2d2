package com.garlenix.hjc.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garlenix.hjc.base.BaseApplication;
import com.garlenix.hjc.service.BtSocket;
import com.garlenix.hjc.service.D030SocketService;
import com.garlenix.hjc.util.AppConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Each test runs as a new process of the app: the app's statics start afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void newProcess() {
		BaseApplication.d030SocketService = null;
		D030SocketService.socketImpl = null;
		new BtSocket(null, null, null).disconnectBlueToothSpp();
		AppConfig.mCalibration = 0;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background threads and the main looper run until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Plays the host's part: runs the service that the app started, until it has tried to connect. */
	static void runSocketService(boolean connects) throws InterruptedException {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(D030SocketService.class, started).create().startCommand(0, 1);
		if (connects) {
			waitFor(() -> D030SocketService.socketImpl != null);
		} else {
			Thread.sleep(200);
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}
}
