/*
 * String constants "1" to "4", the same values as the four numbered codes in IntCodes.
 */
package com.qb.adsdk;

public interface StringCodes {
    String codeOne = "1";
    String codeTwo = "2";
    String codeThree = "3";
    String codeFour = "4";
}
