/*
 * Empty class that carries only the Marker annotation.
 */
package com.qb.adsdk;

import base.support.lib.annotation.Marker;

@Marker
public class SdkMarker {

}
