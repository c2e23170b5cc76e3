package app.chat;

import java.io.Serializable;
import java.util.ArrayList;

public class RewardResponse implements Serializable {

	/**
	 * Both lists stay null until filled from the Gifts and Cash keys.
	 */
	@JsonName(value = "Gifts")
	ArrayList<RewardGift> gifts;

	public ArrayList<RewardGift> getGifts() {
		return gifts;
	}

	@JsonName(value = "Cash")
	ArrayList<RewardInfo> cash;

	public ArrayList<RewardInfo> getCash() {
		return cash;
	}

}
