/*
 * Delayed task, posted when tag editing is cancelled, that reloads the tag list after the bars
 * have started hiding.
 */
package com.bralavo.ui.fragment;

final class TagEditExitTask implements Runnable {
	final TagListClickListener parent;
	
	TagEditExitTask(TagListClickListener listener) {
		parent = listener;
	}

	@Override
	public final void run() {
		parent.fragment.reloadTags();
	}
}
