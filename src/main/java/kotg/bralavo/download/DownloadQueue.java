/*
 * Keeps one process-wide ordered list of download tasks and a cursor, position, that marks the
 * next task to hand out. Tasks before the cursor have already been returned by next; tasks from
 * the cursor on are still waiting. Adding, removing, clearing and next all hold one shared lock,
 * so the list and the cursor change together, and a task removed from before the cursor moves the
 * cursor back one place. The counting methods read the handed-out part to report progress by
 * distinct docId. The path helpers join app storage directories with the cached file name for a
 * url.
 */
package kotg.bralavo.download;

import android.content.Context;

import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotg.bralavo.util.DownloadScheduler;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.ImageManager;

public final class DownloadQueue {

	
	/**
	 * A zero-length array used only as the monitor that guards changes to the queue and the
	 * cursor.
	 */
	private static final byte[] lock = new byte[0];
	private static DownloadQueue instance = null;
	
	private Context context;
	private List queue;
	private int position = 0;
	
	private DownloadQueue(Context c) {
		Logger.debug("DownloadQueue.Construct()");
		context = c;
		queue = new ArrayList();
	}
	
	/**
	 * Returns null until getOrCreate has run once.
	 */
	public static DownloadQueue getInstance() {
		return instance;
	}
	
	/**
	 * The Context from the first call is kept for all later path lookups; a Context passed in a
	 * later call is ignored.
	 */
	public static synchronized DownloadQueue getOrCreate(Context c) {
		if (instance == null) {
			instance = new DownloadQueue(c);
		}
		return instance;
	}
	
	/**
	 * Builds a probe task that holds only the url. Whether it matches a queued task depends on how
	 * DownloadTask.equals treats the other fields.
	 */
	public int indexOf(String picPath) {
		DownloadTask temp= new DownloadTask();
		temp.url = picPath;
		
		return queue.indexOf(temp);
	}
	
	public int enqueue(DownloadTask dt) {
		synchronized (lock) {
			// A task already in the queue, as judged by equals, is not added again. The size is
			// returned either way.
			if (!queue.contains(dt)) {
				queue.add(dt);
			}
			return this.size();
		}
	}
	
	/** Get progress position in current queue. */
	public int getPosition() {
		return position;
	}
	
	/** Put DownloadTask after current download items. */
	public int enqueueAtPosition(DownloadTask dt) {
		synchronized (lock) {
			// A task already in the queue is moved rather than duplicated. Example: with position
			// 3, removing the task at index 1 shifts later tasks left, so position drops to 2 and
			// the task is put back at index 2, which is exactly where next reads from.
			int idx = queue.indexOf(dt);
			if (idx >= 0) {
				queue.remove(idx);
				if (idx < position) {
					position--;
				}
			}
			
			int p = position;
			// List.add accepts indexes from 0 to size, so p is clamped into that range before
			// inserting.
			if (p > queue.size()) {
				p = queue.size() - 1;
			}
			if (p < 0) {
				p = 0;
			}
			queue.add(p, dt);
			return size();
		}
	}
	
	public String getPicturePath(String picUrl) {
		String path = context.getExternalFilesDir("kotg/content/pictures") + "/"
			+ ImageManager.getInstance().getCachedFile(picUrl);
		return path;
	}

	/**
	 * Removes the tasks the current network may not download. Changes nothing unless the
	 * Wi-Fi-only download setting is on. The cursor moves back with each task removed before it.
	 */
	public int removeInvalid() {
		synchronized (lock) {
			if (AppSetting.isDownloadUnderWifi()) {
				Iterator i = queue.iterator();
				DownloadTask dt = null;
				int index = 0;
				while (i.hasNext()) {
					dt = (DownloadTask) i.next();
					if (!DownloadScheduler.isDownloadable(dt)) {
						i.remove();
						// Only removals before the cursor shift it, because those tasks were
						// already handed out. index counts only the tasks kept, so it equals the
						// removed task's current index.
						if (index < position) {
							position--;
						}
					} else {
						index++;
					}
				}
			}
			return size();
		}
	}
	
	public String getVoiceNotePath(String url) {
		String path = context.getExternalFilesDir("kotg/content/voice_note") + "/"
			+ ImageManager.getInstance().getCachedFile(url);
		return path;
	}
	
	public String getContentPath(String url) {
		String path = context.getExternalFilesDir("kotg/content/contents") + "/"
			+ ImageManager.getInstance().getCachedFile(url);
		return path;
	}
	
	public void clear() {
		synchronized (lock) {
			queue.clear();
			position = 0;
		}
	}
	
	public String getContentTypePath(String url) {
		String path = context.getExternalFilesDir("kotg/content/contentType") + "/"
			+ ImageManager.getInstance().getCachedFile(url);
		return path;
	}
	
	public DownloadTask next() {
		synchronized (lock) {
			if (position >= queue.size()) {
				return null;
			}
			// Returns the task at the cursor and then advances the cursor. Returns null once every
			// task has been handed out, and the cursor does not move in that case.
			return (DownloadTask) queue.get(position++);
		}
	}
	
	public int size() {
		return queue.size();
	}
	
	public String getTempPath(String url) {
		String picPath = getTempDir() + ImageManager.getInstance().getCachedFile(url);
		return picPath;
	}

	/**
	 * Temp files live under internal app storage, while the other path helpers use external
	 * storage.
	 */
	public String getTempDir() {
		return context.getFilesDir() + "/kotg/tmpPic/";
	}
	
	/** Count unique content ids in the queue. */
	public int countUniqueContents() {
		// A null docId counts as one distinct id, because HashSet accepts null.
		Set uniqueQueue = new HashSet();

		for (int i = 0; i < queue.size(); i++) {
			uniqueQueue.add(((DownloadTask) queue.get(i)).docId);
		}
		return uniqueQueue.size();
	}
	
	/** Count unique content ids whose tasks all lie before the current position. */
	public int countCompletedUnique() {
		Set uniqueQueue = new HashSet();
		
		// The id of a handed-out task counts only if no task at or after the cursor has the same
		// id. Example: for the queue A, A, B with position 2, neither A task finds an A from index
		// 2 on, so A is counted once and the result is 1.
		for (int i = 0; i < position; i++) {
			DownloadTask task = (DownloadTask) queue.get(i);
			int j = position;// don't start at current one.
			while (j < queue.size()) {
				String id = ((DownloadTask) queue.get(j)).docId;
				if (task.docId == null ? id == null : task.docId.equals(id)) {
					break;
				}
				j++;
			}
			if (j == queue.size()) {
				// Not found.
				uniqueQueue.add(task.docId);
			}
		}
		return uniqueQueue.size();
	}
	
	/** Count unique content ids of handled tasks whose local file does not exist. */
	public int countPending() {
		Set uniqueQueue = new HashSet();
		
		for (int i = 0; i < position; i++) {
			DownloadTask task = (DownloadTask) queue.get(i);
			// Counts the ids of handed-out tasks that have no file at filePath. Each id counts
			// once, however many of its tasks are missing a file.
			if (!FileUtils.exists(task.filePath)) {
				uniqueQueue.add(task.docId);
			}
		}
		return uniqueQueue.size();
	}
	
}
