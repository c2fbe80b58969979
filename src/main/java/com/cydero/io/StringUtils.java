package com.cydero.io;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

    /**
     * The strings in list order with the separator between them; "" for an empty list.
     */
    public static String join(List<String> strings, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            // A null element is appended as "null".
            builder.append(strings.get(i));
        }
        return builder.toString();
    }

    /**
     * Splits at every occurrence of the separator, keeping empty pieces: "a::b" gives "a", "", "b".
     */
    public static String[] split(String string, char separator) {
        List<String> pieces = new ArrayList<>();
        int start = 0;
        int index;
        // A trailing separator yields a final empty piece, so "a:" gives "a" and "". An empty
        // string gives one empty piece.
        while ((index = string.indexOf(separator, start)) != -1) {
            pieces.add(string.substring(start, index));
            start = index + 1;
        }
        pieces.add(string.substring(start));
        return pieces.toArray(new String[pieces.size()]);
    }
}
