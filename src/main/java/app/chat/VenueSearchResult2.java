/*
 * Gson-mapped reply with a status string and the list of Venue entries under results.
 */
package app.chat;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class VenueSearchResult2 implements Serializable {

	@SerializedName(value = "status")
	public String status;
	@SerializedName(value = "results")
	public List<Venue> results;

}
