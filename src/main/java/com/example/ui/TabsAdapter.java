/*
 * Ties a TabHost and a ViewPager by index. addTab appends a tab and, in two parallel lists, the
 * fragment class and arguments for the page at the same index. The constructor registers this
 * object as the tab listener, the pager's adapter and its page listener, so tabs only need adding,
 * in display order.
 */
package com.example.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * Pages of a ViewPager behind the tabs of a TabHost: choosing a tab shows its page, and swiping
 * to a page selects its tab.
 */
public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
		ViewPager.OnPageChangeListener {
	private final Context context;
	private final TabHost tabHost;
	private final ViewPager viewPager;
	/**
	 * Grows together with arguments, so index i in both lists describes page i and tab i.
	 */
	private final ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> arguments = new ArrayList<Bundle>();

	public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		this.context = activity;
		this.tabHost = tabHost;
		this.viewPager = pager;
		tabHost.setOnTabChangedListener(this);
		pager.setAdapter(this);
		pager.setOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// The pager shows the content, so each tab gets an empty view of its own.
		tabSpec.setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				View view = new View(context);
				view.setMinimumWidth(0);
				view.setMinimumHeight(0);
				return view;
			}
		});
		classes.add(clss);
		arguments.add(args);
		tabHost.addTab(tabSpec);
		// Lets the pager pick up the new count from getCount.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Builds a fresh fragment by class name. FragmentPagerAdapter asks for one only when it
		// holds no fragment for that position under its tag.
		return Fragment.instantiate(context, classes.get(position).getName(), arguments.get(position));
	}

	public void onTabChanged(String tabId) {
		// Goes by the tab's index, not its id, so tab order and page order must match.
		viewPager.setCurrentItem(tabHost.getCurrentTab());
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		tabHost.setCurrentTab(position);
	}

	public void onPageScrollStateChanged(int state) {
	}
}
