/*
 * Parses a semicolon-separated list of "lat,lng" pairs and draws it on the given map as a closed
 * polygon with a red 3-pixel outline and a half-transparent pale fill.
 */
package com.selvetor.android.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.PolygonOptions;

import java.util.ArrayList;

/**
 * 类功能描述：高德地图工具类
 */
public class GaodeMapHelper {

    public static void drawPolyLine(AMap aMap, String geofences) {

        // Null or empty input returns without touching the map.
        if (TextUtils.isEmpty(geofences)) {
            return;
        }
        String[] latLngStrings = geofences.split(";");
        int vertexCount = latLngStrings.length;
        ArrayList<LatLng> vertexs = new ArrayList<LatLng>();
        // Fewer than three pairs cannot enclose an area, so nothing is drawn;
        // "30.1,120.2;30.3,120.4" splits into two entries and returns here.
        if (vertexCount > 2) {
            for (int i = 0; i < vertexCount; i++) {
                double lat = Double.valueOf(latLngStrings[i].split(",")[0]);
                double lng = Double.valueOf(latLngStrings[i].split(",")[1]);
                vertexs.add(new LatLng(lat, lng));
            }
        }else{
            return;
        }
        PolygonOptions polygonOptions = new PolygonOptions();

        for (LatLng vertex : vertexs) {
            polygonOptions.add(vertex);
        }
        // Adding the first vertex again closes the ring, so three parsed points give four vertices
        // in the options.
        polygonOptions.add(vertexs.get(0));
        aMap.addPolygon(polygonOptions.strokeColor(Color.RED).strokeWidth(3f).fillColor(Color.argb(127, 255, 255, 204)));

    }
}
