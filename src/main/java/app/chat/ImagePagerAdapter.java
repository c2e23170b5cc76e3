package app.chat;

import android.support.v4.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Splits 10 images across pages; each page is an ImageGridFragment.
 */
public class ImagePagerAdapter extends FragmentPagerBase {

	private final int totalImages;

	private int imagesPerPage = 0;
	private int fragmentCount = 0;

	public ImagePagerAdapter(FragmentManager fm) {
		super(fm);

		// With 10 images, 8 per page and 2 pages: page 0 gets firstImage 0 and imageCount 8; page
		// 1 gets firstImage 8 and imageCount 10 % 8 = 2.
		totalImages = 10;
		initSettings();
	}

	private void initSettings() {

		// two pages with up to eight images each
		fragmentCount = 2 != 0 ? 1 + 1 : 1;
		// If totalImages were a multiple of 8, the last page would get the full 8.
		imagesPerPage = 8;

	}

	@Override
	public Fragment getItem(int pos) {

		final Bundle bundle = new Bundle();
		// "num" is 1-based, while firstImage is computed from the 0-based pos.
		bundle.putInt("num", pos + 1);
		bundle.putInt("totalFragments", fragmentCount);
		bundle.putInt("firstImage", imagesPerPage * pos);
		int sendImages = imagesPerPage;

		// If this is the last fragment, then don't send imagesPerPage, but
		// the remaining images instead
		if (pos == fragmentCount - 1) {
			int remainingImages = totalImages % imagesPerPage;
			// if there are no remaining images, just use imagesPerPage
			if (remainingImages > 0) {
				sendImages = remainingImages;
			}
		}

		bundle.putInt("imageCount", sendImages);
		ImageGridFragment frag = new ImageGridFragment();
		frag.setArguments(bundle);

		return frag;
	}

	@Override
	public int getCount() {

		return fragmentCount;
	}
}
