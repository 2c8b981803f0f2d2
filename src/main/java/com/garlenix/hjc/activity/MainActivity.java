/*
 * Runs the main screen of a Bluetooth car controller: a two-sided sliding menu and a non-swipeable
 * pager of four fragments. Bluetooth events reach the activity as Handler messages; received bytes
 * go to whichever page is showing. Once a link is up, a self-repeating runnable sends a four-byte
 * sync frame built from stored preferences. onResume either asks the user to turn Bluetooth on or
 * starts a background connect, and onActivityResult starts the same connect once the user agrees.
 * onDestroy stops the sync loop and drops the link, and fragments open the reset and fault-repair
 * dialogs through showDialogById.
 */
package com.garlenix.hjc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlenix.hjc.adapter.MyFragmentPagerAdapter;
import com.garlenix.hjc.base.BaseApplication;
import com.garlenix.hjc.interfaces.FragmentInterface;
import com.garlenix.hjc.interfaces.MenuInterface;
import com.garlenix.hjc.model.CarSynch;
import com.garlenix.hjc.service.BtSocket;
import com.garlenix.hjc.sliding.BaseSlidingFragmentActivity;
import com.garlenix.hjc.sliding.SlidingMenu;
import com.garlenix.hjc.util.AppConfig;
import com.garlenix.hjc.util.ClassUtils;
import com.garlenix.hjc.util.ProgressUtil;
import com.garlenix.hjc.util.ToastUtil;
import com.garlenix.hjc.view.CustomViewPager;
import com.garlenix.hjc.view.FaultRepairDialog;

import java.util.ArrayList;

/**
 * Serves as the listener for menu clicks, sliding-menu open and close, and fragment callbacks, so
 * pages and menus reach the Bluetooth link and dialogs only through this activity.
 */
public class MainActivity extends BaseSlidingFragmentActivity implements
        MenuInterface, SlidingMenu.OnOpenListener, SlidingMenu.OnCloseListener, FragmentInterface {

    /**
     * Menu Page 01
     */
    private MenuFragment mMenuFragment;

    /**
     * Right-hand (secondary) menu pane, created once in initSlidingMenu and reused if that method
     * runs again.
     */
    private Fragment mRightFragment;

    /**
     * Menu Page 02
     */
    Menu02Fragment menu02Fragment = null;

    /**
     * Menu Page 03
     */
    Menu03Fragment menu03Fragment = null;

    /**
     * Menu Page 04
     */
    Menu04Fragment menu04Fragment = null;

    /**
     * Menu Page 05
     */
    Menu05Fragment menu05Fragment = null;

    /**
     * ViewPager
     */
    CustomViewPager mViewPager = null;
    // ---------Sliding Menu-----------
    /**
     * 菜单
     */
    protected SlidingMenu mSlidingMenu;

    // ----------------------Back-------------------------
    // 返回
    Button back;

    /**
     * Shown while the sliding menu is closed and hidden while it is open, always the reverse of
     * the menu fragment's left_page_prompt.
     */
    TextView main_page_prompt;
    // ---------------------------------------------------
    BtSocket btSocket;
    /**
     * Default Bluetooth adapter; onCreate finishes the activity when the device has none.
     */
    BluetoothAdapter mBtAdapter;
    // ---------------------ProgressUtil--------------------
    ProgressUtil progressUtil;

    // -----------------------------------------------------
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            // Dispatches the three Bluetooth message kinds; any other what value is ignored.
            switch (msg.what) {
            case AppConfig.BT_MSG_WHAT: // data received
                // The raw bytes travel in the message bundle under AppConfig.BT_DATA.
                byte[] mmBuffer = b.getByteArray(AppConfig.BT_DATA);
                receiveDataCallback(mmBuffer);
                break;
            case AppConfig.BT_MSG_DISCONNECT: // disconnected
                Log.i("D030-A", "BT_MSG_DISCONNECT");
                BtSocket.stopReader();
                // Only the first page resets its display on disconnect; the other pages keep
                // showing their last values.
                if (mViewPager.getCurrentItem() == 0) {
                    menu02Fragment.resetUi();
                }
                // Stops the periodic sync so no frames are written to a closed link.
                mHandler.removeCallbacks(mRunnable);
                break;
            case AppConfig.BT_MSG_CONNECT: // connected
                Log.i("D030-A", "BT_MSG_CONNECT");
                // A connect message can still arrive after the activity is gone, so the reader is
                // not started then.
                if (isDestroyed()) {
                    break;
                }
                // The reader gets this handler, so the data messages it reads come back through
                // the BT_MSG_WHAT branch above.
                BtSocket.startReader(mHandler);
                // Removing before posting keeps at most one sync pending; the first frame goes out
                // after CARSYNCH_MSG_DELAY.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, AppConfig.CARSYNCH_MSG_DELAY);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Routes received bytes by pager index: 0 to page 02, 1 to 03, 2 to 04, 3 to 05. Any other
     * index drops the data.
     */
    private void receiveDataCallback(byte[] mmBuffer) {
        int index = mViewPager.getCurrentItem();
        switch (index) {
        case 0:
            menu02Fragment.receiveDataCallback(mmBuffer);
            break;
        case 1:
            menu03Fragment.receiveDataCallback(mmBuffer);
            break;
        case 2:
            menu04Fragment.receiveDataCallback(mmBuffer);
            break;
        case 3:
            menu05Fragment.receiveDataCallback(mmBuffer);
            break;
        default:
            break;
        }
    }

    /**
     * Sync loop: each run sends one frame, then reposts itself. The connect message and a
     * successful BtAsyncTask start it; the disconnect message and onDestroy stop it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updateDataSynch();
            int index = mViewPager.getCurrentItem();
            if (index == 0) {
                Log.i("D030-A", "mNotDataCnt is:" + AppConfig.mNotDataCnt);
            }
            // Other paths may have posted the runnable already, so the pending copy is removed
            // before reposting to keep a single loop.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, AppConfig.CARSYNCH_MSG_DELAY);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below can find the prompt and
        // pager.
        setContentView(R.layout.main);
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            ToastUtil.showLong(R.string.bt_not_available);
            // finish() does not return early, so the rest of onCreate still runs, with
            // progressUtil left null.
            finish();
        } else {
            progressUtil = new ProgressUtil(this);
        }
        main_page_prompt = (TextView) findViewById(R.id.main_page_prompt);
        mViewPager = (CustomViewPager) findViewById(R.id.mViewPager);
        // Must run before initSlidingMenu, whose shadow and offset sizes are computed from
        // AppConfig.phoneWidth set here.
        initData();
        Log.i("main_trace", "mainActivity 1111 time:" + System.currentTimeMillis());
        // --------------------------------Init-------------------------------------
        initSlidingMenu();
        Log.i("main_trace", "mainActivity 2222 time:" + System.currentTimeMillis());
        initViewPager();
        Log.i("main_trace", "mainActivity 3333 time:" + System.currentTimeMillis());
    }

    /**
     * Builds one fragment transaction that puts the left menu fragment and the right pane into
     * their containers, configures the sliding menu in between, and commits once at the end.
     */
    private void initSlidingMenu() {
        // customize the SlidingMenu
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        setBehindContentView(R.layout.fragment_menu_bg);
        if (mMenuFragment == null) {
            mMenuFragment = (MenuFragment) ClassUtils
                    .getAAFragment(MenuFragment.class);
            mMenuFragment.setMenuListener(this);
        }
        mFragmentTransaction
                .replace(R.id.fragment_menu_layout, mMenuFragment);
        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        // With phoneWidth 1080, integer division gives a 30 px shadow (1080 / 35) and a behind
        // offset of 585 px (1080 * 13 / 24).
        mSlidingMenu.setShadowWidth(AppConfig.phoneWidth / 35);
        mSlidingMenu.setBehindOffset((AppConfig.phoneWidth * 13) / 24);
        // The right menu offset is the full screen width.
        mSlidingMenu.setRightMenuOffset(AppConfig.phoneWidth);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setTouchModeAbove(1);
        mSlidingMenu.setTouchModeBehind(1);
        mSlidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
        mSlidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);
        mSlidingMenu.setFadeEnabled(true);
        mSlidingMenu.setBehindScrollScale(0.333f);
        mSlidingMenu.setOnOpenListener(this);
        mSlidingMenu.setOnCloseListener(this);

        mSlidingMenu.setSecondaryMenu(R.layout.fragment_right_bg);
        if (mRightFragment == null) {
            mRightFragment = ClassUtils.getAAFragment(RightFragment.class);
        }
        mFragmentTransaction
                .replace(R.id.fragment_right_layout, mRightFragment);
        mFragmentTransaction.commit();
    }

    /**
     * Page order here fixes the index mapping used by receiveDataCallback and by onMenuItemClick,
     * where menu position p shows page p - 1.
     */
    private void initViewPager() {
        ArrayList<Fragment> fmList = new ArrayList<Fragment>();
        menu02Fragment = (Menu02Fragment) ClassUtils
                .getAAFragment(Menu02Fragment.class);
        fmList.add(menu02Fragment);
        menu03Fragment = (Menu03Fragment) ClassUtils
                .getAAFragment(Menu03Fragment.class);
        fmList.add(menu03Fragment);
        menu04Fragment = (Menu04Fragment) ClassUtils
                .getAAFragment(Menu04Fragment.class);
        fmList.add(menu04Fragment);
        menu05Fragment = (Menu05Fragment) ClassUtils
                .getAAFragment(Menu05Fragment.class);
        fmList.add(menu05Fragment);
        mViewPager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fmList));
        mViewPager.setCurrentItem(0);
        // Swiping is turned off, so pages change only through the menu, back handling or
        // switchPager.
        mViewPager.setNoScroll(true);

        menu02Fragment.setMenu02Listener(this);
        menu03Fragment.setMenu03Listener(this);
        // The lambda lets page 03, like page 04 below, send a sync frame at once instead of
        // waiting for the next timed run.
        menu03Fragment.setMenu03Listener(() -> updateDataSynch());
        menu04Fragment.setMenu04Listener(this);
        menu04Fragment.setMenu04Listener(() -> updateDataSynch());
        // Page 04 also receives this activity as its context.
        menu04Fragment.setMenuContext(this);
        menu05Fragment.setMenu05Listener(this);
    }

    /**
     * Runs on every return to the foreground, so the background disconnect-then-connect is
     * repeated each time Bluetooth is on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mBtAdapter.isEnabled()) {
            // 启动蓝牙设备
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer comes back in onActivityResult under REQUEST_ENABLE_BT.
            startActivityForResult(enableIntent, AppConfig.REQUEST_ENABLE_BT);
        } else {
            // The socket is created once and reused across resumes.
            if (btSocket == null) {
                btSocket = new BtSocket(mBtAdapter, mHandler, progressUtil);
            }
            new BtAsyncTask().execute(true);
        }
    }

    /**
     * If Bluetooth was turned on, this creates the socket if needed and starts the same connect
     * task as onResume; on refusal it finishes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case AppConfig.REQUEST_ENABLE_BT:
            // When the request to enable Bluetooth returns
            if (resultCode == RESULT_OK) {
                // 提示用户蓝牙打开成功
                ToastUtil.showShort(R.string.bt_has_turned_on);
                if (btSocket == null) {
                    btSocket = new BtSocket(mBtAdapter, mHandler, progressUtil);
                }
                new BtAsyncTask().execute(true);
            } else {
                ToastUtil.showShort(R.string.bt_in_turned_on);
                // 退出应用程序
                finish();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Runs on the AsyncTask worker thread and blocks there. It drops any existing link before
     * connecting, and returns false when no socket exists or the connect fails.
     */
    public boolean startBtService() {
        // onDestroy sets the field to null while this runs in the background
        BtSocket btSocket = this.btSocket;
        if (btSocket == null) {
            return false;
        }
        Log.i("D030-AT", "startBtService -> disconnectBlueToothSpp");
        btSocket.disconnectBlueToothSpp();
        Log.i("D030-AT", "startBtService -> connectBlueToothSpp");
        boolean isConnect = btSocket.connectBlueToothSpp();
        // The page index is read only for logging.
        int index = mViewPager.getCurrentItem();
        Log.i("D030-A", "startBtService index:" + index);
        return isConnect;
    }

    /**
     * Moves back to the first page and keeps the menu highlight in step; on the first page it only
     * shows a hint toast.
     */
    void back() {
        int index = mViewPager.getCurrentItem();
        // 如果当前页面不是第一个页面，按后退时自动切换到第一个页面
        if (index != 0) {
            mViewPager.setCurrentItem(0);
            mMenuFragment.menuAdapter.setSelectItem(0);
        } else {
            ToastUtil.showShort(R.string.back_prompt);
        }
    }

    /**
     * From the first page this exits through BaseApplication; from any other page it switches to
     * AppConfig.CAR_STATE_ITEM instead.
     */
    @Override
    public void onBackPressed() {
        int index = mViewPager.getCurrentItem();
        if (index == 0) {
            BaseApplication.baseApp.exitApp();
        } else {
            switchPager(AppConfig.CAR_STATE_ITEM);
        }
    }

    /**
     * Menu positions are one-based relative to the pages, so position 1 shows page 0. Pager and
     * menu highlight are updated together so they stay in step.
     */
    @Override
    public void onMenuItemClick(int position) {
        Log.i("D030-A", "onMenuItemClick position:" + position);
        mViewPager.setCurrentItem(position - 1);
        mMenuFragment.menuAdapter.setSelectItem(position - 1);
    }

    /**
     * Restores the main-page prompt and hides the menu's own prompt when the sliding menu closes.
     */
    @Override
    public void onClose() {
        main_page_prompt.setVisibility(View.VISIBLE);
        mMenuFragment.left_page_prompt.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onOpen() {
        main_page_prompt.setVisibility(View.INVISIBLE);
        mMenuFragment.left_page_prompt.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stops the sync loop before dropping the socket, so no queued run writes to a closed link.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        if (btSocket != null) {
            btSocket.disconnectBlueToothSpp();
            btSocket = null;
        }
    }

    /**
     * Reads the stored lock, speed and low-limit settings (defaults: locked, 0, on), packs them
     * into one flag byte, and sends a four-byte parameter frame via CarSynch and BtSocket.
     */
    @Override
    public void updateDataSynch() {
        // ---------------------------System Value--------------------------------//
        boolean lockCar = BaseApplication.sp.getSPValue(AppConfig.LOCK_CAR, true);
        // First param is receive the KEY (locked), second param is default
        int speed = BaseApplication.sp.getSPValue(AppConfig.SPEED, 0);
        boolean lowlimit = BaseApplication.sp.getSPValue(AppConfig.LOWLIMIT, true);
        // ----------------------------bit0&&bit1----------------------------------------
        short bit0 = 0;
        short bit1 = 0;
        // Speed sets the two low bits: low leaves both 0, the middle speed sets bit0, high sets
        // bit1. Any other stored value also leaves both 0.
        switch (speed) {
        case AppConfig.SPEED_LOW:
            break;
        case AppConfig.SPEED_IN:
            bit0 = 1;
            break;
        case AppConfig.SPEED_HIGH:
            bit1 = 1;
            break;
        default:
            break;

        }
        Log.e("D030-A", "mCalibration is:" + AppConfig.mCalibration
                + "; speed:" + speed);
        // bit2, bit3 and bit6 are always 0; bit4 = low limit off,
        // bit5 = calibration, bit7 = car unlocked
        short bit2 = 0x00;
        short bit3 = 0;
        short bit6 = 0;
        short bit4 = 0;
        if (!lowlimit) {
            bit4 = 1;
        }
        // bit5 copies AppConfig.mCalibration unchanged.
        short bit5 = AppConfig.mCalibration;
        short bit7 = 0;
        if (!lockCar) {
            bit7 = 1;
        }
        // Example: middle speed (bit0 = 1), low limit off (bit4 = 1), car unlocked (bit7 = 1),
        // calibration 0 gives 1 + 16 + 128 = 145 (0x91). The byte cast below keeps that bit
        // pattern as -111.
        short command1 = (short) ((bit0 & 0xff) | (bit1 & 0xff) << 1 | (bit2 & 0xff) << 2
                | (bit3 & 0xff) << 3 | (bit4 & 0xff) << 4 | (bit5 & 0xff) << 5
                | (bit6 & 0xff) << 6 | (bit7 & 0xff) << 7);
        Log.e("D030", "mCalibration is:" + AppConfig.mCalibration
                + "; speed:" + speed + "; command1:" + command1);
        Log.e("D030-A", "bit0:" + bit0 + "; bit1:" + bit1 + "; bit2:" + bit2
                + "; bit3:" + bit3 + "; bit4:" + bit4 + "; bit5:" + bit5
                + "; bit6:" + bit6 + "; bit7:" + bit7);
        // command2
        int command2 = 0x07;
        // command3
        short mSystemCode = 0x07;
        // command4
        int command4 = 0x07;
        // Only the first parameter depends on settings; the other three are fixed at 0x07.
        // writeData is static and sends on the shared link.
        CarSynch carSynch = new CarSynch();
        carSynch.params[0] = (byte) command1;
        carSynch.params[1] = (byte) command2;
        carSynch.params[2] = (byte) mSystemCode;
        carSynch.params[3] = (byte) command4;
        BtSocket.writeData(carSynch.getCarSynch());
    }

    @Override
    public void switchPager(int index) {
        onMenuItemClick(index);
    }

    /**
     * Records the screen size in AppConfig and saves it to preferences only when a nonzero width
     * was read.
     */
    void initData() {
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        AppConfig.phoneWidth = metric.widthPixels; // 屏幕宽度（像素）
        AppConfig.phoneHeight = metric.heightPixels; // 屏幕高度（像素）
        // ---------------------------初始化SP------------------------------------
        if (AppConfig.phoneWidth != 0) {
            BaseApplication.sp.putSPValue("width", AppConfig.phoneWidth);
            BaseApplication.sp.putSPValue("height", AppConfig.phoneHeight);
        }
        Log.e("D030-A", "width is:" + AppConfig.phoneWidth);
        Log.e("D030-A", "height is:" + AppConfig.phoneHeight);
    }

    /**
     * Connects off the main thread. It must be run with true; false skips the connect and reports
     * failure.
     */
    class BtAsyncTask extends AsyncTask<Boolean, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Boolean... result) {
            boolean isConnect = false;
            if (result[0]) {
                isConnect = startBtService();
            }
            return isConnect;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The task can finish after the activity is destroyed, so no toast or sync loop starts
            // then.
            if (isDestroyed()) {
                return;
            }
            // A successful connect starts the sync loop the same way the connect message does.
            if (result) {
                ToastUtil.showShort(R.string.connect_bt_success);
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, AppConfig.CARSYNCH_MSG_DELAY);
            } else {
                ToastUtil.showShort(R.string.car_bt_no_connect);
            }
        }
    }

    /**
     * Held in fields so the button listeners can dismiss the dialog they belong to.
     */
    private Dialog mResetDefaultDialog = null;
    private FaultRepairDialog mFaultRepairDialog = null;

    /**
     * Called by fragments through FragmentInterface; unknown ids are ignored.
     */
    @Override
    public void showDialogById(int id) {
        switch (id) {
        case AppConfig.RESET_DEFAULT_DIALOG:
            showResetDefaultDialog();
            break;
        case AppConfig.FAULT_REPAIR_DIALOG:
            showFaultRepairDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Builds a new confirm dialog on each call. Confirming writes the default speed, low limit and
     * distance only when BtSocket.car_is_not is false; it sends no sync frame itself.
     */
    private void showResetDefaultDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.restore_default);
        builder.setMessage(R.string.restore_default_config);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mResetDefaultDialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!BtSocket.car_is_not) {
                            // 速度
                            BaseApplication.sp.putSPValue(AppConfig.SPEED, AppConfig.SPEED_LOW);
                            // 踩点 0
                            BaseApplication.sp.putSPValue(AppConfig.LOWLIMIT,
                                    true);
                            // 路面 0
                            BaseApplication.sp
                                    .putSPValue(AppConfig.DISTANCE, 0);
                        } else {
                            ToastUtil.showShort(R.string.car_is_not);
                        }
                    }
                });
        mResetDefaultDialog = builder.create();
        mResetDefaultDialog.show();
    }

    /**
     * Creates a new fault-repair dialog on each call; its call button starts a phone call and its
     * cancel button dismisses it.
     */
    private void showFaultRepairDialog() {
        mFaultRepairDialog = FaultRepairDialog.createDialog(this);
        mFaultRepairDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.btn_call:
                    call();
                    break;
                case R.id.btn_canel:
                    mFaultRepairDialog.dismiss();
                    break;
                }
            }
        });
        mFaultRepairDialog.show();
    }

    /**
     * ACTION_CALL dials at once without opening the dialer, which Android allows only when the app
     * holds the CALL_PHONE permission.
     */
    protected void call() {
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:4000000000"));
        startActivity(intent);
    }
}
