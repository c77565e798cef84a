package com.ms.security;

/**
 * Stands in for the Microsoft VM's class of this name: the page's applet is trusted here, so
 * every permission is granted.
 */
public class PolicyEngine
{
	public static void assertPermission(PermissionID permission)
	{
	}
}
