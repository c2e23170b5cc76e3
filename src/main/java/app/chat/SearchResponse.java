/*
 * Gson shape of a search reply: meta.code holds the status code and response.venues holds the list
 * of Venue entries.
 */
package app.chat;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class SearchResponse {

	public class Meta {
		@SerializedName(value = "code")
		public int code;
	}

	public class Response {
		@SerializedName(value = "venues")
		public ArrayList<Venue> venues;
	}

	@SerializedName(value = "meta")
	public Meta meta;
	@SerializedName(value = "response")
	public Response response;

}
