/*
 * Handles a tap on the first entry of the sticker category strip. It refills the shared sticker
 * list with the stickers sent so far, clears every category highlight, highlights child 0 and sets
 * selectedCategory to -1 to mean no single category. With stickers it shows a four-column grid;
 * with none it puts a one-column StickerListAdapter over the same empty list.
 */
package app.chat;

import android.view.View;

class AllFilterClickListener implements View.OnClickListener {

	final SettingsActivity2 owner;

	AllFilterClickListener(SettingsActivity2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		// The shared list is cleared and refilled in place rather than replaced, so anything
		// already holding SettingsActivity2.stickers sees the new contents.
		SettingsActivity2.stickers.clear();
		SettingsActivity2.stickers.addAll(SettingsActivity2.chatDatabase
				.getSentStickers());

		if (SettingsActivity2.stickers != null
				&& SettingsActivity2.stickers.size() > 0)
		{
			// The loop clears children 0 to n - 1, and the next statement clears child n, so all n
			// + 1 children lose their highlight. With 3 categories, children 0 to 3 go transparent
			// and then child 0 is highlighted.
			for (int i = 0; i < this.owner.categories.size(); i++)
				this.owner.categoryLayout.getChildAt(i).setBackgroundColor(
						this.owner.getResources().getColor(R.color.transparent));
			this.owner.categoryLayout
					.getChildAt(this.owner.categories.size())
					.setBackgroundColor(
							this.owner.getResources().getColor(
									R.color.transparent));
			this.owner.selectedCategory = -1;
			this.owner.categoryLayout.getChildAt(0).setBackgroundColor(
					this.owner.getResources().getColor(R.color.add_contact));

			this.owner.stickerAdapter = new StickerGridAdapter(
					SettingsActivity2.context, SettingsActivity2.stickers);
			this.owner.stickerGrid.setNumColumns(4);
			this.owner.stickerGrid.setAdapter(this.owner.stickerAdapter);
		}
		else
		{
			for (int i = 0; i < this.owner.categories.size(); i++)
				this.owner.categoryLayout.getChildAt(i).setBackgroundColor(
						this.owner.getResources().getColor(R.color.transparent));
			this.owner.categoryLayout
					.getChildAt(this.owner.categories.size())
					.setBackgroundColor(
							this.owner.getResources().getColor(
									R.color.transparent));
			this.owner.selectedCategory = -1;
			this.owner.categoryLayout.getChildAt(0).setBackgroundColor(
					this.owner.getResources().getColor(R.color.add_contact));

			StickerListAdapter emptyAdapter = new StickerListAdapter(
					SettingsActivity2.context, SettingsActivity2.stickers);
			this.owner.stickerGrid.setNumColumns(1);
			this.owner.stickerGrid.setAdapter(emptyAdapter);
		}

	}
}
