package com.daltafen.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daltafen.FragmentPagerable;
import com.daltafen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tabs and pages stay in step, and a page change is reported as the position before the active
 * fragment (GalleryActivity switches its action bar only when both agree).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabsAdapterTest {

	/** Two tabs over a pager; records what the adapter reports. */
	public static class TabsActivity extends SherlockFragmentActivity implements FragmentPagerable {
		final List<String> reports = new ArrayList<String>();
		ViewPager pager;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(R.style.daltaFen);
			super.onCreate(savedInstanceState);
			pager = new ViewPager(this);
			pager.setId(R.id.act_main_pager);
			setContentView(pager);
			ActionBar ab = getSupportActionBar();
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			TabsAdapter tabsAdapter = new TabsAdapter(this, pager);
			tabsAdapter.setActionListener(this);
			tabsAdapter.addTab(ab.newTab().setText("a"), Fragment.class, null);
			tabsAdapter.addTab(ab.newTab().setText("b"), Fragment.class, null);
		}

		public void setCurrentPosition(int position) {
			reports.add("position " + position);
		}

		public void setCurrentActiveFragment(int position) {
			reports.add("active " + position);
		}
	}

	@Test
	public void pageChangeSelectsTabAndReportsPositionFirst() {
		TabsActivity activity = Robolectric.buildActivity(TabsActivity.class).setup().get();
		activity.pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(Arrays.asList("position 1", "active 1"), activity.reports);
	}

	@Test
	public void tabSelectionMovesPager() {
		TabsActivity activity = Robolectric.buildActivity(TabsActivity.class).setup().get();
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals(1, activity.pager.getCurrentItem());
		assertEquals(Arrays.asList("position 1", "active 1"), activity.reports);
	}
}
