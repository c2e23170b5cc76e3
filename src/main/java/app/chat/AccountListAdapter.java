package app.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the official accounts list: logo, name and description. The accounts come in category
 * order, and the first account of each category shows the category name above it.
 */
class AccountListAdapter extends BaseAdapter {

    Context context;
    List<OfficialAccountsItem> accounts;

    AccountListAdapter(Context context, List<OfficialAccountsItem> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return accounts.get(position).getAccountId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.official_accounts_list_item, parent, false);
            holder = new AccountHolder();
            holder.categoryText = (TextView) convertView.findViewById(R.id.account_category);
            holder.logoImage = (ImageView) convertView.findViewById(R.id.account_logo);
            holder.nameText = (TextView) convertView.findViewById(R.id.account_name);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.account_description);
            convertView.setTag(holder);
        } else {
            holder = (AccountHolder) convertView.getTag();
        }

        OfficialAccountsItem account = accounts.get(position);
        String category = account.categoryName;
        if (position == 0 || !TextUtils.equals(category, accounts.get(position - 1).categoryName)) {
            holder.categoryText.setText(category);
            holder.categoryText.setVisibility(View.VISIBLE);
        } else {
            holder.categoryText.setVisibility(View.GONE);
        }
        holder.nameText.setText(account.name);
        holder.descriptionText.setText(account.getDescription());
        MainApplication.loadAvatar(context, account.getImgUrl(), holder.logoImage, false, false, 200, 200, null);
        return convertView;
    }

    static class AccountHolder {
        TextView categoryText;
        ImageView logoImage;
        TextView nameText;
        TextView descriptionText;
    }
}
