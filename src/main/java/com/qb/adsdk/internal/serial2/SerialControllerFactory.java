package com.qb.adsdk.internal.serial2;

import com.qb.adsdk.internal.boot.AdController;

public class SerialControllerFactory {

    /**
     * Leaves the dynamic flag to the policy manager and the start to the stored jump price.
     */
    public static SerialStrategy create(AdController controller){
        PriceSerialStrategy serialController = new PriceSerialStrategy();
        serialController.setController(controller);
        return serialController;
    }

    /**
     * Fixes dynamic mode and the start tier, bypassing the stored jump price.
     */
    public static SerialStrategy create(AdController controller,boolean dynamic,int startIndex){
        PriceSerialStrategy serialController = new PriceSerialStrategy(dynamic,startIndex);
        serialController.setController(controller);
        return serialController;
    }

    /**
     * Fixes the start tier and an exclusive end tier, so only tiers in [startIndex, endIndex) are
     * requested.
     */
    public static SerialStrategy create(AdController controller,boolean dynamic,int startIndex,int endIndex){
        PriceSerialStrategy serialController = new PriceSerialStrategy(dynamic,startIndex,endIndex);
        serialController.setController(controller);
        return serialController;
    }
}
