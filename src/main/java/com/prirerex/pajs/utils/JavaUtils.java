package com.prirerex.pajs.utils;

import java.util.ArrayList;
import java.util.List;

public class JavaUtils {

    /** The elements of a that b holds too (交集), in a's order. */
    public static List<String> getJ(List<String> a, List<String> b) {
        // Copying leaves a unchanged. Duplicates in a that b holds are all kept.
        List<String> j = new ArrayList<>(a);
        j.retainAll(b);
        return j;
    }
}
