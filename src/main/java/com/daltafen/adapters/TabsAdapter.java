package com.daltafen.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daltafen.FragmentPagerable;

import java.util.ArrayList;

/**
 * Keeps the action bar tabs and the pages of a ViewPager in step: one fragment per tab. It makes
 * itself the pager's adapter and page listener; a selected tab moves the pager, and a selected page
 * selects its tab and is reported to the FragmentPagerable, first as the current position and
 * then as the active fragment (GalleryActivity acts only when the two agree).
 */
public class TabsAdapter extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

	private final Context mContext;
	private final ActionBar mActionBar;
	private final ViewPager mViewPager;
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private FragmentPagerable mActionListener;

	/**
	 * Fragment class and arguments of one tab; it is also the tab's tag.
	 */
	static final class TabInfo {
		/**
		 * Only read in getItem, which makes a fresh fragment from these on each call.
		 */
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(Class<?> clss, Bundle args) {
			this.clss = clss;
			this.args = args;
		}
	}

	public TabsAdapter(SherlockFragmentActivity activity, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
		mActionBar = activity.getSupportActionBar();
		mViewPager = pager;
		mViewPager.setAdapter(this);
		// One listener per pager: this replaces any set before.
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Must be set before the first page change: onPageSelected calls it without a null check.
	 */
	public void setActionListener(FragmentPagerable actionListener) {
		this.mActionListener = actionListener;
	}

	/**
	 * Adds the tab to the action bar and a page showing a new instance of fragmentClass, made with
	 * args (may be null).
	 */
	public void addTab(ActionBar.Tab tab, Class<?> fragmentClass, Bundle args) {
		TabInfo info = new TabInfo(fragmentClass, args);
		// onTabSelected finds the page by comparing this tag by identity.
		tab.setTag(info);
		tab.setTabListener(this);
		// Added before the tab, since adding the first tab can select it and onTabSelected must
		// find its info.
		mTabs.add(info);
		// Every page is made in one pass and kept: a page that moves the pager while its view is
		// made (the gallery's pages do) must find the other pages there already.
		mViewPager.setOffscreenPageLimit(mTabs.size());
		mActionBar.addTab(tab);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		// FragmentPagerAdapter calls this only when its manager has no fragment for the page yet.
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Selects the page's tab, then reports the position before the active fragment.
	 */
	@Override
	public void onPageSelected(int position) {
		// This makes onTabSelected set the pager to the page it is already on, which does not fire
		// onPageSelected again.
		mActionBar.setSelectedNavigationItem(position);
		mActionListener.setCurrentPosition(position);
		mActionListener.setCurrentActiveFragment(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Moves the pager to the tab's page; the pager then calls onPageSelected if the page changed.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Object tag = tab.getTag();
		for (int i = 0; i < mTabs.size(); i++) {
			if (mTabs.get(i) == tag) {
				mViewPager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
