package app.chat;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One cash reward that points can be redeemed for, as the rewards response lists it.
 */
public class RewardInfo implements Serializable {

    @SerializedName(value = "ID")
    String id;
    @SerializedName(value = "CASH_AMOUNT")
    String cashAmount;
    @SerializedName(value = "REWARD_POINTS")
    String rewardPoints;

    public String getId() {
        return id;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public String getRewardPoints() {
        return rewardPoints;
    }
}
