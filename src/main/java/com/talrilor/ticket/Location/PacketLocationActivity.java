/*
 * Lets the user choose a point on a Google map and returns it to the caller as LocationData. The
 * chosen point is selectedLatLng. It starts from the intent's saved coordinates or a default,
 * follows the camera target as the user pans, and jumps to the device fix when the my-position
 * button is used. That button checks permissions, then startLocating either asks Google Play
 * services to turn location on or registers for updates. updateLocation then centers the map,
 * draws a circle overlay and a marker, and stops updates.
 */
package com.talrilor.ticket.Location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.params.callback.BaseActivity;
import app.params.callback.BooleanCallback;
import app.base.BaseService;
import app.base.ErrorCallback;
import b.a.a.VolleyError;

import com.bazargah.app.android.R;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.talrilor.ticket.View.ProgressWheel;
import com.talrilor.ticket.View.SnackbarUtils;
import com.talrilor.ticket.View.TextViewSpecial;

import java.util.List;

public class PacketLocationActivity extends BaseActivity implements OnMapReadyCallback, LocationListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ErrorCallback {

  private LocationData locationData;
  /**
   * Default point used when the intent has no usable saved coordinates; loadSavedLocation, camera
   * moves and location fixes overwrite it, and returnResult reads it.
   */
  private LatLng selectedLatLng = new LatLng(35.68906394, 51.389019191);
  private com.google.android.gms.maps.GoogleMap map;
  /**
   * Initial camera zoom: 7 for the default point, raised to 12 by loadSavedLocation.
   */
  private int zoomLevel = 7;
  protected LocationManager locationManager = null;
  /**
   * Provider chosen by startLocationUpdates and read by updateLocation; empty until then.
   */
  private String provider = "";
  /**
   * In milliseconds; serves both as the minimum time between updates and as the delay before
   * retrying when no provider is enabled.
   */
  protected int updateInterval = 10000;

  private MapCircleOverlay circleOverlay = null;
  private com.google.android.gms.maps.model.Marker marker = null;

  private ProgressWheel progressWheel = null;
  private GoogleApiClient apiClient = null;
  /**
   * Created only in startLocating when a provider is enabled; startLocationUpdates posts its retry
   * on it.
   */
  private Handler handler;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    try {
      setContentView(R.layout.activity_packet_location_layout);

      new BaseService() {};

      // The caller must pass LocationData under ParamsDataIntent; its isSource flag picks the
      // button label and is sent back unchanged.
      locationData = (LocationData) getIntent().getSerializableExtra("ParamsDataIntent");

      // Runs before the map is requested, so onMapReady sees the saved point and zoom.
      loadSavedLocation();

      SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
      mapFragment.getMapAsync(this);

      progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);

      final TextViewSpecial continues = (TextViewSpecial) findViewById(R.id.continues);
      continues.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          returnResult();
        }
      });

      if (locationData.isSource()) {
        continues.setText(getStringRes(R.string.stringAddressSaveSourceLocation));
      } else {
        continues.setText(getStringRes(R.string.stringAddressSaveDestinationLocation));
      }

      RelativeLayout myPosition = (RelativeLayout) findViewById(R.id.myPosition);
      myPosition.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onMyPositionClick();
        }
      });

      // Posted rather than run, so the lookup happens on this thread after onCreate returns.
      geocodeDefaultCity();

    } catch (Exception ignored) {

    }
  }

  Runnable geocodeRunnable = new Runnable() {
    @Override
    public void run() {
      List<Address> addresses = null;

      try {
        Geocoder coder = new Geocoder(PacketLocationActivity.this);

        Log.e("!111111111111", "@22222222222");

        // Asks the platform geocoder for up to 30 matches of a place name.
        addresses = coder.getFromLocationName("تهران", 30);

        Log.e("!111111111111", "@gggg");

        // retries once if the geocoder returns no results
        if (addresses.size() == 0) {
          addresses = coder.getFromLocationName("تهران", 30);
        }

        for (int index = 0; index < addresses.size(); index++) {
          Log.e("!111111111111", "@3333");
          Log.e("!111111111111", "@" + addresses.get(index).getLatitude());
          Log.e("!111111111111", "@" + addresses.get(index).getLongitude());
          Log.e("!111111111111", "@" + addresses.get(index).getAdminArea());
          Log.e("!111111111111", "@" + addresses.get(index).getCountryName());
          Log.e("!111111111111", "@" + addresses.get(index).getFeatureName());

          double lat = addresses.get(index).getLatitude();
        }

      } catch (Exception ex) {
        Log.e("!111111111111", "@ccc");
        Log.e("!111111111111", "@ccc" + ex.getMessage());
      }

      if (addresses != null) {
        int count = addresses.size();
      }
    }
  };

  public void geocodeDefaultCity() {
    new Handler().post(geocodeRunnable);
  }

  private void returnResult() {
    try {
      Intent resultIntent = new Intent();

      // Coordinates become strings through String.valueOf, so a latitude of 12.5 is sent as
      // "12.5"; the point is the latest value of selectedLatLng.
      LocationData result = new LocationData(String.valueOf(selectedLatLng.latitude), String.valueOf(
          selectedLatLng.longitude), locationData.isSource());

      resultIntent.putExtra("ParamsDataIntent", result);
      setResult(Activity.RESULT_OK, resultIntent);
      finish();
    } catch (Exception ignored) {

    }
  }

  public void loadSavedLocation() {
    try {
      // An empty latitude, or one written as 0 or 0.0, means no saved point and keeps the default
      // at zoom 7. Only the latitude is checked; for example "12.5" and "45.25" give that point at
      // zoom 12. A parse failure is caught and keeps the default point and zoom.
      if (!locationData.getLatitude().isEmpty()
          && !locationData.getLatitude().equalsIgnoreCase("0")
          && !locationData.getLatitude().equalsIgnoreCase("0.0")) {

        selectedLatLng =
            new LatLng(Double.parseDouble(locationData.getLatitude()), Double.parseDouble(locationData.getLongitude()));

        zoomLevel = 12;
      }
    } catch (Exception ignored) {

    }
  }

  @Override public void onError(VolleyError error) {

    // Server errors show the error's own message in a dialog; other errors show a snackbar with no
    // retry action.
    if (error.isServerError()) {
      showInfoDialog(error.getMessage());
    } else {
      View contentView = findViewById(android.R.id.content);
      SnackbarUtils.makeSnackbar(contentView, getStringRes(R.string.networkError),
          getResources().getColor(R.color.colorError), getResources().getColor(R.color.colorWhite))
          .show();
    }
  }

  @Override public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

  }

  @Override public void onConnected(Bundle connectionHint) {

  }

  @Override public void onConnectionSuspended(int cause) {

  }

  @Override public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
    try {
      map = googleMap;

      // Starts where loadSavedLocation left the point and zoom.
      LatLng latlng = new LatLng(selectedLatLng.latitude, selectedLatLng.longitude);
      com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latlng, zoomLevel);
      googleMap.moveCamera(update);

      googleMap.setOnCameraChangeListener(new com.google.android.gms.maps.GoogleMap.OnCameraChangeListener() {
        @Override public void onCameraChange(CameraPosition cameraPosition) {
          // The camera center is the selection, so panning the map changes what returnResult
          // sends.
          selectedLatLng = cameraPosition.target;
        }
      });
    } catch (Exception ignored) {

    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 6985: location settings resolution request
    if (requestCode == 6985 && resultCode == Activity.RESULT_OK) {
      startLocationUpdates();
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onLocationChanged(Location location) {
    // The delivered location is ignored; updateLocation reads the provider's last known fix
    // instead.
    updateLocation();
  }

  @Override public void onStatusChanged(String provider, int status, Bundle extras) {
    updateLocation();
  }

  @Override public void onProviderEnabled(String provider) {

  }

  @Override public void onProviderDisabled(String provider) {

  }

  private void updateLocation() {
    try {
      // Reads the cached fix, so it can act before any new update arrives; a null fix does
      // nothing.
      Location loc = locationManager.getLastKnownLocation(provider);

      if (loc != null) {

        double longiude = loc.getLongitude();
        double latitude = loc.getLatitude();
        // A fix whose latitude or longitude is exactly 0 is ignored, and updates keep running.
        if (longiude == 0 || latitude == 0) {
        } else {
          // Stops after the first usable fix, so each my-position click centers the map once.
          stopLocationUpdates();

          selectedLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
          com.google.android.gms.maps.CameraUpdate latlgnCamera =
              com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(selectedLatLng, 15);
          map.moveCamera(latlgnCamera);

          // Only one overlay is kept: a previous overlay that is still running is stopped before
          // it is replaced.
          if (circleOverlay != null && circleOverlay.isRunning()) {
            circleOverlay.stop();
          }

          circleOverlay = new MapCircleOverlay(map, selectedLatLng, this);
          circleOverlay.setRadius(350.0);
          circleOverlay.setStrokeWidth(3);
          circleOverlay.setStrokeColor((Color.parseColor("#ff2fc2df")));
          circleOverlay.setFillColor(Color.parseColor("#662fc2df"));
          circleOverlay.setWaveCount(5);
          circleOverlay.setAlpha(0.5f);
          circleOverlay.start();

          if (marker != null) {
            marker.remove();
          }

          com.google.android.gms.maps.GoogleMap googleMap = map;
          com.google.android.gms.maps.model.MarkerOptions latlng = new com.google.android.gms.maps.model.MarkerOptions();
          // The marker sits 0.00042 degrees of latitude below the fix; any previous marker was
          // removed first.
          latlng.position(new LatLng(loc.getLatitude() - 0.00042, loc.getLongitude()));
          latlng.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_my_position));
          marker = googleMap.addMarker(latlng);
        }
      }
    } catch (Exception ignored) {

    }
  }

  private void startLocationUpdates() {

    progressWheel.setVisibility(View.VISIBLE);

    boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    // GPS wins when both providers are on; the network provider is used only when GPS is off.
    if (gps_enabled) {
      provider = LocationManager.GPS_PROVIDER;
      // Asks for updates at least 10000 ms and 5000 meters apart; the updateLocation call after
      // the branch tries the cached fix before any update arrives.
      locationManager.requestLocationUpdates(provider, updateInterval, 5000, this);
    } else if (network_enabled && !gps_enabled) {
      provider = LocationManager.NETWORK_PROVIDER;
      locationManager.requestLocationUpdates(provider, updateInterval, 5000, this);
    } else {
      // With neither provider on, this tries the cached fix and reruns the whole method after
      // updateInterval ms, repeating while both providers stay off.
      updateLocation();
      handler.postDelayed(startUpdatesRunnable, updateInterval);
      return;
    }

    updateLocation();
  }

  public void stopLocationUpdates() {
    try {

      // Runs from onStop and after a fix, so the wheel hides whenever tracking ends; a null
      // manager means updates were never requested.
      progressWheel.setVisibility(View.INVISIBLE);

      if (locationManager != null) {
        locationManager.removeUpdates(this);
      }
    } catch (Exception ignored) {

    }
  }

  final Runnable startUpdatesRunnable = new Runnable() {
    @Override public void run() {
      startLocationUpdates();
    }
  };

  private void startLocating() {
    locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);

    // When both providers are off the user is asked to enable location; otherwise the retry
    // handler is created before updates start.
    if (!isLocationEnabled()) {
      requestLocationSettings();
    } else {
      handler = new Handler();
      startLocationUpdates();
    }
  }

  private void requestLocationSettings() {

    // The client and the settings check are built only once per activity, so later calls while
    // location is off do nothing.
    if (apiClient == null) {
      GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
      builder.addApi(com.google.android.gms.location.LocationServices.API);
      builder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
      builder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
      apiClient = builder.build();
      apiClient.connect();

      LocationRequest locationRequest = LocationRequest.create();
      // 100 = high accuracy priority
      locationRequest.setPriority(100);
      // Sets a 10 second interval and a 5 second fastest interval; this request is used only for
      // the settings check.
      locationRequest.setInterval(10000L);
      locationRequest.setFastestInterval(5000L);

      LocationSettingsRequest.Builder builder2 = new LocationSettingsRequest.Builder();
      builder2.addLocationRequest(locationRequest);
      builder2.setAlwaysShow(true);

      com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(apiClient, builder2.build()).setResultCallback(new ResultCallback<com.google.android.gms.location.LocationSettingsResult>() {
        @Override public void onResult(com.google.android.gms.location.LocationSettingsResult result) {
          // Code 0 means settings already satisfy the request, so updateLocation tries the last
          // known fix. Code 6 opens the system dialog, whose answer returns to onActivityResult
          // with 6985. Other codes are ignored.
          Status status = result.getStatus();
          result.getLocationSettingsStates();

          // 0 = success, 6 = resolution required
          switch (status.getStatusCode()) {
            case 0:
              updateLocation();
              break;

            case 6:
              try {
                status.startResolutionForResult(PacketLocationActivity.this, 6985);
              } catch (IntentSender.SendIntentException ignored) {

              }
              break;
          }
        }
      });
    }
  }

  protected boolean isLocationEnabled() {

    boolean result = false;

    try {

      if (locationManager == null) {
        locationManager =
            (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
      }

      // True when either GPS or the network provider is enabled; an exception leaves the result
      // false.
      if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
          .isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

        result = true;
      }

    } catch (Exception ignored) {

    }

    return result;
  }

  @Override protected void onStop() {
    super.onStop();
    // Ends location listening whenever the activity leaves the screen.
    stopLocationUpdates();
  }

  public void onMyPositionClick() {

    try {

      String[] permissions =
          { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };

      // Coarse and fine location are requested together; if the user denies them, nothing starts.
      if (!hasPermissions(permissions)) {
        requestPermissions(permissions, new BooleanCallback() {
          @Override public void onResult(boolean result) {

            if (result) {
              startLocating();
            }
          }
        });
      } else {
        startLocating();
      }
    } catch (Exception ignored) {

    }
  }
}
