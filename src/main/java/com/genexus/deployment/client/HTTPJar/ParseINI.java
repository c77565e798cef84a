/*
 * Reads an INI file once, in the constructor, into one table of general keys and one table per
 * section, then answers lookups that fall back to a default when the section or key is missing. A
 * repeated key replaces the earlier value, and a repeated section header starts a fresh table that
 * replaces the earlier one. parseLine stands apart and splits one delimited line.
 */
package com.genexus.deployment.client.HTTPJar;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An INI file: [section] lines and key=value lines; the keys before the first section are the
 * general ones
 */
public class ParseINI
{
    private Hashtable general = new Hashtable();
    private Hashtable sections = new Hashtable();

    public ParseINI(String fileName) throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        Hashtable section = general;
        String line;
        while ((line = reader.readLine()) != null)
        {
            line = line.trim();
            // Lines with no '=' or with '=' first, such as blank lines, are skipped because a key
            // needs at least one character.
            int equals = line.indexOf('=');
            // The header test comes first, so a line like [a=b] names the section a=b instead of
            // setting a key.
            if (line.startsWith("[") && line.endsWith("]"))
            {
                section = new Hashtable();
                sections.put(line.substring(1, line.length() - 1).trim(), section);
            }
            else if (equals > 0)
                section.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
        }
        reader.close();
    }

    public String getGeneralProperty(String key, String defaultValue)
    {
        return get(general, key, defaultValue);
    }

    public String getProperty(String section, String key, String defaultValue)
    {
        // An unknown section gives a null table, which get treats as missing, so the default comes
        // back.
        return get((Hashtable) sections.get(section), key, defaultValue);
    }

    private static String get(Hashtable section, String key, String defaultValue)
    {
        String value = (section == null) ? null : (String) section.get(key);
        return (value == null) ? defaultValue : value;
    }

    /**
     * Splits the line at each separator. A double-quoted piece is kept whole, without its
     * quotes; empty pieces are dropped.
     */
    public static Vector parseLine(String line, String separator)
    {
        Vector pieces = new Vector();
        StringBuffer piece = new StringBuffer();
        boolean quoted = false;
        // Quote marks only toggle the quoted state and are never kept; for example a,"b,c",,d
        // split on a comma gives a, b,c and d, and the empty piece between the two commas is
        // dropped.
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (c == '"')
                quoted = !quoted;
            else if (!quoted && line.startsWith(separator, i))
            {
                if (piece.length() > 0)
                    pieces.addElement(piece.toString());
                piece.setLength(0);
                // Skips the rest of a multi-character separator; the loop's i++ then steps past
                // its last character.
                i += separator.length() - 1;
            }
            else
                piece.append(c);
        }
        if (piece.length() > 0)
            pieces.addElement(piece.toString());
        return pieces;
    }
}
