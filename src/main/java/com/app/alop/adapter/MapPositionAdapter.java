/*
 * Shows a list of spots as RecyclerView rows, each with a name, an address, an image loaded
 * through the shared ImageLoader, and the distance from the device's last known location.
 * refreshList copies in new data and redraws. onBindViewHolder fills each row and reads the
 * current Location from the sticky event on the default EventBus, so distances appear only after
 * some code has posted one. A tap on a row hands its spot to the listener set with
 * setOnItemSelectedListener, if there is one.
 */
package com.app.alop.adapter;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.alop.R;
import com.app.alop.model.response.GetInfoResponse;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MapPositionAdapter extends RecyclerView.Adapter<MapPositionAdapter.MapViewHolder> {
  private Context mContext;
  private List<GetInfoResponse.Spot> mSpotList;
  private OnItemSelectedListener mOnItemSelectedListener;
  public MapPositionAdapter(Context context) {
    mContext = context;
    mSpotList = new ArrayList<>();

  }

  /**
   * A null argument is ignored and the current rows stay, while an empty list clears every row.
   */
  public void refreshList(List<GetInfoResponse.Spot> spots) {
    if (spots != null) {
      mSpotList.clear();
      mSpotList.addAll(spots);
      notifyDataSetChanged();
    }
  }

  @Override
  public MapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_spot, parent, false);
    return new MapViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MapViewHolder holder, final int position) {
    GetInfoResponse.Spot spot = mSpotList.get(position);
    if (spot != null) {
      // getLat and getLng must hold numeric text, or parseDouble throws and the bind fails.
      LatLng latLng = new LatLng(Double.parseDouble(spot.getLat()), Double.parseDouble(spot.getLng()));
      // Null until a Location has been posted as sticky; in that case the description fills the
      // distance slot.
      Location currentLocation = EventBus.getDefault().getStickyEvent(Location.class);
      if (currentLocation != null) {
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);

        // distanceTo gives metres as a float, and the cast drops the fraction, so 999.7 becomes
        // 999 and takes the metre branch.
        int distance = (int) currentLocation.distanceTo(location);
        if (distance >= 1000) {
          double distanceDb = distance / 1000.0;
          // 1534 m gives 1.534, shown as 1.53km; grouping adds separators, so 1234567 m shows as
          // 1,234.57km in an English locale.
          holder.textDistance.setText(String.format("%1$,.2f", distanceDb) + "km");
        } else {
          holder.textDistance.setText(distance + "m");
        }

      } else {
        holder.textDistance.setText(spot.getDescription());
      }
      holder.textAddress.setText(spot.getAddress());
      holder.textTitle.setText(spot.getName());
      // The placeholder is set first so a recycled row does not show the previous spot's picture
      // while the new one loads.
      holder.image.setImageResource(R.drawable.place_holder);
      String url = "http://cdn.example" + spot.getImage();
      ImageLoader.getInstance().displayImage(url, holder.image);
    }
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOnItemSelectedListener != null) {
          mOnItemSelectedListener.onItemSelected(mSpotList.get(position));
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return mSpotList.size();
  }

  public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
    mOnItemSelectedListener = onItemSelectedListener;
  }

  public interface OnItemSelectedListener {
    void onItemSelected(GetInfoResponse.Spot spot);
  }

  public static class MapViewHolder extends RecyclerView.ViewHolder {
    ImageView image, icon;
    TextView textTitle, textAddress, textDistance;

    public MapViewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.image);
      icon = itemView.findViewById(R.id.image_agent);
      textTitle = itemView.findViewById(R.id.text_title);
      textAddress = itemView.findViewById(R.id.text_address);
      textDistance = itemView.findViewById(R.id.text_distance);

    }
  }
}
