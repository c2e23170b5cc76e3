/*
 * Shows a received location on a map. It parses the "latlng" extra into coordinates and waits for
 * the map asynchronously. It then places a marker titled with the geocoded address and animates
 * the camera to it. When the animation ends, MarkerAnimationCallback opens the marker's info
 * window. Errors while placing the marker show a toast and close the screen.
 */
package app.chat;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

public class LocationActivity extends BaseActivity2 {
	
	

	private GoogleMap mapFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_location);
		
		
		
		// The extras must be present. latlng is read without a null check, unlike lname and
		// contactname.
		Bundle b = getIntent().getExtras();
		
		String latlong = b.getString("latlng");
		
		String contactname = b.getString("contactname");
	    
	     String lname = b.getString("lname");
	     
	     if(lname== null)
	     {
	    	 lname = "";
	     }
		
	     // An empty or missing contact name becomes "Unknown".
	     if(contactname != null && TextUtils.isEmpty(contactname))
	     {
	    	 contactname = "Unknown";
	     }
	     
		if (contactname == null) {
			contactname = "Unknown";
		}

		
		
		double lati = 0;
		double longi = 0;
		
		
		// Expects "lat,lng". For example, "12.5,77.1" gives 12.5 and 77.1. Any other number of
		// parts leaves both at 0.
		String tokens[] = latlong.split(",");
		
		if(tokens.length==2)
		{
			lati = Double.valueOf(tokens[0]);
			longi = Double.valueOf(tokens[1]);
			
		}

		
		
		// On a fresh create the field is still null, so the map is always requested here. The
		// field is set only in the callback.
		if (mapFragment == null) {
			
			// play-services-maps 17's SupportMapFragment is an androidx Fragment, which the support
			// library's FragmentManager cannot host; the framework MapFragment is used instead.
			final double mapLati = lati, mapLongi = longi;
			((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
			// The callback reads final copies of the coordinates, because an anonymous class
			// cannot capture the locals that were reassigned above.
			double lati = mapLati, longi = mapLongi;
			mapFragment = googleMap;

			// A null map only shows a toast here. The later addMarker call then throws
			// NullPointerException, which the first catch turns into another toast and finish().
			if (mapFragment == null) {
				
				Toast toast = Toast.makeText(LocationActivity.this, AppUtils.getStringResource(LocationActivity.this, R.string.mapsma), Toast.LENGTH_LONG);

				toast.show();

			}
			
			

			try {
				
				// May return null when there is no match or the lookup fails, in which case the
				// marker has no title.
				String address = addressFor(lati, longi);
				
				
				MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lati, longi)).title(address);

				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.locationmarker));

				Marker marker = mapFragment.addMarker(markerOptions);
				
				LatLng target = new LatLng(lati, longi);
				
				// Zoom 14 with the target at the marker, animated over 1500 ms. The callback opens
				// the info window once the animation finishes.
				CameraPosition cameraPosition = new CameraPosition.Builder().target(target).zoom(14.0F).build();
				
				
				mapFragment.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1500, new MarkerAnimationCallback(LocationActivity.this, marker));
				
				

			} catch (NullPointerException e) {

				e.printStackTrace();
				AppUtils.showToast(LocationActivity.this, AppUtils.getStringResource(LocationActivity.this, R.string.mapsma));
				LocationActivity.this.finish();

			}catch(Exception e)
			{
				e.printStackTrace();
				AppUtils.showToast(LocationActivity.this, AppUtils.getStringResource(LocationActivity.this, R.string.mapsma));
				LocationActivity.this.finish();
				
				
			}

			}
			});
		}
		
	}
	
	 /**
	  * Uses only the first match and joins up to its first three lines with ", ", for example "A, B, C".
	  * Returns null on no match or IOException.
	  */
	 private String addressFor(double mlatitude, double mlongitude) {
	        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
	        List<Address> addresses = null;

	        String addressString = null;
	        try {
	            addresses = geocoder.getFromLocation(mlatitude, mlongitude, 1);

	            if (addresses != null && addresses.size() > 0) {
	                Address address = addresses.get(0);
	                // getMaxAddressLineIndex is -1 when there are no lines, so the array has
	                // length 0 and null is returned. An index of 4 gives min(3, 5) = 3 lines.
	                String[] lines = new String[Math.min(3, address.getMaxAddressLineIndex() + 1)];
	                for (int i = 0; i < lines.length; i++) {
	                    lines[i] = address.getAddressLine(i);
	                }
	                addressString = lines.length > 0 ? TextUtils.join(", ", lines) : null;

	            }
	        } catch (IOException ignored) {

	        }

	        return addressString;
	    }
	 
	 
	 @Override
		public void onBackPressed() {
			super.onBackPressed();
			
			// Sets the static flag on ImageViewerActivity after the default back handling has run.
			ImageViewerActivity.exitRequested = true;
			
		
		}
	 
	 @Override
		protected void onDestroy() {
			super.onDestroy();
			// Drops the map reference when the activity is destroyed.
			mapFragment = null;
			
		}


}
