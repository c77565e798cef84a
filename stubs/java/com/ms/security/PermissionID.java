package com.ms.security;

/**
 * Stands in for the Microsoft VM's class of this name: the permissions an applet asks for.
 */
public class PermissionID
{
	public static final PermissionID SYSTEM = new PermissionID();
}
