/*
 * Builds the download queue from pending requests stored in the database, then starts the download
 * service. run loads four request lists (web, image, voice-note and attachment requests) and puts
 * each task through the same checks: its document must carry an active tag, per generagePath, and
 * its local file must be missing, empty or out of version. Each list sits in its own try block, so
 * an exception stops only the rest of that list. Tasks that pass go to
 * DownloadScheduler.downloadIfNeeded, which enqueues them only if their type and size allow.
 */
package kotg.bralavo.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.bralavo.util.Logger;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.download.DownloadTask;
import app.bralavo.service.DownloadService;

final class PrepareDownloadTask implements Runnable{
        @Override
        public final void run() {

            try {
                // If any of these four database reads throws, the outer catch prints it and the
                // service is never started.
                List<DownloadTask> tasks = BralaVoDbUtil.getInstance().getWebRequests();
                List<DownloadTask> imageTasks = BralaVoDbUtil.getInstance().getImageRequests();
                List<DownloadTask> voiceRequestTasks = BralaVoDbUtil.getInstance().getVoiceNoteRequests();
                List<DownloadTask> attRequestTasks = BralaVoDbUtil.getInstance().getAttachmentRequests();


                Logger.log("before prepare download " + ListUtils.size(tasks));
                Logger.log("before prepare download " + ListUtils.size(imageTasks));
                Logger.log("before prepare download " + ListUtils.size(voiceRequestTasks));
                Logger.log("before prepare download " + ListUtils.size(attRequestTasks));

                try {
                    if (!ListUtils.isEmpty(tasks)) {
                        for (DownloadTask task : tasks) {
                            // The target path comes from the request type before the tag check,
                            // and the same path is reused in every download case below.
                            String oldFilePath = getFilePathFromRequest(task);
                            // A task whose document has no active tag is skipped, whatever state
                            // its file is in.
                            boolean generated = generagePath(task);
                            if (generated) {
                                // With no version on either side, the file decides: a missing file
                                // is downloaded, an empty file is deleted and fetched again, and a
                                // non-empty file is kept.
                                if (StringUtils.isEmpty(task.localVersion) && StringUtils.isEmpty(task.serverVersion)) {
                                    if (!FileUtils.exists(oldFilePath)) {
                                        task.filePath = oldFilePath;
                                        // filePath is set first so the queued task knows where to
                                        // write; the boolean result is ignored, so a task refused
                                        // by the type or size check is simply left out.
                                        DownloadScheduler.downloadIfNeeded(task);
                                    } else {
                                        long length = FileUtils.length(oldFilePath);
                                        if (length == 0) {
                                            FileUtils.delete(oldFilePath);
                                            task.filePath = oldFilePath;
                                            DownloadScheduler.downloadIfNeeded(task);
                                        }
                                    }
                                } else if (task.localVersion == null ? task.serverVersion != null : !task.localVersion.equals(task.serverVersion)) {
                                    task.filePath = oldFilePath;
                                    DownloadScheduler.downloadIfNeeded(task);
                                }
                            }


                        }
                        // Logs the queue's total size, which grows across the lists, not just this
                        // list's count.
                        Logger.log("prepareDownload " + DownloadQueue.getInstance().size());
                    }



                } catch (Exception e) {
                    // A failure here ends only the web-request loop; the image, voice-note and
                    // attachment loops still run.
                    e.printStackTrace();
                }
                try {
                    // Image requests follow the same rules as web requests, but their path comes
                    // from getPicturePath.
                    if (!ListUtils.isEmpty(imageTasks)) {
                        for (DownloadTask task : imageTasks) {
                            String oldFilePath = getFilePathFromRequest(task);
                            boolean generated = generagePath(task);
                            if (generated) {
                                if (StringUtils.isEmpty(task.localVersion) && StringUtils.isEmpty(task.serverVersion)) {
                                    if (!FileUtils.exists(oldFilePath)) {
                                        task.filePath = oldFilePath;
                                        DownloadScheduler.downloadIfNeeded(task);
                                    } else {
                                        long length = FileUtils.length(oldFilePath);
                                        if (length == 0) {
                                            FileUtils.delete(oldFilePath);
                                            task.filePath = oldFilePath;
                                            DownloadScheduler.downloadIfNeeded(task);
                                        }
                                    }
                                } else if (!task.localVersion.equals(task.serverVersion)) {
                                    task.filePath = oldFilePath;
                                    DownloadScheduler.downloadIfNeeded(task);
                                }
                            }


                        }
                        Logger.log("prepareDownload " + DownloadQueue.getInstance().size());
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Voice-note requests take their path from getVoiceNotePath, and
                    // downloadIfNeeded decides from the request type whether they are queued.
                    if (!ListUtils.isEmpty(voiceRequestTasks)) {
                        for (DownloadTask task : voiceRequestTasks) {
                            String oldFilePath = getFilePathFromRequest(task);
                            boolean generated = generagePath(task);
                            if (generated) {
                                if (StringUtils.isEmpty(task.localVersion) && StringUtils.isEmpty(task.serverVersion)) {
                                    if (!FileUtils.exists(oldFilePath)) {
                                        task.filePath = oldFilePath;
                                        DownloadScheduler.downloadIfNeeded(task);
                                    } else {
                                        long length = FileUtils.length(oldFilePath);
                                        if (length == 0) {
                                            FileUtils.delete(oldFilePath);
                                            task.filePath = oldFilePath;
                                            DownloadScheduler.downloadIfNeeded(task);
                                        }
                                    }
                                } else if (!task.localVersion.equals(task.serverVersion)) {
                                    task.filePath = oldFilePath;
                                    DownloadScheduler.downloadIfNeeded(task);
                                }
                            }


                        }
                        Logger.log("prepareDownload " + DownloadQueue.getInstance().size());
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Attachment requests use the picture path and, like images, go through the
                    // size check that applies off Wi-Fi.
                    if (!ListUtils.isEmpty(attRequestTasks)) {
                        for (DownloadTask task : attRequestTasks) {
                            String oldFilePath = getFilePathFromRequest(task);
                            boolean generated = generagePath(task);
                            if (generated) {
                                if (StringUtils.isEmpty(task.localVersion) && StringUtils.isEmpty(task.serverVersion)) {
                                    if (!FileUtils.exists(oldFilePath)) {
                                        task.filePath = oldFilePath;
                                        DownloadScheduler.downloadIfNeeded(task);
                                    } else {
                                        long length = FileUtils.length(oldFilePath);
                                        if (length == 0) {
                                            FileUtils.delete(oldFilePath);
                                            task.filePath = oldFilePath;
                                            DownloadScheduler.downloadIfNeeded(task);
                                        }
                                    }
                                } else if (!task.localVersion.equals(task.serverVersion)) {
                                    task.filePath = oldFilePath;
                                    DownloadScheduler.downloadIfNeeded(task);
                                }
                            }


                        }
                        Logger.log("prepareDownload " + DownloadQueue.getInstance().size());
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.log("prepare download");

                // Called only after every list has been considered, and called even when nothing
                // was queued.
                DownloadService.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    /**
     * Maps the request type to a local path: reqBody to the content path, reqAttachment and
     * reqImage to the picture path, reqVoiceNote to the voice-note path; any other type gets the
     * empty string.
     */
    String getFilePathFromRequest(DownloadTask request){
        if ("reqBody".equals(request.requestType)) {
            return DownloadQueue.getInstance().getContentPath(request.url);
        } else if ("reqAttachment".equals(request.requestType) || "reqImage".equals(request.requestType)) {
            return DownloadQueue.getInstance().getPicturePath(request.url);
        } else if ("reqVoiceNote".equals(request.requestType)) {
            return DownloadQueue.getInstance().getVoiceNotePath(request.url);
        }
        return "";
    }





    // true when the task's document carries an active tag other than "folder-share" and "web"
    boolean generagePath(DownloadTask task) {

        // A null task has no document to check, so it is treated as inactive.
        if (task == null) {
            return false;
        }

        List<String> activeTagIds = BralaVoDbUtil.getInstance().getTagIds();
        List<String> loftTagIds = BralaVoDbUtil.getInstance().getTagIdsForDocument(task.docId);

        // When the document has no tags, or there are no active tags at all, nothing can match, so
        // the task is skipped.
        if (loftTagIds.size() <= 0 || activeTagIds.size() <= 0) {
            return false;
        }

        // Copying into a set drops duplicate tag ids and lets the two reserved tags be removed
        // without changing the list returned by the database.
        Set<String> set = new HashSet<>(loftTagIds);

        set.remove("folder-share");
        set.remove("web");

        // Example: document tags web and t1 with active tag t1 give true; document tags web and
        // folder-share alone leave the set empty and give false.
        boolean active = false;
        if (set.size() > 0) {
            for (String id : set) {
                if (activeTagIds.contains(id)) {
                    active = true;
                    break;
                }
            }
        }
        return active;
    }
}
