/*
 * Turns two kinds of event JSON into EventItem lists and works out how far each event lies from
 * the device. parseMyEvents empties two event tables, then stores each listed event whose id
 * findEventById does not return, together with its invited users, and can geocode the event place.
 * parseNearbyEvents fills items from optional fields only. Both append to the shared events field,
 * which getEvents returns and this class never clears, so a second call also returns the earlier
 * items. Both store latitude in updatedAt, longitude in deletedAt and the whole-km distance from
 * distanceInKm in createdAt.
 */
package app.chat;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLoader {
	ArrayList<EventItem> events = new ArrayList<EventItem>();
	public ArrayList<EventItem> getEvents() {
		return events;
	}
	/**
	 * Id of the event being parsed; the invitee loop reuses it so each invitee row is keyed to
	 * that event.
	 */
	String eventId;
	ChatDatabase database;

	public ArrayList<EventItem> parseMyEvents(JSONObject json,
			Context context, boolean isGps) throws JSONException {


		// A missing MYEVENTS_DESC throws here, before either table is touched.
		JSONObject obj = json.getJSONObject("MYEVENTS_DESC");


		database = AppState.getDatabase(context);


		 // Both tables are emptied before the loop, so a missing MYEVENTS_INFO, or a missing
		 // required field read outside the try below, throws after the wipe with only the earlier
		 // items stored.
		 database.deleteSelfRemainderTotalEvents();
			database.clearTotalEventsInvited();
				JSONArray newsItemsJson = obj.getJSONArray("MYEVENTS_INFO");
				for (int i = 0; i < newsItemsJson.length(); i++) {
					EventItem temp = new EventItem();
					JSONObject newsItemJson = newsItemsJson.getJSONObject(i);

						temp.setViewCount("UandMe");
						temp.setCategory(newsItemJson.getString("EVENT_ID"));
						eventId = newsItemJson.getString("EVENT_ID");


							// An id that findEventById already returns is skipped entirely: no
							// item is added and its invitees are not read.
							EventItem val1 = database.findEventById(eventId);
							if (val1 == null) {



								// Each getString here throws JSONException for a missing key, and
								// since this part sits outside the try, that ends the whole
								// method.
								temp.setLanguage(newsItemJson.getString("EVENT_TITLE"));
								temp.setExtraTwo(newsItemJson.getString("EVENT_PIC_PATH"));
								temp.setAuthor(newsItemJson.getString("CREATOR_USERNAME"));
								temp.setIconUrl(newsItemJson.getString("CREATOR_PROFILEPIC"));
								temp.setOwner(newsItemJson.getString("INVITED_CONTACTS_COUNT"));
								temp.setTag(newsItemJson.getString("EVENT_DESCRIPTION"));
								temp.setVersion(newsItemJson.getString("EVENT_START_DATE"));
								temp.setStatus(newsItemJson.getString("EVENT_END_DATE"));
								temp.setNote(newsItemJson.getString("EVENT_PLACE"));
								temp.setRegion(newsItemJson.getString("CREATOR_IMEINO"));
								temp.setTimestamp(newsItemJson.getString("ACCEPTANCE_STATUS"));

								temp.setShareCount(newsItemJson.getString("ACCEPT_COUNT"));
								temp.setCommentCount(newsItemJson.getString("MAYBE_COUNT"));
								temp.setSummaryText(newsItemJson.getString("LOCATION_REF_ID"));
								temp.setImageUrl(newsItemJson.getString("REMINDER"));
								temp.setDescription(newsItemJson.getString("CLIENT_ID"));
								temp.setSubtitle(newsItemJson.getString("EVENT_STATUS"));
								temp.setLikeCount(newsItemJson.getString("INVITATION_ID"));
								temp.setTitle("false");

								
								
								JSONArray InviteUserArray = newsItemsJson.getJSONObject(i)
										.getJSONArray("INVITED_USERS");
								try {
									// The event row is written before its invitees and before any
									// coordinates are worked out, so the cover url, coordinates
									// and distance are set on temp only after this insert. Any
									// exception from here on is printed and the item is still
									// added at the end of the loop body.
									database.insertEvent2(temp);
									if(InviteUserArray.length()!=0) {
									for (int k = 0; k < InviteUserArray.length(); k++) {

										JSONObject InviteObject = InviteUserArray.getJSONObject(k);
										StringQuint invitee = new StringQuint();
										invitee.setSecond(InviteObject.getString("IMEI_NO"));
										// Each invitee is keyed by the event id in first; the
										// other four slots take IMEI, user name, photo path and
										// mobile number.
										invitee.setFirst(eventId);
										invitee.setThird(InviteObject.getString("USER_NAME"));
										invitee.setFourth(InviteObject.getString("PHOTO_PATH"));
										invitee.setFifth(InviteObject.getString("MOBILE_NO"));
										database.insertEventInvite(invitee);

									}

									}else{
										// Only an event with no invited users gets an empty cover
										// url here; events with invitees leave it unset.
										temp.setCoverUrl("");
									}




	// lat and lon start as NaN. If reading the device location fails, the fallback below stores
	// the place coordinates without a distance.
	if (isGps) {
									double lat = Double.NaN;
									double lon = Double.NaN;
									try {


										// getLatLng is split on a comma into latitude and
										// longitude; a missing comma or a non-number ends this try
										// with lat or lon possibly still NaN.
										String[] latlon = ChatHelper.getLatLng(
												context, 0).split(",");
										lat = Double.parseDouble(latlon[0]);
										lon = Double.parseDouble(latlon[1]);
										// geocodeAddress yields null on failure, which switches to
										// the fallback, as does a parse error.
										String[] hisaddressll = geocodeAddress(
												newsItemJson.getString("EVENT_PLACE"))
												.split(",");
										double lang1 = Double
												.parseDouble(hisaddressll[0]);
										double lang2 = Double
												.parseDouble(hisaddressll[1]);
										temp.setUpdatedAt(String
												.valueOf(hisaddressll[0]));
										temp.setDeletedAt(String
												.valueOf(hisaddressll[1]));

										// The stored distance is a whole number of km, e.g. two
										// points one degree of longitude apart on the equator give
										// "111".
										int dist = distanceInKm(lat, lon, lang1,
												lang2);
										String val = String.valueOf(dist);
										temp.setCreatedAt(String.valueOf(val));
									} catch (Exception e1) {

										e1.printStackTrace();

										try {
											TextHelper helper = new TextHelper();
											// Fallback geocoding through TextHelper: the place is
											// URL-encoded before it is passed, and the reply from
											// searchVenuesFromUrl is used only if it contains a
											// comma.
											String urlplusaddress = helper
													.geocodeAddress(URLEncoder.encode(newsItemJson
																	.getString("EVENT_PLACE").toString()));
											String list = helper
													.searchVenuesFromUrl(urlplusaddress);


											if (list.contains(",")) {
												String[] latLong = list.split(",");

												if (latLong.length > 0) {
													if (latLong[0].length() > 0) {
														// Coordinates are stored even when the device
														// position is unknown; only the distance below waits
														// on both lat and lon having parsed.
														temp.setUpdatedAt(latLong[0]);
													}
													if (latLong.length >= 1
															&& latLong[1].length() > 0) {
														temp.setDeletedAt(latLong[1]);
													}

													double lang11 = Double
															.parseDouble(latLong[0]);
													double lang22 = Double
															.parseDouble(latLong[1]);

													if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
													int dist = distanceInKm(lat, lon,
															lang11, lang22);
													String val = String.valueOf(dist);

													temp.setCreatedAt(String
															.valueOf(val));
													}

												}

											}

										} catch (Exception e3) {
											e3.printStackTrace();
										}

									}

								}
									
								}catch (Exception e) {
									e.printStackTrace();
								}

								// Reached for every new id, whether geocoding worked or not.
								events.add(temp);
							}
						}

		return events;

	}
	/**
	 * Great-circle distance by the spherical law of cosines, truncated to whole km. The arc in
	 * degrees becomes miles at 60 × 1.1515 per degree, then km at 1.609344 per mile. Two equator
	 * points one degree of longitude apart: acos(cos 1°) = 1°, 69.09 miles, 111.19 km, returned as
	 * 111.
	 */
	public int distanceInKm(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2))
				+ Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2))
				* Math.cos(toRadians(theta));
		// For identical points rounding can push the sum just above 1; acos then gives NaN, and
		// the int cast at the end turns NaN into 0.
		dist = Math.acos(dist);
		dist = toDegrees(dist);
		dist = dist * 60 * 1.1515;
		dist = dist * 1.609344;

		return (int) dist;
	}
	private double toDegrees(double rad) {

		return (rad * 180.0) / Math.PI;
	}
	private double toRadians(double d) {
		return (d * Math.PI) / 180.0;
	}
	/**
	 * Returns "lat,lng" of the first geocoding result. It returns null when the request, the
	 * response stream, the JSON or an empty results array fails. The address is URL-encoded as
	 * UTF-8.
	 */
	public String geocodeAddress(String address) {
		String loc = "0,0";
		HttpClient client = new DefaultHttpClient();
		try{



			// The address is taken as plain text and encoded here, so a string that is already
			// encoded gets encoded twice.
			String uri = "http://maps.googleapis.com/maps/api/geocode/json?address="
					+ URLEncoder.encode(address, "UTF-8") + "&sensor=true";
			HttpGet httpGet = new HttpGet(uri);
			HttpResponse response = client.execute(httpGet);
			InputStream stream;
			try {
				stream = response.getEntity().getContent();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			int b;
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 16];
			long startTime = System.nanoTime();
			try {
				// Reads in 16 KB chunks until read returns -1 and keeps the whole body in memory
				// before decoding it as UTF-8, so a multibyte character split across two chunks is
				// not broken.
				while ((b = stream.read(buffer, 0, buffer.length)) != -1) {
					byteStream.write(buffer, 0, b);
				}
				byteStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			byte[] byteArray = byteStream.toByteArray();
			long endTime = System.nanoTime();
			String json = null;
			try {
				json = new String(byteArray, "UTF-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
				return null;
			}
			JSONObject jObject = new JSONObject(json);
			JSONArray resultsArray = jObject.getJSONArray("results");

			// An empty results array throws here, which the outer catch turns into null.
			JSONObject resultsObject = resultsArray.getJSONObject(0);

			JSONObject geoObject = resultsObject.getJSONObject("geometry");

			JSONObject locationObject = geoObject.getJSONObject("location");
			// lat and lng keep the text form org.json gives the numbers, so the result reads like
			// "12.5,-3.25".
			String lat = locationObject.getString("lat");
			String lng = locationObject.getString("lng");
			loc= lat+","+lng;

		}catch(Exception e){
			e.printStackTrace();
			return null;
		} finally {
			// Runs after every return above, including the null returns, so the connection manager
			// is shut down on each path.
			client.getConnectionManager().shutdown();
		}
		return loc;
	}
	/**
	 * Every field is optional; only array entries with an "event" object produce an item, tagged
	 * "arounMe" in viewCount.
	 */
	public ArrayList<EventItem> parseNearbyEvents(JSONObject eventsObject, Context context)
			throws JSONException {
		JSONArray nearbyEventList = eventsObject.getJSONArray("events");
		for(int i=0; i<nearbyEventList.length(); i++) {
			EventItem eventItem = new EventItem();
			JSONObject nearbyEvent = nearbyEventList.getJSONObject(i);
			eventItem.setViewCount("arounMe");

			if(nearbyEvent.has("event")) {
				JSONObject event = nearbyEvent.getJSONObject("event");

				if(event.has("id"))
                    eventItem.setCategory(event.getString("id"));
				if(event.has("title"))
                    eventItem.setLanguage(event.getString("title"));
				if(event.has("logo"))
                    eventItem.setExtraTwo(event.getString("logo"));

				if(event.has("organizer")) {
					JSONObject organizer = event.getJSONObject("organizer");
					if(organizer.has("name"))
                        eventItem.setAuthor(organizer.getString("name"));
				}

				if(event.has("description"))
                    eventItem.setTag(event.getString("description"));

				// Rewrites start_date from "yyyy-MM-dd HH:mm:ss" to day/month/year followed
				// directly by the time and a numeric zone offset, using the default locale and
				// time zone; a ParseException leaves version unset.
				if(event.has("start_date")) {
					try {
						String oldFormat = "yyyy-MM-dd HH:mm:ss";
						String newFormat = "dd/MM/yyyyHH:mm:ssZZZ";
						SimpleDateFormat sdf = new SimpleDateFormat(oldFormat, Locale.getDefault());
						Date d = sdf.parse(event.getString("start_date"));
						sdf.applyPattern(newFormat);

                        eventItem.setVersion(sdf.format(d));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				// When end_date is present, start_date is parsed again and version rewritten along
				// with status. A ParseException on either leaves status unset, while a missing
				// start_date throws JSONException, which this catch does not take, out of the
				// method.
				if(event.has("end_date")) {
					try {
						String oldFormat = "yyyy-MM-dd HH:mm:ss";
						String newFormat = "dd/MM/yyyyHH:mm:ssZZZ";
						SimpleDateFormat sdf = new SimpleDateFormat(newFormat, Locale.getDefault());
						SimpleDateFormat osdf = new SimpleDateFormat(oldFormat, Locale.getDefault());
						Date sdate = osdf.parse(event.getString("start_date"));
						Date edate = osdf.parse(event.getString("end_date"));

                        eventItem.setVersion(sdf.format(sdate));
                        eventItem.setStatus(sdf.format(edate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				// Venue text joins name, city and country, e.g. "Hall", "Town" and "Land" give
				// "Hall Town Land."; absent parts are left out.
				if(event.has("venue")) {
					JSONObject venue = event.getJSONObject("venue");
					String eventVenue = "";

					if(venue.has("name"))
						eventVenue += venue.getString("name") + " ";
					if(venue.has("city"))
						eventVenue += venue.getString("city") + " ";
					if(venue.has("country"))
						eventVenue += venue.getString("country") + ".";

                    eventItem.setNote(eventVenue);

					// Coordinates are stored only when longitude exists; if latitude is then
					// missing, the distance parse throws, the exception is swallowed and createdAt
					// stays unset.
					if(venue.has("longitude")) {
                        eventItem.setDeletedAt(venue.getString("longitude"));

						if(venue.has("latitude"))
                            eventItem.setUpdatedAt(venue.getString("latitude"));

						try{
							String[] userLatLng = ChatHelper.getLatLng(context, 0).split(",");
							int distance = distanceInKm(Double.parseDouble(userLatLng[0]), Double.parseDouble(userLatLng[1]), Double.parseDouble(venue.getString("latitude")), Double.parseDouble(venue.getString("longitude")));
                            eventItem.setCreatedAt(String.valueOf(distance));
						}catch (Exception e) { }
					}
				}

				if(event.has("tickets")) {
					JSONArray tickets = event.getJSONArray("tickets");

					// Each ticket overwrites rating, so the last ticket with a display_price wins;
					// an entry without a "ticket" object throws JSONException out of the method.
					for(int j=0; j<tickets.length(); j++) {
						JSONObject ticketObj = tickets.getJSONObject(j);
						JSONObject ticket = ticketObj.getJSONObject("ticket");

						if(ticket.has("display_price"))
                            eventItem.setRating(ticket.getString("display_price"));
					}
				}

				if(event.has("num_attendee_rows")) {
                    String num = event.getString("num_attendee_rows");
					// org.json's getString returns the text "null" for a JSON null, hence the
					// string check; a null count is stored as "0".
					if(num != null && !num.equalsIgnoreCase("null")) {
						String value = event.getString("num_attendee_rows");

						try {
							// Fractional counts are cut to whole numbers, e.g. "12.7" becomes
							// "12"; a value that does not parse is stored as given.
							float tempAttendee = Float.parseFloat(value);
							int attendee = (int) tempAttendee;
							value = String.valueOf(attendee);
						} catch (Exception e) { }

                        eventItem.setShareCount(value);
					} else
                        eventItem.setShareCount("0");
				}

				events.add(eventItem);
			}
		}

		return events;
	}
}
