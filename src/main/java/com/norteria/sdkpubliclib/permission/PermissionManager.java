/*
 * Requests one runtime permission by handing it to a headless helper fragment tagged
 * TAG_PERMISSION on the given host. Support-library hosts get a PermissionFragment, framework
 * hosts get a PermissionFragmentForapp, and fragment hosts use their child manager. Each overload
 * reuses the helper already under the tag or adds a new one, then passes the permission as a
 * one-element array to requestMyPermissions. The manager is a lazily built singleton.
 */
package com.norteria.sdkpubliclib.permission;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

@SuppressWarnings("all")
public class PermissionManager {

    private static final String TAG_PERMISSION = "TAG_PERMISSION";

    private PermissionManager() {

    }

    /**
     * The holder class is loaded on the first getInstance call, and the JVM's class-initialization
     * locking creates exactly one instance even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final PermissionManager PERMISSION_MANAGER = new PermissionManager();
    }

    public static PermissionManager getInstance() {
        return SingletonHolder.PERMISSION_MANAGER;
    }

    /**
     * support包下权限申请
     */
    public void requestPermissions(FragmentActivity activity, String permission, PermissionCallBack callBack) throws Exception {
        // A null host throws a message-less Exception before any fragment manager is touched.
        if (activity == null) {
            throw new Exception();
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The cast assumes that whatever fragment sits under TAG_PERMISSION in this manager is a
        // PermissionFragment, so a different fragment with that tag would throw
        // ClassCastException.
        PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG_PERMISSION);
        if (fragment == null) {
            fragment = PermissionFragment.newInstance();
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state. Executing the pending transactions at once attaches the fragment before
            // requestMyPermissions runs on it.
            fragmentManager.beginTransaction().add(fragment, TAG_PERMISSION).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        fragment.requestMyPermissions(new String[]{permission}, callBack);
    }

    /**
     * app包下权限申请
     */
    public void requestPermissions(Activity activity, String permission, PermissionCallBack callBack) throws Exception {
        if (activity == null) {
            throw new Exception();
        }
        android.app.FragmentManager fragmentManager = activity.getFragmentManager();
        // The framework manager is separate from the support one, so this tag lookup never finds a
        // PermissionFragment.
        PermissionFragmentForapp fragment = (PermissionFragmentForapp) fragmentManager.findFragmentByTag(TAG_PERMISSION);
        if (fragment == null) {
            fragment = PermissionFragmentForapp.newInstance();
            fragmentManager.beginTransaction().add(fragment, TAG_PERMISSION).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        fragment.requestMyPermissions(new String[]{permission}, callBack);
    }

    /**
     * support包下权限申请
     */
    public void requestPermissions(Fragment fragment4PermissionManagerSupport, String permission, PermissionCallBack callBack) throws Exception {
        if (fragment4PermissionManagerSupport == null) {
            throw new Exception();
        }
        // The child manager scopes the helper to this fragment, so a fragment and its activity
        // each keep their own helper under the same tag.
        FragmentManager fragmentManager = fragment4PermissionManagerSupport.getChildFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG_PERMISSION);
        if (fragment == null) {
            fragment = PermissionFragment.newInstance();
            fragmentManager.beginTransaction().add(fragment, TAG_PERMISSION).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        fragment.requestMyPermissions(new String[]{permission}, callBack);
    }

    /**
     * app包下权限申请
     */
    public void requestPermissions(android.app.Fragment fragment4PermissionManagerApp, String permission, PermissionCallBack callBack) throws Exception {
        if (fragment4PermissionManagerApp == null) {
            throw new Exception();
        }
        android.app.FragmentManager fragmentManager = fragment4PermissionManagerApp.getChildFragmentManager();
        PermissionFragmentForapp fragment = (PermissionFragmentForapp) fragmentManager.findFragmentByTag(TAG_PERMISSION);
        if (fragment == null) {
            fragment = PermissionFragmentForapp.newInstance();
            fragmentManager.beginTransaction().add(fragment, TAG_PERMISSION).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        fragment.requestMyPermissions(new String[]{permission}, callBack);
    }
}
