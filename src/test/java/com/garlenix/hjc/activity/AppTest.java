package com.garlenix.hjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Each test runs as a new process of the app: the app's statics start afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Tests share one JVM, so statics from the previous test would leak in; each is reset before
	 * the activity under test is built.
	 */
	@Before
	public void newProcess() {
		BaseApplication.d030SocketService = null;
		D030SocketService.socketImpl = null;
		// Run only for its effect on BtSocket's statics; the instance itself is dropped.
		new BtSocket(null, null, null).disconnectBlueToothSpp();
		AppConfig.mCalibration = 0;
	}

	/** The scooter's end of the Bluetooth link. */
	BluetoothSocket scooter;

	/** Bonds the scooter "CB-D030-1". */
	void bondScooter() throws IOException {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(device).setName("CB-D030-1");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		// The shadow gives the test both ends: send() feeds this socket's input and lastCommand()
		// reads its output.
		scooter = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
	}

	/** MainActivity with Bluetooth on; with the scooter bonded, once it is connected. */
	MainActivity openMain(boolean withScooter) throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		if (withScooter) {
			bondScooter();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The connect attempt ends in a toast: connect_bt_success with the bonded scooter,
		// car_bt_no_connect without it.
		int said = withScooter ? R.string.connect_bt_success : R.string.car_bt_no_connect;
		waitFor(() -> text(said).equals(toast()));
		return main;
	}

	/** Shows page n of the main pager, as the left menu's row n does. */
	static void page(MainActivity main, int n) {
		// onMenuItemClick takes an index one past the page: page n is index n + 1.
		main.onMenuItemClick(n + 1);
		idle();
	}

	/** The scooter sends a status frame. */
	void send(int speed, int battery, int faults, boolean goodSum) throws IOException {
		// Status frame: 0x28 start, 0x08, speed at 2, battery at 5, fault bits at 8, checksum at
		// 10, 0x29 end.
		byte[] f = { 0x28, 0x08, (byte) speed, 0, 0, (byte) battery, 30, 30, (byte) faults, 0, 0, 0x29 };
		// Checksum is the XOR of bytes 1 to 9. With speed 0, battery 50, no faults: the two 30s
		// cancel, 0x08 ^ 50 = 0x3A.
		for (int i = 1; i < 10; i++) {
			f[10] ^= f[i];
		}
		if (!goodSum) {
			// One off the right sum, so the app should drop the frame.
			f[10]++;
		}
		shadowOf(scooter).getInputStreamFeeder().write(f);
	}

	/** The last command frame that the app wrote to the scooter, or null. */
	byte[] lastCommand() throws IOException {
		InputStream sink = shadowOf(scooter).getOutputStreamSink();
		// Drains everything written since the last call, so tests call this once first to throw
		// away older output.
		byte[] all = new byte[sink.available()];
		sink.read(all);
		// A command frame is 8 bytes; fewer written since the last call gives null.
		return all.length < 8 ? null : Arrays.copyOfRange(all, all.length - 8, all.length);
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Intent started(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background threads and the main looper run until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s, before the assertion fails.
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
			// A failed connect sets nothing to wait on, so it gets a fixed 200 ms.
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
