package com.ixmevan.ui.permissions;

/**
 * 描述： 权限信息回调
 */
public interface JPermissionsCallback
{

	/**
	 * 已经存在 被撤销的权限，告知用户点击了不在询问
	 *
	 * @param permissions {@link String} 被撤销的权限，告知用户点击了不在询问
	 */
	default void onAlert(String[] permissions) {}

	/**
	 *  有权限被撤销的情况下，是否继续提起权限申请
	 *
	 * @param permissions {@link String} 没有获取到的权限(被撤销的，不在询问)
	 * @return
	 * false：我们就不需要再次申请了（比如多次被拒绝，用户选择了不再询问）因为再次申请也不会给用户弹框提示
	 * true：我们就再次申请
	 */
	default boolean onResume(String[] permissions) {return false;}

	/**
	 * 已撤销的权限
	 *
	 * @param permission {@link String} 已撤销的权限
	 */
	default void onRevoked(String[] permission) {}

	/**
	 * 已经授权的权限
	 *
	 * @param permission {@link String} 已经授权的权限
	 * @param hasRevoked true when at least one of the requested permissions was not granted
	 */
	default void onGranted(String permission[], boolean hasRevoked) {}
}
