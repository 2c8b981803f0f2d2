/*
 * Checks MainActivity's navigation with no scooter bonded. Raw MotionEvents drag and swipe the
 * left and right sliding menus open and shut. Rows of the left menu pick pager pages, while the
 * pager ignores swipes. Buttons on page 3 jump to other pages, and back returns to page 0 before
 * finishing every activity.
 */
package com.garlenix.hjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garlenix.hjc.sliding.SlidingMenu;
import com.garlenix.hjc.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenusTest extends AppTest {

	static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
	}

	/**
	 * Down at from, a move to the midpoint, a move to to, then up at to.
	 */
	static void swipe(View view, float from, float to) {
		touch(view, MotionEvent.ACTION_DOWN, from);
		touch(view, MotionEvent.ACTION_MOVE, (from + to) / 2);
		touch(view, MotionEvent.ACTION_MOVE, to);
		touch(view, MotionEvent.ACTION_UP, to);
	}

	/**
	 * An open menu, left or right, hides the main page prompt and shows the left one; closed is
	 * the reverse.
	 */
	static void assertMenuOpen(MainActivity main, boolean open) {
		assertEquals(open ? View.INVISIBLE : View.VISIBLE, main.main_page_prompt.getVisibility());
		assertEquals(open ? View.VISIBLE : View.INVISIBLE,
				main.findViewById(R.id.left_page_prompt).getVisibility());
	}

	@Test
	public void swipesOpenAndCloseBothMenus() throws Exception {
		MainActivity main = openMain(false);
		SlidingMenu menu = main.getSlidingMenu();
		// Children in order: the view behind, the right menu, the content.
		View behind = menu.getChildAt(0), right = menu.getChildAt(1), content = menu.getChildAt(2);
		int width = menu.getWidth();
		// Expected open width of the left menu: the full width less 13/24 of the phone width.
		int leftWidth = width - AppConfig.phoneWidth * 13 / 24;

		touch(menu, MotionEvent.ACTION_DOWN, 100);
		touch(menu, MotionEvent.ACTION_MOVE, 160);
		// The content follows a 60 px drag exactly, while the view behind moves at a third of the
		// content's distance from leftWidth: (60 - leftWidth) × 0.333.
		assertEquals(60, content.getTranslationX(), 0);
		assertEquals((60 - leftWidth) * 0.333f, behind.getTranslationX(), 0.5f);
		touch(menu, MotionEvent.ACTION_UP, 160);
		// Releasing part way leaves the left menu fully open at leftWidth.
		assertEquals(leftWidth, content.getTranslationX(), 0);
		assertEquals(View.VISIBLE, behind.getVisibility());
		assertMenuOpen(main, true);

		// The same leftward swipe closes the open left menu, then from closed opens the right one
		// a full phone width left.
		swipe(menu, width * 0.7f, width * 0.3f);
		assertEquals(0, content.getTranslationX(), 0);
		assertMenuOpen(main, false);

		swipe(menu, width * 0.7f, width * 0.3f);
		assertEquals(-AppConfig.phoneWidth, content.getTranslationX(), 0);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_right_layout)
				instanceof RightFragment);
		assertMenuOpen(main, true);

		main.showContent();
		assertEquals(0, content.getTranslationX(), 0);
		assertMenuOpen(main, false);
	}

	@Test
	public void leftMenuRowShowsItsPageAndPagerDoesNotSwipe() throws Exception {
		MainActivity main = openMain(false);
		main.showMenu();
		idle();
		ListView rows = (ListView) main.findViewById(R.id.menuList);
		assertEquals(main.getResources().getStringArray(R.array.left_menu_item).length,
				rows.getAdapter().getCount());
		// Row 2 shows page 2 and takes the pressed icon, while row 0 keeps its normal one.
		rows.performItemClick(null, 2, 2);
		assertEquals(2, main.mViewPager.getCurrentItem());
		View row = rows.getAdapter().getView(2, null, rows);
		assertEquals(R.drawable.left_menu_03_press,
				resId(((ImageView) row.findViewById(R.id.left_menu_item_icon)).getDrawable()));
		row = rows.getAdapter().getView(0, null, rows);
		assertEquals(R.drawable.left_menu_01_normal,
				resId(((ImageView) row.findViewById(R.id.left_menu_item_icon)).getDrawable()));

		main.showContent();
		// A long leftward swipe on the pager must not leave page 2.
		swipe(main.mViewPager, main.mViewPager.getWidth() * 0.9f, 10);
		idle();
		assertEquals(2, main.mViewPager.getCurrentItem());
	}

	@Test
	public void lastPageButtonsOpenSettingsAndFaultCheck() throws Exception {
		MainActivity main = openMain(false);
		page(main, 3);
		main.menu05Fragment.getView().findViewById(R.id.btn_set_car).performClick();
		assertEquals(1, main.mViewPager.getCurrentItem());
		// Page 3 is shown again because the first click moved the pager to page 1.
		page(main, 3);
		main.menu05Fragment.getView().findViewById(R.id.btn_self_test_failure).performClick();
		assertEquals(2, main.mViewPager.getCurrentItem());
	}

	@Test
	public void backGoesToFirstPageThenFinishesEveryActivity() throws Exception {
		MainActivity main = openMain(false);
		// A second activity, to check that the final back finishes it too.
		FailureDetailsActivity other = Robolectric.buildActivity(FailureDetailsActivity.class).setup().get();
		page(main, 2);
		main.onBackPressed();
		assertEquals(0, main.mViewPager.getCurrentItem());
		assertTrue(!main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}
}
