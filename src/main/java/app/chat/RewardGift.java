package app.chat;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class RewardGift implements Serializable {
	
	/**
	 * SerializedName ties each field to its upper-case key. Points and worth stay strings, so callers
	 * must parse them.
	 */
	@SerializedName(value = "ID")
	String giftId;
	@SerializedName(value = "GIFT_NAME")
	String giftName;
	@SerializedName(value = "REWARD_POINTS")
	String rewardPoints;
	@SerializedName(value = "LOGO_PATH")
	String logoPath;
	@SerializedName(value = "WORTH")
	String worth;
	/**
	 * Stays false unless set.
	 */
	@SerializedName(value = "AVAILED")
	boolean availed;

	public boolean isAvailed() {
		return availed;
	}

	public String getGiftId() {
		return giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getRewardPoints() {
		return rewardPoints;
	}

	public String getWorth() {
		return worth;
	}

}
