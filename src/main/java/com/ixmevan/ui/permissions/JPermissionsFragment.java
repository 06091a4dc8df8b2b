/*
 * Retained headless fragment that runs permission requests. Each request gets a new code that keys
 * its callback and a copy of its permissions. mSubjects keeps each permission's grant and
 * rationale state across requests. Permissions that are not granted and whose rationale flag is
 * true go to the system. onRequestPermissionsResult refreshes their state. responseCallback then
 * sorts every requested permission and dispatches onResume, onRevoked, onAlert and onGranted in
 * that order.
 */
package com.ixmevan.ui.permissions;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述： 权限Fragment
 */
public class JPermissionsFragment extends Fragment
{
	private int requestCode = 0;
	private final Map<String, JPermission> mSubjects = new HashMap<>();
	private final SparseArray<JPermissionsCallback> callbacks = new SparseArray<>();
	private final SparseArray<String[]> requestPermissions = new SparseArray<>();

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	/**
	 * 权限是否已赋予
	 *
	 * @param permission 权限名称
	 * @return true 已赋予
	 */
	boolean isGranted(String permission) {return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;}

	/**
	 * 权限是否已撤销
	 *
	 * @param permission 权限名称
	 * @return true 为已撤销
	 */
	boolean isRevoked(String permission) {return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());}


	void requestPermissions(String[] permissions, JPermissionsCallback callback)
	{
		requestCode++;

		callbacks.put(requestCode, callback);

		// Copied so that later changes to the caller's array do not alter what responseCallback
		// reports.
		requestPermissions.put(requestCode, Arrays.copyOf(permissions, permissions.length));
		List<String> requests = new ArrayList<>();
		for (String permission : permissions)
		{
			JPermission subject = mSubjects.get(permission);
			if (subject == null)
			{
				subject = new JPermission(permission);
				// A permission seen for the first time starts as not granted with the rationale
				// flag set, so it is asked for.
				subject.granted = false;
				subject.shouldShowRequestPermissionRationale = true;
				mSubjects.put(permission, subject);
			}

			if (isGranted(permission))
			{
				subject.granted = true;
				subject.shouldShowRequestPermissionRationale = false;
			} else if (isRevoked(permission))
			{
				subject.granted = false;
				// A permission that is neither granted nor revoked by policy keeps its last state.
				// If an earlier denial left its flag false, it is not asked again and ends up in
				// alert.
				subject.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(permission);
			}
			if (!subject.granted && subject.shouldShowRequestPermissionRationale)
			{
				requests.add(permission);
			}
		}

		if (!requests.isEmpty())
		{
			// The int overload is Fragment's system request; its result comes back through
			// onRequestPermissionsResult with this code.
			requestPermissions(requests.toArray(new String[0]), requestCode);
		} else
		{
			// There is nothing to ask, so the callbacks fire now, before request returns.
			responseCallback(requestCode);
		}
	}

	private void responseCallback(int requestCode)
	{
		final String[] permissions = this.requestPermissions.get(requestCode);
		if (permissions == null)
		{
			return;
		}
		List<String> revoked = new ArrayList<>();
		List<String> granted = new ArrayList<>();
		List<String> resume = new ArrayList<>();
		List<String> alert = new ArrayList<>();
		for (String permission : permissions)
		{
			JPermission subject = mSubjects.get(permission);
			if (subject != null)
			{
				if (subject.granted)
				{
					granted.add(permission);
				} else
				{
					revoked.add(permission);
					if (subject.shouldShowRequestPermissionRationale)
					{
						resume.add(permission);
					} else
					{
						alert.add(permission);
					}
				}
			}
		}

		try
		{
			JPermissionsCallback callback = callbacks.get(requestCode);
			if (callback != null)
			{
				// Example: CAMERA is granted and RECORD_AUDIO is denied with rationale, so
				// onResume gets RECORD_AUDIO. Returning true asks again under the same code and
				// keeps it registered. Otherwise onRevoked runs, then onGranted with CAMERA and
				// hasRevoked true.
				if (!resume.isEmpty())
				{
					String[] resumePermissions = resume.toArray(new String[0]);
					if (callback.onResume(resumePermissions))
					{
						requestPermissions(resumePermissions, requestCode);
						return;
					}
				}
				if (!revoked.isEmpty())
				{
					callback.onRevoked(revoked.toArray(new String[0]));
				}
				if (!alert.isEmpty())
				{
					callback.onAlert(alert.toArray(new String[0]));
				}
				if (!granted.isEmpty())
				{
					callback.onGranted(granted.toArray(new String[0]), !revoked.isEmpty());
				}
				// Entries are dropped only after dispatch; an exception from a callback skips this
				// step and leaves them registered.
				callbacks.remove(requestCode);
				requestPermissions.remove(requestCode);
			}
		} catch (Exception ignored) {}
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];
		for (int i = 0; i < permissions.length; i++)
		{
			// Read right after the result. A denied permission that reads false here means the
			// user chose not to be asked again, so it lands in alert.
			shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
		}
		onRequestPermissionsResult(requestCode, permissions, grantResults, shouldShowRequestPermissionRationale);
	}

	private void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale)
	{
		for (int i = 0, size = permissions.length; i < size; i++)
		{
			// Every permission sent to the system was put in mSubjects first, so this lookup finds
			// it.
			JPermission subject = mSubjects.get(permissions[i]);
			subject.granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			subject.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale[i];
		}
		responseCallback(requestCode);
	}

}
