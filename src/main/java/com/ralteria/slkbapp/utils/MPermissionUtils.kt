/*
 * Both request methods first keep only the permissions not yet granted. If none remain,
 * onPermissionGranted runs at once and nothing is stored. Otherwise the callback is stored under
 * its request code and the system dialog is requested. The hosting page must forward its
 * onRequestPermissionsResult here. That call removes the callback and reports granted only when
 * every returned result is granted. A second request with the same code before the result arrives
 * replaces the first callback.
 */
package com.ralteria.slkbapp.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * 运行时权限：从 Activity 或 Fragment 申请，全部已授权时立即回调 onPermissionGranted，
 * 否则等页面把 onRequestPermissionsResult 转过来后按请求码回调；
 * 被拒后可用 showTipsDialog 引导用户去应用设置里开启。
 */
object MPermissionUtils {

    /** 按请求码保存等待结果的监听 */
    private val listeners = HashMap<Int, OnPermissionListener>()

    /**
     * 从 Activity 申请权限
     */
    @JvmStatic
    fun requestPermissionsResult(
        activity: Activity?,
        requestCode: Int,
        permission: Array<out String>,
        callback: OnPermissionListener
    ) {
        // A null activity returns without calling either callback method.
        if (activity == null) {
            return
        }
        val denied = deniedPermissions(activity, permission)
        if (denied.isEmpty()) {
            callback.onPermissionGranted()
            return
        }
        // The map is shared between calls, so access is synchronized. put replaces any callback
        // still waiting under the same code.
        synchronized(listeners) { listeners[requestCode] = callback }
        // Only the missing permissions are requested, so grantResults covers just those.
        ActivityCompat.requestPermissions(activity, denied.toTypedArray(), requestCode)
    }

    /**
     * 从 Fragment 申请权限（结果回到 Fragment 的 onRequestPermissionsResult）
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun requestPermissionsResult(
        fragment: Fragment?,
        requestCode: Int,
        permission: Array<out String>,
        callback: OnPermissionListener
    ) {
        // A fragment that is null or has no context returns without calling the callback.
        val context = fragment?.context ?: return
        val denied = deniedPermissions(context, permission)
        if (denied.isEmpty()) {
            callback.onPermissionGranted()
            return
        }
        synchronized(listeners) { listeners[requestCode] = callback }
        // Fragment.requestPermissions delivers the result to the fragment's own
        // onRequestPermissionsResult, which has to forward it here. The API is deprecated, hence
        // the suppression.
        fragment.requestPermissions(denied.toTypedArray(), requestCode)
    }

    /**
     * 页面的 onRequestPermissionsResult 转到这里，按请求码回调对应的监听
     */
    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        // Removing the callback means it fires at most once. An unknown code, or one already
        // handled, is ignored.
        val listener = synchronized(listeners) { listeners.remove(requestCode) } ?: return
        // Android returns empty arrays when the request is interrupted; that case counts as
        // denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            listener.onPermissionGranted()
        } else {
            listener.onPermissionDenied()
        }
    }

    /**
     * 权限被拒后的提示框，“去设置”打开本应用的设置页
     */
    @JvmStatic
    fun showTipsDialog(context: Context?, stringResId: String) {
        // A finishing activity can no longer show a dialog, so nothing is shown.
        if (context == null || (context is Activity && context.isFinishing)) {
            return
        }
        // stringResId is inserted into the message as plain text; it is not looked up as a
        // resource.
        AlertDialog.Builder(context)
            .setTitle("提示信息")
            .setMessage("当前应用缺少${stringResId}权限，该功能暂时无法使用。如需使用，请到“设置-应用-权限”中开启。")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ -> startAppSettings(context) }
            .show()
    }

    /** 打开本应用的详情设置页 */
    private fun startAppSettings(context: Context) {
        // The package URI opens this app's own details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.parse("package:" + context.packageName))
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // If no details page exists, falls back to the general settings screen, with the
            // new-task flag always added.
            context.startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * Keeps the input order. An empty input gives an empty list, which leads to an immediate
     * grant.
     */
    private fun deniedPermissions(context: Context, permissions: Array<out String>): List<String> =
        permissions.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }

    /**
     * 申请结果回调
     */
    interface OnPermissionListener {
        fun onPermissionGranted()

        fun onPermissionDenied()
    }
}
