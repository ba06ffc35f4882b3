/*
 * Stand-in for Google Play services' GoogleMap: keeps markers and camera, no tiles. Each marker is
 * a child ImageView of the map's view (icon, title as content description, Marker as tag), placed
 * by a flat projection around the camera target. Clicking a marker view calls the info-window
 * listener; clicking the map view calls the map-click listener with the camera target.
 */
package com.google.android.gms.maps;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f);
    private FrameLayout view;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;

    GoogleMap() {
    }

    /** Shows the map in the given (new) view of its fragment. */
    void attach(FrameLayout newView) {
        view = newView;
        view.removeAllViews();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(camera.target);
                }
            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                placeMarkers();
            }
        });
        for (Marker marker : markers) {
            addMarkerView(marker);
        }
        placeMarkers();
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Marker position is not set");
        }
        Marker marker = new Marker(options);
        markers.add(marker);
        if (view != null) {
            addMarkerView(marker);
            placeMarkers();
        }
        return marker;
    }

    public void clear() {
        markers.clear();
        if (view != null) {
            view.removeAllViews();
        }
    }

    public void moveCamera(CameraUpdate update) {
        // A NaN zoom from newLatLngBounds keeps the current zoom, where Play services fits the
        // zoom to the bounds.
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        camera = new CameraPosition(update.target, zoom);
        placeMarkers();
    }

    /**
     * Applies the update at once with no animation, so getCameraPosition shows the new target
     * immediately, unlike Play services, where the camera moves over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    private void addMarkerView(final Marker marker) {
        ImageView markerView = new ImageView(view.getContext());
        if (marker.getIcon() != null) {
            markerView.setImageResource(marker.getIcon().getResourceId());
        }
        markerView.setContentDescription(marker.getTitle());
        markerView.setTag(marker);
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        view.addView(markerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /** Flat projection: 256 px per 360 degrees at zoom 0, doubling per zoom level; icon bottom-centre on the point. */
    private void placeMarkers() {
        if (view == null) {
            return;
        }
        double pixelsPerDegree = 256.0 / 360.0 * Math.pow(2, camera.zoom);
        for (int i = 0; i < view.getChildCount(); i++) {
            ImageView markerView = (ImageView) view.getChildAt(i);
            LatLng position = ((Marker) markerView.getTag()).getPosition();
            Drawable icon = markerView.getDrawable();
            int width = icon == null ? 0 : icon.getIntrinsicWidth();
            int height = icon == null ? 0 : icon.getIntrinsicHeight();
            double x = view.getWidth() / 2.0 + (position.longitude - camera.target.longitude) * pixelsPerDegree;
            // Latitude maps linearly here, while the real map uses Mercator, so positions drift
            // from a real map's the further they are from the equator.
            double y = view.getHeight() / 2.0 - (position.latitude - camera.target.latitude) * pixelsPerDegree;
            markerView.setTranslationX((float) (x - width / 2.0));
            markerView.setTranslationY((float) (y - height));
        }
    }
}
