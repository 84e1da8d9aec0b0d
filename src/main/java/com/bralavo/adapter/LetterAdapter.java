package com.bralavo.adapter;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Index of the contact list: the section labels and how many rows each section has, turned into
 * the first row of each section.
 */
public final class LetterAdapter implements SectionIndexer {
	private final String[] sections;
	private final int[] positions;
	private final int count;

	public LetterAdapter(String[] sections, int[] counts) {
		this.sections = sections;
		this.positions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			positions[i] = position;
			position += counts[i];
		}
		this.count = position;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/**
	 * First row of the section, or -1 for a section outside the index.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sections.length) {
			return -1;
		}
		return positions[section];
	}

	/**
	 * The section the row falls in (the last one starting at or before it), or -1 outside the list.
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= count) {
			return -1;
		}
		int index = Arrays.binarySearch(positions, position);
		if (index < 0) {
			return -index - 2;
		}
		// empty sections share their first row with the next one: the last of them holds the row
		while (index + 1 < positions.length && positions[index + 1] == position) {
			index++;
		}
		return index;
	}
}
