/*
 * Holds one permission's name, whether it was granted, and whether to show a rationale.
 */
package com.ixmevan.ui.permissions;

/**
 * 描述： 单个权限的状态
 */
public class JPermission
{
	public final String name;
	public boolean granted;
	public boolean shouldShowRequestPermissionRationale;

	public JPermission(String name) {this.name = name;}
}
