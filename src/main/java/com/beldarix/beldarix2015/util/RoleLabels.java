/*
 * Role letter codes; index 0 holds an empty string, so codes start at index 1.
 */
package com.beldarix.beldarix2015.util;

public class RoleLabels {
    public static final String[] roleCodes = new String[]{"","P","D","C","A"};

}
