/*
 * searchVenues and searchVenuesFromUrl fetch venue JSON with a GET through fetchContent and map it
 * into SearchResponse with mapper. geocodeAddress posts to the Google geocode service and returns
 * the reply as a JSONObject, which parseLatLng and parseLocality read. Failures are printed or
 * swallowed rather than thrown: fetchContent returns what it read, geocodeAddress returns an empty
 * JSONObject, and the parsers return "".
 */
package app.chat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This api provide methods to interact with foursquare api
 * Provides Google geo code based address search
 */
public class VenueApiClient
{
	ContactPanel mapper = new ContactPanel();
	private double latitude;
	private double longitude;
	private double searchRadius;
	private String apiVersion;
	/**
	 * Holds the body of the latest fetch; it is replaced at the start of every fetchContent call.
	 */
	StringBuffer responseBody;
	String requestUrl;
	
    public SearchResponse searchVenues(double lat,double lng,double radius,String query,String version) throws Exception
    {
        SearchResponse result = new SearchResponse();
        this.latitude = lat;
        this.longitude = lng;
        this.searchRadius = radius;
        this.apiVersion = version;
        // Doubles are appended in Java's default form, so lat 12.5, lng 77.6 and radius 100 give
        // ll=12.5,77.6&radius=100.0.
        requestUrl = "https://api.foursquare.com/v2/venues/search?ll=" + this.latitude+","+this.longitude+"&radius="+radius+"&oauth_token=YOUR_FOURSQUARE_OAUTH_TOKEN&v="+version;
        String venueJson = fetchContent(requestUrl);
        return this.mapper.fromJson(venueJson,SearchResponse.class);
    }

    /**
     * Does the same fetch and mapping for a complete URL; no field except responseBody changes.
     */
    public SearchResponse searchVenuesFromUrl(String url)
    {
    	String venueJson = fetchContent(url);
    	return this.mapper.fromJson(venueJson,SearchResponse.class);
    }

	public String fetchContent(String url)
	{
		// Reset before the try, so a failure before any reading returns an empty string rather
		// than an earlier body.
		responseBody = new StringBuffer();
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();

            // For an error status such as 404, getInputStream throws an IOException, which the
            // last catch handles, so the result is empty.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            
            try
            {
            String inputLine;
            responseBody = new StringBuffer();

            // readLine drops line endings, so lines are joined with no separator and JSON text
            // stays parseable.
            while ((inputLine = in.readLine()) != null)
            {
                responseBody.append(inputLine);
            }
            }
            finally
            {
                in.close();
            }
		}
		catch(HttpResponseException e)
		{
			e.printStackTrace();
		}
		catch(RuntimeException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return responseBody.toString();
	}

	/**
	 * Google geo-code based address search
	 */
	public JSONObject geocodeAddress(String address)
	{
		HttpPost httppost;
		HttpResponse response = null;
		HttpClient myClient = null;
		InputStream instream = null;
		StringBuilder phrase = new StringBuilder();
		int str;
			
		try
		{
			// Callers pass the address already URL-encoded; only spaces are escaped here.
			String param = address.replaceAll(" ", "%20");
			
			httppost = new HttpPost("http://maps.google.com/maps/api/geocode/json?address=" + param + "&sensor=false");
			myClient  = new DefaultHttpClient();
			
			response = myClient.execute(httppost);
		    HttpEntity resEntity = response.getEntity();
		    phrase = new StringBuilder();
		    instream = resEntity.getContent();
		    InputStreamReader reader = new InputStreamReader(instream, "UTF-8");
		    while( (str = reader.read()) != -1)
		    { 
		    	phrase.append( (char) str);
		    }
		}
		catch(ClientProtocolException e)
		{
		}
		catch(IOException e)
		{
		}
		finally
		{
			// Runs on both success and failure; myClient is still null if the failure came before
			// it was created, hence the check.
			BitmapUtils.closeQuietly(instream);
			if(myClient != null)
			{
				myClient.getConnectionManager().shutdown();
			}
		}
		
		// Starts empty, so an empty or invalid reply, including one after a failed request, yields
		// {} rather than null.
		JSONObject jsonObj = new JSONObject();
		try
		{			
			jsonObj = new JSONObject(phrase.toString());
		}
		catch (JSONException e)
		{
		}
		return jsonObj;
	}

	/**
	 * Reads the first result's geometry.location; lat 48.85 and lng 2.35 give "48.85,2.35". A
	 * missing results key or an empty array throws JSONException, which gives "".
	 */
	public String parseLatLng(JSONObject obj)
	{
		String loc = "";
		double lng;
		double lat;
		try
		{
			lng = ((JSONArray) obj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
			lat = ((JSONArray) obj.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
			loc = lat + "," + lng;
		}
		catch(JSONException e)
		{
			loc = "";
		}
		
		return loc;
	}

	/**
	 * Scans the first result's address_components and keeps the long_name of the last one whose
	 * first type is "locality". Returns "" when none match or the JSON lacks that path.
	 */
	public String parseLocality(JSONObject obj)
	{
		JSONArray locArr;
		try
		{
			locArr = obj.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
			JSONObject data = null;
			String city = "";
			
			for(int i=0;i<locArr.length();i++)
			{
				data = locArr.getJSONObject(i);
				if(data.getJSONArray("types").get(0).equals("locality"))
				{
					city = data.getString("long_name");
				}
			}
			return city;
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return "";
	}
}
