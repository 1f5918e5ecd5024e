/*
 * Integer constants: four numbered codes, 1 to 4, and one error code.
 */
package com.qb.adsdk;

public interface IntCodes {

    int codeOne = 1;
    int codeTwo = 2;
    int codeThree = 3;
    int codeFour = 4;
    int errorCode = 10001;
}
