/*
 * Entry point for runtime permission requests. The constructor finds or adds a retained headless
 * fragment under TAG on the activity. request forwards each non-empty permission list, with its
 * callback, to that fragment.
 */
package com.ixmevan.ui.permissions;

import android.app.Activity;
import android.app.FragmentManager;

public class JPermissions
{
	/**
	 * Also serves as the fragment tag, so every JPermissions on one activity shares the same
	 * fragment and its request counter.
	 */
	public static final String TAG = "JPermissions";

	private final JPermissionsFragment permissionsFragment;

	public JPermissions(Activity activity)
	{
		//1.获取到Fragment
		permissionsFragment = getPermissionsFragment(activity);
	}

	/**
	 * 触发权限申请请求
	 *
	 * @param permissions A {@link String} array, including the permissions you want to request
	 * @param callback    {@link JPermissionsCallback}
	 */
	public void request(String[] permissions, JPermissionsCallback callback)
	{
		// Null or empty input returns without ever calling the callback.
		if (permissions == null || permissions.length == 0 || callback == null)
		{
			return;
		}
		permissionsFragment.requestPermissions(permissions, callback);
	}

	private JPermissionsFragment getPermissionsFragment(Activity activity)
	{
		JPermissionsFragment permissionsFragment = null;
		boolean isNewInstance = false;
		try
		{
			permissionsFragment = findPermissionsFragment(activity);
			isNewInstance = permissionsFragment == null;
			if (isNewInstance)
			{
				permissionsFragment = new JPermissionsFragment();
				FragmentManager fragmentManager = activity.getFragmentManager();
				fragmentManager.beginTransaction().add(permissionsFragment, TAG).commitAllowingStateLoss();
				// Runs the add right away so the fragment is attached before request uses it,
				// since its checks go through getActivity().
				fragmentManager.executePendingTransactions();
			}
		} catch (Exception ignored) {}
		return permissionsFragment;
	}

	private JPermissionsFragment findPermissionsFragment(Activity activity)
	{
		return (JPermissionsFragment) activity.getFragmentManager().findFragmentByTag(TAG);
	}

}
