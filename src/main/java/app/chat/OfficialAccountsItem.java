package app.chat;

import java.io.Serializable;

/**
 * One official account, as the official-accounts table holds it.
 */
public class OfficialAccountsItem implements Serializable {

    long accountId;
    String accountName;
    String name;
    String imgUrl;
    String mobileNo;
    String coverPicPath;
    String description;
    String website;
    String totalUsers;
    String totalPosts;
    String categoryName;
    long categoryId;
    String categoryLogo;
    String officialCount;
    String categoryDesc;
    boolean added;
    boolean block;
    String priority;

    public OfficialAccountsItem(long accountId, String accountName, String name, String imgUrl, String mobileNo,
                                String coverPicPath, String description, String website, String totalUsers,
                                String totalPosts, String categoryName, long categoryId, String categoryLogo,
                                String officialCount, String categoryDesc, boolean added, boolean block) {
        this.accountId = accountId;
        this.accountName = accountName;
        this.name = name;
        this.imgUrl = imgUrl;
        this.mobileNo = mobileNo;
        this.coverPicPath = coverPicPath;
        this.description = description;
        this.website = website;
        this.totalUsers = totalUsers;
        this.totalPosts = totalPosts;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.categoryLogo = categoryLogo;
        this.officialCount = officialCount;
        this.categoryDesc = categoryDesc;
        this.added = added;
        this.block = block;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    /** The account's name, as its page shows it. */
    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getCoverPicPath() {
        return coverPicPath;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public String getTotalUsers() {
        return totalUsers;
    }

    public String getTotalPosts() {
        return totalPosts;
    }

    public boolean isAdded() {
        return added;
    }

    public boolean isBlock() {
        return block;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
