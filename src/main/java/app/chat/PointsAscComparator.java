/*
 * Passed to Collections.sort when gift results reach RewardsActivity.onResult; every element must
 * be a RewardGift, or compare throws ClassCastException.
 */
package app.chat;

import java.util.Comparator;

// Orders gifts by ascending reward points.
class PointsAscComparator implements Comparator<Object>
{
    final RewardsActivity activity;

    PointsAscComparator(RewardsActivity rewardsActivity)
    {
        this.activity = rewardsActivity;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return comparePoints((RewardGift)lhs, (RewardGift)rhs);
    }

    public int comparePoints(RewardGift lhs, RewardGift rhs)
    {
        // Equal points return 0, so the stable sort keeps ties in response order.
        return Double.compare(Double.valueOf(lhs.getRewardPoints()), Double.valueOf(rhs.getRewardPoints()));
    }
}
