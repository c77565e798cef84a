package com.genexus.deployment.client.HTTPJar;

import java.util.StringTokenizer;

public class Version
{
    /**
     * Compares two dotted version numbers part by part, as numbers. True when version b is at
     * least version a, as the callers read it: isGreaterThan("1.3", "1.2") is false.
     */
    public static boolean isGreaterThan(String a, String b)
    {
        StringTokenizer partsA = new StringTokenizer(a, ".");
        StringTokenizer partsB = new StringTokenizer(b, ".");
        while (partsA.hasMoreTokens() || partsB.hasMoreTokens())
        {
            int partA = partsA.hasMoreTokens() ? Integer.parseInt(partsA.nextToken()) : 0;
            int partB = partsB.hasMoreTokens() ? Integer.parseInt(partsB.nextToken()) : 0;
            if (partA != partB)
                return partB > partA;
        }
        return true;
    }
}
