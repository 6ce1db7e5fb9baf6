package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's logo positions (com.baidu.mapapi.map.LogoPosition), spelled as
 * the SDK spells them. The stand-in map draws no logo; TextureMapView only keeps the choice.
 */
public enum LogoPosition {
    logoPostionleftBottom,
    logoPostionleftTop,
    logoPostionCenterBottom,
    logoPostionCenterTop,
    logoPostionRightBottom,
    logoPostionRightTop
}
