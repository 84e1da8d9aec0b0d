/*
 * Delayed task, posted when tag editing starts, that reloads the tag list after the bars'
 * animation has begun.
 */
package com.bralavo.ui.fragment;

final class TagEditEnterTask implements Runnable {
	final TagListClickListener parent;
	
	TagEditEnterTask(TagListClickListener listener) {
		parent = listener;
	}

	@Override
	public final void run() {
		parent.fragment.reloadTags();
	}
}
