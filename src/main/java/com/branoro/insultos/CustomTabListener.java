package com.branoro.insultos;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Shows the fragment of a selected action-bar tab in the activity's content. The fragment is
 * created, with its tag, the first time the tab is selected and attached again afterwards; it is
 * detached when the tab is unselected.
 */
public class CustomTabListener<T extends Fragment> implements ActionBar.TabListener {
	private final Activity activity;
	private final String tag;
	private final Class<T> fragmentClass;
	private Fragment fragment;

	public CustomTabListener(Activity activity, String tag, Class<T> fragmentClass) {
		this.activity = activity;
		this.tag = tag;
		this.fragmentClass = fragmentClass;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (fragment == null) {
			fragment = Fragment.instantiate(activity, fragmentClass.getName());
			ft.add(android.R.id.content, fragment, tag);
		} else {
			ft.attach(fragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (fragment != null) {
			ft.detach(fragment);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
