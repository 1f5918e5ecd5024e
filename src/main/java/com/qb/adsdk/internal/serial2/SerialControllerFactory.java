/*
 * Builds PriceSerialStrategy instances bound to a controller. Without arguments the mode comes
 * from the unit's policy and the start from the stored jump price; the other overloads fix the
 * mode and start index, and can add an exclusive end index.
 */
package com.qb.adsdk.internal.serial2;

import com.qb.adsdk.internal.boot.AdController;

public class SerialControllerFactory {

    public static SerialStrategy create(AdController controller){
        PriceSerialStrategy strategy = new PriceSerialStrategy();
        strategy.setController(controller);
        return strategy;
    }

    public static SerialStrategy create(AdController controller,boolean dynamic,int startIndex){
        PriceSerialStrategy strategy = new PriceSerialStrategy(dynamic,startIndex);
        strategy.setController(controller);
        return strategy;
    }

    public static SerialStrategy create(AdController controller,boolean dynamic,int startIndex,int endIndex){
        PriceSerialStrategy strategy = new PriceSerialStrategy(dynamic,startIndex,endIndex);
        strategy.setController(controller);
        return strategy;
    }
}
