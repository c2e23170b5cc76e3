/*
 * Same ordering as PointsAscComparator, used by FetchGiftsTask.parseGifts before it binds the
 * grid; an element that is not a RewardGift fails the cast with ClassCastException.
 */
package app.chat;

import java.util.Comparator;

// Orders gifts by ascending reward points.
class PointsAscTaskComparator implements Comparator<Object>
{
    final RewardsActivity.FetchGiftsTask task;

    PointsAscTaskComparator(RewardsActivity.FetchGiftsTask fetchGiftsTask)
    {
        this.task = fetchGiftsTask;
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return comparePoints((RewardGift)lhs, (RewardGift)rhs);
    }

    public int comparePoints(RewardGift lhs, RewardGift rhs)
    {
        // Ties compare as 0 and keep their response order under Collections.sort.
        return Double.compare(Double.valueOf(lhs.getRewardPoints()), Double.valueOf(rhs.getRewardPoints()));
    }
}
