/*
 * Selects one sticker category. The tapped view's id is used as its index into owner.categories,
 * so each category view must carry its list index as its id. The listener loads that category's
 * stickers into the shared list, moves the highlight from the old child to child 1 + index, and
 * shows them in a four-column grid.
 */
package app.chat;

import android.view.View;

class CategoryClickListener2 implements View.OnClickListener {

	final SettingsActivity2 owner;

	CategoryClickListener2(SettingsActivity2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {

		int categoryIndex = view.getId();
		SettingsActivity2.stickers.clear();
		SettingsActivity2.stickers.addAll(SettingsActivity2.chatDatabase
				.getStickersByCategory(this.owner.categories
						.get(categoryIndex).getId()));

		this.owner.categoryLayout.getChildAt(0)
				.setBackgroundColor(
						this.owner.getResources().getColor(R.color.transparent));

		for (int i = 0; i < this.owner.categories.size(); i++) {

			// Child 0 is the all-stickers entry, so category i sits at child 1 + i. Selecting 0
			// while 2 was selected clears child 3 and highlights child 1; when selectedCategory is
			// -1, only child 0 is cleared.
			if (this.owner.selectedCategory == i && categoryIndex != i) {
				this.owner.categoryLayout
						.getChildAt(1 + this.owner.selectedCategory)
						.setBackgroundColor(
								this.owner.getResources().getColor(
										R.color.transparent));
			} else {

				if (categoryIndex == i)
					this.owner.categoryLayout.getChildAt(1 + categoryIndex)
							.setBackgroundColor(
									this.owner.getResources().getColor(
											R.color.add_contact));

			}

		}

		this.owner.selectedCategory = categoryIndex;

		this.owner.stickerAdapter = new StickerGridAdapter(
				SettingsActivity2.context, SettingsActivity2.stickers);
		this.owner.stickerGrid.setNumColumns(4);
		this.owner.stickerGrid.setAdapter(this.owner.stickerAdapter);

	}

}
