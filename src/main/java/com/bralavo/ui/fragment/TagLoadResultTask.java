/*
 * Step of tag loading that hands the list stored on the fragment to updateTagList.
 */
package com.bralavo.ui.fragment;

final class TagLoadResultTask implements Runnable {
	final TagLoadTask parent;
	
	TagLoadResultTask(TagLoadTask task) {
		parent = task;
	}

	@Override
	public final void run() {
		TagListFragment.updateTagList(parent.fragment, parent.fragment.tags);
	}
}
