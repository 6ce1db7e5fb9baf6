package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map SDK's coordinate types (com.baidu.mapapi.CoordType). The stand-in
 * map, search and location work in BD09 latitude/longitude throughout.
 */
public enum CoordType {
    BD09LL,
    GCJ02
}
