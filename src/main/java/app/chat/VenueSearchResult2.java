package app.chat;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this also requires the List held in results to be Serializable.
 */
public class VenueSearchResult2 implements Serializable {

	@JsonName(value = "status")
	public String status;
	@JsonName(value = "results")
	public List<Venue> results;

}
