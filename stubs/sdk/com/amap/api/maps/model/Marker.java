// Stand-in for the AMap map SDK: a marker on the map. Its info window is the view the map's InfoWindowAdapter
// makes, shown over the map view by the map that holds the marker.
package com.amap.api.maps.model;

public class Marker {

    /** The stand-in's own wiring: the map that shows a marker's info window and holds the marker. */
    public interface Host {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void remove(Marker marker);
    }

    private final Host host;
    private final String title;
    private final String snippet;
    private LatLng position;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** Nothing is drawn, so a new icon changes nothing that shows. */
    public void setIcon(BitmapDescriptor icon) {
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void remove() {
        host.remove(this);
    }
}
