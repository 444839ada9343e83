/*
 * Same request-code bookkeeping and result sorting as PermissionFragment, built on the platform
 * android.app.Fragment, whose requestPermissions exists only from API 23.
 */
package com.norteria.sdkpubliclib.permission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * 无界面的权限申请Fragment（android.app包），由PermissionManager按tag挂到宿主上复用。
 */
public class PermissionFragmentForapp extends Fragment {

    /** 每次申请一个请求码，结果按请求码找回各自的回调。 */
    private final SparseArray<PermissionCallBack> callBacks = new SparseArray<>();
    private int lastRequestCode;

    public static PermissionFragmentForapp newInstance() {
        return new PermissionFragmentForapp();
    }

    /**
     * 向系统申请权限，结果按每个权限回调一次；callBack 可为 null（只申请、不听结果）。
     */
    public void requestMyPermissions(String[] permissions, PermissionCallBack callBack) {
        // Worked through: from 5 the next code is 6; from 0xfffe (65534) it is 65534 % 65534 + 1 =
        // 1.
        lastRequestCode = lastRequestCode % 0xfffe + 1;
        callBacks.put(lastRequestCode, callBack);
        requestPermissions(permissions, lastRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallBack callBack = callBacks.get(requestCode);
        // A result whose code has no entry, or whose entry holds a null callback, ends here after
        // the removal.
        callBacks.remove(requestCode);
        if (callBack == null) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Each permission gets exactly one call, checked in this order: granted, then
            // rationale shown, otherwise alwaysReject.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callBack.accept(permissions[i]);
            } else if (shouldShowRequestPermissionRationale(permissions[i])) {
                // 系统下次还会弹框：普通拒绝
                callBack.reject(permissions[i]);
            } else {
                // 拒绝且不会再弹框：不再询问
                callBack.alwaysReject(permissions[i]);
            }
        }
    }
}
