package com.ms.lang;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stands in for the Microsoft VM's class of this name: a registry key, kept in java.util.prefs.
 * Root 2 (LOCAL_MACHINE) is the system root, any other the user root; backslashes separate nodes.
 */
public class RegKey
{
	private Preferences key;

	public RegKey(int root, String subKey, int access) throws BackingStoreException
	{
		Preferences rootKey = (root == 2) ? Preferences.systemRoot() : Preferences.userRoot();
		String path = subKey.replace('\\', '/');
		if (!rootKey.nodeExists(path))
			throw new BackingStoreException("Registry key not found: " + subKey);
		key = rootKey.node(path);
	}

	public String getStringValue(String name)
	{
		return key.get(name, null);
	}

	public void close()
	{
		key = null;
	}
}
