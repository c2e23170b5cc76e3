/*
 * Gson response holding two lists read from the keys Gifts and Cash; a list stays null when its
 * key is absent from the JSON.
 */
package app.chat;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public class RewardResponse implements Serializable {

	@SerializedName(value = "Gifts")
	ArrayList<RewardGift> gifts;

	public ArrayList<RewardGift> getGifts() {
		return gifts;
	}

	@SerializedName(value = "Cash")
	ArrayList<RewardInfo> cash;

	public ArrayList<RewardInfo> getCash() {
		return cash;
	}

}
