/*
 * Keeps one pending PublishSubject per permission name and completes it from a runtime permission
 * result. For a result with request code 42, the rationale flag is read for each permission. Each
 * name with a pending subject is then removed, given one Permission with its grant state and flag,
 * and completed. setRetainInstance keeps the instance, and with it the pending subjects, across
 * configuration changes.
 */
package com.syneren.module.im.common.permission;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.permission.Permission;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class RxPermissionsFragment extends Fragment
{
	public Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

	/**
	 * When this is true, each dispatched permission name is logged under the RxPermissions tag.
	 */
	public boolean logging;

	public void log(String message)
	{
		if (logging)
		{
			Log.d("RxPermissions", message);
		}
	}

	public void dispatchPermissionResult(String[] permissions,
								  int[] grantResults,
								  boolean[] shouldShowRequestPermissionRationale)
	{
		// The three arrays are indexed together and must be the same length. Results [GRANTED,
		// DENIED] for names [A, B] emit granted true for A and false for B.
		for (int i = 0, size = permissions.length; i < size; i++)
		{
			log("onRequestPermissionsResult  " + permissions[i]);
			// Find the corresponding subject
			PublishSubject<Permission> subject = subjects.get(permissions[i]);
			// The method returns at the first name with no pending subject, so later entries are
			// not dispatched.
			if (subject == null)
			{
				// No subject found
				return;
			}
			subjects.remove(permissions[i]);
			boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
			subject.onNext(
				new Permission(permissions[i], granted, shouldShowRequestPermissionRationale[i]));
			subject.onComplete();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
										   int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// only results of the request made with code 42 are handled here
		if (requestCode == 42)
		{
			boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];

			for (int i = 0; i < permissions.length; i++)
			{
				shouldShowRequestPermissionRationale[i] =
					shouldShowRequestPermissionRationale(permissions[i]);
			}

			dispatchPermissionResult(permissions, grantResults,
				shouldShowRequestPermissionRationale);
		}
	}
}
