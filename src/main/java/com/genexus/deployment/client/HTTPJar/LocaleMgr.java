/*
 * Looks up text by key in this package's messages resource bundle, for the default locale.
 */
package com.genexus.deployment.client.HTTPJar;

import java.util.ResourceBundle;

public class LocaleMgr
{
    public static String getMessage(String key)
    {
        return ResourceBundle.getBundle("com.genexus.deployment.client.HTTPJar.messages").getString(key);
    }
}
