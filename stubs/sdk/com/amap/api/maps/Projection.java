// Stand-in for the AMap map SDK: converts between map points and map-view pixels for the camera at the time it
// was asked for, by Web Mercator with 256-dp tiles (zoom level z spans 256 * 2^z dp around the world).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {

    static final int TILE_SIZE = 256;

    private final double worldSize;
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height, float density) {
        this.worldSize = TILE_SIZE * density * Math.pow(2, zoom);
        this.centreX = worldX(target.longitude);
        this.centreY = worldY(target.latitude);
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(worldX(point.longitude) - centreX + width / 2.0),
                (int) Math.round(worldY(point.latitude) - centreY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + centreX;
        double y = point.y - height / 2.0 + centreY;
        double mercator = (0.5 - y / worldSize) * 2 * Math.PI;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(mercator)) - Math.PI / 2), x / worldSize * 360 - 180);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double worldY(double latitude) {
        return (0.5 - mercatorY(latitude) / (2 * Math.PI)) * worldSize;
    }

    static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }
}
