package app.chat;

public class RewardGift {
	
	/**
	 * JsonName ties each field to its upper-case key. Points and worth stay strings, so callers
	 * must parse them.
	 */
	@JsonName(value = "ID")
	String giftId;
	@JsonName(value = "GIFT_NAME")
	String giftName;
	@JsonName(value = "REWARD_POINTS")
	String rewardPoints;
	@JsonName(value = "LOGO_PATH")
	String logoPath;
	@JsonName(value = "WORTH")
	String worth;
	/**
	 * Stays false unless set.
	 */
	@JsonName(value = "AVAILED")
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
