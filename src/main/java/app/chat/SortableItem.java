/*
 * Mutable record of item strings and an active flag that can be sorted two ways: by natural order
 * through compareTo, or by status through STATUS_COMPARATOR. name and subtitle have setters but no
 * getters here.
 */
package app.chat;

import java.util.Comparator;

public class SortableItem implements Comparable {
	
	/**
	 * Orders by status, highest first, through StatusDescendingComparator. Every status must be
	 * non-null.
	 */
	public static Comparator<SortableItem> STATUS_COMPARATOR = new StatusDescendingComparator();

	String title;
	String subtitle;
	String label;
	String status;
	String region;
	String code;
	String owner;
	String description;
	String category;
	String name;
	boolean active;

	public void setName(String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Casts the argument, so comparing with anything other than a SortableItem throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		SortableItem item = (SortableItem) another;
		return compareWith(item);
	}

	/**
	 * Always returns 0, so under natural ordering all items are equal, and a stable sort such as
	 * Collections.sort keeps them in input order.
	 */
	public int compareWith(SortableItem other) {
		return 0;
	}

}
