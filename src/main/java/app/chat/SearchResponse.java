package app.chat;

import java.util.ArrayList;

public class SearchResponse {

	/**
	 * Meta and Response are non-static, so each needs an enclosing SearchResponse instance.
	 */
	public class Meta {
		@JsonName(value = "code")
		public int code;
	}

	public class Response {
		@JsonName(value = "venues")
		public ArrayList<Venue> venues;
	}

	@JsonName(value = "meta")
	public Meta meta;
	@JsonName(value = "response")
	public Response response;

}
