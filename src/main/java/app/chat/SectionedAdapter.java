/*
 * Flattens sections of rows into one list for an adapter view: each section contributes a header
 * position followed by its rows, and subclasses supply counts, items, ids and views per section
 * and row. Positions are mapped back to a section and an index within it by walking the section
 * sizes, and the section count, row counts, total count and per-position answers are memoised.
 * notifyDataSetChanged and notifyDataSetInvalidated drop every memo, so a subclass must call one
 * of them whenever its counts change or stale mappings are returned.
 */
package app.chat;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedAdapter extends BaseAdapter implements RefreshPayload.SectionSource {

  private static int defaultSectionViewType;
  private static int defaultItemViewType;
  /**
   * Memo maps from list position to section, from list position to index within the section, and
   * from section to its row count without the header.
   */
  private SparseArray<Integer> sectionCache;
  private SparseArray<Integer> positionCache;
  private SparseArray<Integer> sectionSizeCache;
  /**
   * -1 means not yet computed; 0 is a valid value for an empty adapter.
   */
  private int cachedCount;
  private int cachedSectionCount;

  public SectionedAdapter() {
    this.sectionCache = new SparseArray();
    this.positionCache = new SparseArray();
    this.sectionSizeCache = new SparseArray();
    this.cachedCount = -1;
    this.cachedSectionCount = -1;
  }

  /**
   * Resets every memo before the superclass notifies observers, so the counts the view asks for in
   * response are recomputed.
   */
  public void notifyDataSetChanged() {
    this.sectionCache.clear();
    this.positionCache.clear();
    this.sectionSizeCache.clear();
    this.cachedCount = -1;
    this.cachedSectionCount = -1;
    super.notifyDataSetChanged();
  }

  public void notifyDataSetInvalidated() {
    this.sectionCache.clear();
    this.positionCache.clear();
    this.sectionSizeCache.clear();
    this.cachedCount = -1;
    this.cachedSectionCount = -1;
    super.notifyDataSetInvalidated();
  }

  private int getSectionCount() {
    if(this.cachedSectionCount >= 0) {
      return this.cachedSectionCount;
    } else {
      this.cachedSectionCount = this.computeSectionCount();
      return this.cachedSectionCount;
    }
  }

  public abstract int computeSectionCount();

  private int getRowCountInSection(int section) {
    Integer size = this.sectionSizeCache.get(section);
    if(size != null) {
      return size.intValue();
    } else {
      int size1 = this.computeRowCount(section);
      this.sectionSizeCache.put(section, Integer.valueOf(size1));
      return size1;
    }
  }

  public abstract int computeRowCount(int section);

  // Every section takes one header row followed by its own rows.
  public final int getCount() {
    if(this.cachedCount >= 0) {
      return this.cachedCount;
    } else {
      int total = 0;

      for(int s = 0; s < this.getSectionCount(); ++s) {
        total += this.getRowCountInSection(s) + 1;
      }

      this.cachedCount = total;
      return total;
    }
  }

  public final Object getItem(int position) {
    int section = this.getSectionForPosition(position);
    // For a header position this is -1, so getRowItem and getRowId receive -1 when asked about a
    // header.
    int positionInSection = this.getPositionInSection(position);
    return this.getRowItem(section, positionInSection);
  }

  public abstract Object getRowItem(int section, int position);

  public final long getItemId(int position) {
    int section = this.getSectionForPosition(position);
    int positionInSection = this.getPositionInSection(position);
    return this.getRowId(section, positionInSection);
  }

  public abstract long getRowId(int section, int position);

  public final View getView(int position, View convertView, ViewGroup parent) {
    // Headers are given only their section; rows get both section and index within it.
    return this.isSectionHeader(position)?this.getSectionView(this.getSectionForPosition(position), convertView, parent):this.getRowView(this.getSectionForPosition(position), this.getPositionInSection(position), convertView, parent);
  }

  public abstract View getSectionView(int section, View convertView, ViewGroup parent);

  public abstract View getRowView(int section, int position, View convertView, ViewGroup parent);

  public final int getItemViewType(int position) {
    // Header types are shifted up by the row type count so they sit apart from row types. With
    // the defaults, a header reports 1 and a row 0, both below getViewTypeCount() of 2.
    return this.isSectionHeader(position)?this.getItemViewTypeCount() + this.getHeaderViewType(this.getSectionForPosition(position)):this.getItemType(this.getSectionForPosition(position), this.getPositionInSection(position));
  }

  /**
   * Overrides must return 0 to getItemViewTypeCount() - 1, and getHeaderViewType 0 to
   * getSectionHeaderViewTypeCount() - 1, so the combined type stays below getViewTypeCount().
   */
  public int getItemType(int section, int position) {
    return defaultItemViewType;
  }

  public int getSectionHeaderViewTypeCount() {
    return 1;
  }

  public int getHeaderViewType(int section) {
    return defaultSectionViewType;
  }

  public final int getViewTypeCount() {
    return this.getSectionHeaderViewTypeCount() + this.getItemViewTypeCount();
  }

  public int getItemViewTypeCount() {
    return 1;
  }

  /**
   * Example with row counts 2, 0 and 3: section sizes are 3, 1 and 4, so positions 0 to 2 map to
   * section 0, position 3 to section 1 and 4 to 7 to section 2. A position past the end matches no
   * section, returns 0 and is not memoised.
   */
  public final int getSectionForPosition(int position) {
    Integer cachedSection = this.sectionCache.get(position);
    if(cachedSection != null) {
      return cachedSection.intValue();
    } else {
      int offset = 0;

      for(int i = 0; i < this.getSectionCount(); ++i) {
        int size = this.getRowCountInSection(i) + 1;
        if(position >= offset && position < offset + size) {
          this.sectionCache.put(position, i);
          return i;
        }

        offset += size;
      }

      return 0;
    }
  }

  public int getPositionInSection(int position) {
    Integer cachedPosition = this.positionCache.get(position);
    if(cachedPosition != null) {
      return cachedPosition.intValue();
    } else {
      int offset = 0;

      for(int i = 0; i < this.getSectionCount(); ++i) {
        int size = this.getRowCountInSection(i) + 1;
        if(position >= offset && position < offset + size) {
          // Subtracting the header gives -1 for the header itself; in the example above, position
          // 5 yields 0 and position 7 yields 2.
          int rowPosition = position - offset - 1;
          this.positionCache.put(position, rowPosition);
          return rowPosition;
        }

        offset += size;
      }

      return 0;
    }
  }

  /**
   * Not memoised, so each call walks the sections; it stops early once the position falls before
   * the next header and returns false for any row of the last section or any out-of-range
   * position.
   */
  public final boolean isSectionHeader(int position) {
    int offset = 0;

    for(int i = 0; i < this.getSectionCount(); ++i) {
      if(position == offset) {
        return true;
      }

      if(position < offset) {
        return false;
      }

      offset += this.getRowCountInSection(i) + 1;
    }

    return false;
  }

  static {
    // Both defaults are 0, the first value in each type range.
    defaultSectionViewType = 0;
    defaultItemViewType = 0;
  }
}
