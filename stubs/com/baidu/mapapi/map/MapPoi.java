// Stand-in for the Baidu map SDK's MapPoi (a point of interest of the base map).
package com.baidu.mapapi.map;

/** The stand-in map draws no base map, so it has no points of interest to report. */
public class MapPoi {
}
