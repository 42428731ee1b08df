/*
 * Installs per-game resource files in up to three network steps: a server config request, an
 * optional file-list (manifest) request, then one file-download request per game task.
 * updateApplication runs the whole chain, while updateModule and updateModuleForSplash reuse the
 * manifest already held in configData and go straight to filtering and downloading. Each game id
 * has at most one UpdateTask in updateTasks. A task is filtered against the manifest, enqueued on
 * the shared downloader, and removed once it finishes, fails or is dropped. onRequestFinished and
 * onHttpResponse route results by request class, and onFileReady validates, copies or unzips each
 * fetched file.
 */
package com.garvirio.gamecommon.util;

import app.config.ResourceEntry;
import app.config.ResourceManifest;
import app.config.ServerConfig;
import app.config.XmlFile;
import app.core.GameManager2;
import app.countries.EnumRegistry;
import errorreport.ErrorHandler;
import errorreport.ErrorHandlerImpl;
import app.filter.ConfigFilesSource;
import app.network.FileDownloader;
import app.network.HttpRequest;
import app.network.RequestCallback;
import app.settings.GlobalDatabaseHelper;
import app.util.AppHelper;
import app.util.AssetFiles;
import app.util.Logger;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;

public class ApplicationUpdater
        implements RequestCallback,
        HttpRequest.RequestListener,
        ConfigFilesSource {

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one updateTasks map
     * and one set of progress and version fields.
     */
    private static ApplicationUpdater instance;
    private ErrorHandler errorReporter = ErrorHandlerImpl.getInstance();
    private FileDownloader downloader;
    /**
     * Null until updateApplication or updateModuleForSplash fetches the store. filterFiles,
     * applyFileChanges and the download callbacks dereference it, so one of those entry points
     * must run first.
     */
    private GlobalDatabaseHelper gameData;
    /**
     * Store database version, read at the start of every update. It is compared with the server
     * version in onConfigDownloaded, and a value of 0 sends filterFiles down the fresh-install
     * branch.
     */
    private long lastUpdateTime;
    /**
     * Holds the server value from getFileCount after the config request, then is replaced by the
     * manifest version whenever a manifest is parsed.
     */
    private long configVersion;
    private String baseDirectory;
    /**
     * Flags handed to parseManifest. It is a single field, so the mode of the most recent update
     * call applies to any manifest parsed afterwards.
     */
    private int updateMode;
    /**
     * Last percentage sent to a callback. It is reset to 0 when an update starts and shared by all
     * tasks.
     */
    private int lastProgress;
    private ResourceManifest configData;
    /**
     * Maps GameId to UpdateTask. Presence of a key makes isUpdating reject a second update for
     * that game.
     */
    private HashMap updateTasks;

    private ApplicationUpdater() {
        updateMode = 0;
        lastUpdateTime = 0L;
        configVersion = 0L;
        lastProgress = 0;
        updateTasks = new HashMap();
        // The downloader is looked up once here and used for every request this singleton
        // enqueues.
        downloader = GameManager2.getInstance().getAnalytics();
        gameData = null;
    }


    /**
     * Marks the task queued, so that processAllTasks, applyFileChanges and dropPendingTasks leave
     * it alone from then on. An empty file list completes the task at once instead of enqueuing a
     * request.
     */
    private void processTask(UpdateTask task) {
        task.queued = true;
        if (!task.files.isEmpty()) {
            downloader.enqueue(new HttpRequest.FileDownloadRequest(task, this));
        } else {
            task.callback.onComplete(task);
            updateTasks.remove(task.gameType);
        }
    }

    private void processAllTasks() {
        // Iterates a copy because processTask removes empty tasks from updateTasks, which would
        // break iteration over the live entry set.
        for (Object value : new Vector(updateTasks.entrySet())) {
            Map.Entry entry = (Map.Entry) value;
            UpdateTask task = (UpdateTask) entry.getValue();
            if (!task.queued) {
                processTask(task);
            }
        }
    }

    /**
     * Picks the shared file group that filterFiles adds before the game's own files:
     * COMMON_PROMO_GAME for casual games, COMMON for all others.
     */
    private EnumRegistry.GameId resolveGameType(EnumRegistry.GameId id) {
        if (id.isCasualGame()) {
            return EnumRegistry.GameId.COMMON_PROMO_GAME;
        }
        return EnumRegistry.GameId.COMMON;
    }

    public static synchronized ApplicationUpdater getInstance() {
        if (instance == null) {
            instance = new ApplicationUpdater();
        }
        return instance;
    }

    private boolean isUpdating(EnumRegistry.GameId id) {
        return updateTasks.containsKey(id);
    }

    // Archives sort before plain files
    private static int compareFilesByPriority(ResourceEntry a, ResourceEntry b) {
        boolean aArch = a.isArchive();
        boolean bArch = b.isArchive();
        if (aArch == bArch) {
            return 0;
        }
        // Equal kinds return 0, and Collections.sort is stable, so manifest order is kept within
        // the archive group and within the plain-file group.
        return aArch ? -1 : 1;
    }

    /**
     * Rebuilds configData from the manifest XML saved in preferences. It returns false and leaves
     * configData and configVersion untouched when nothing has been saved.
     */
    private boolean loadConfig(int flags) {
        boolean ok = false;
        Document file = readSavedConfig();
        if (file != null) {
            ResourceManifest data = new ResourceManifest();
            data.parseManifest(file, baseDirectory, flags, errorReporter);
            configVersion = data.getVersion();
            configData = data;
            ok = true;
        }
        return ok;
    }

    private Document readSavedConfig() {
        // Read under the same key that saveConfigXml writes. The empty default means no manifest
        // has been stored yet.
        String xmlString = AppHelper.getPreferences().getString("file_xml", "");
        if (!xmlString.isEmpty()) {
            return XmlFile.parseXmlString(xmlString);
        }
        return null;
    }

    private void onConfigDownloaded(HttpRequest.ConfigRequest request, int requestFlags) {
        ServerConfig serverConfig = new ServerConfig();
        serverConfig.parse2(request.getDocument());
        configVersion = serverConfig.getFileCount();
        HttpRequest.setClubKey(configVersion);
        AppHelper.getPreferencesEditor()
                .putBoolean("is_app_rate_available_club", serverConfig.isRatingAppClub())
                .apply();
        AppHelper.getPreferencesEditor()
                .putBoolean("is_app_rate_available_promo_games", serverConfig.isRatingAppPromoGames())
                .apply();
        // Three outcomes follow. An admin message drops waiting tasks without any callback. A
        // server version not above the stored one reuses the saved manifest if it loads. Otherwise
        // a fresh manifest is fetched. Example: server 40 with stored 40 and a saved manifest
        // reuses it, while server 41 with stored 40 always downloads. loadConfig runs only when
        // the version test passes.
        String adminMessage = serverConfig.getAdminMessage();
        if (!adminMessage.isEmpty()) {
            errorReporter.reportErrorMessage(EnumRegistry.ErrorCode.WARNING_ADMIN_MESSAGE, adminMessage);
            dropPendingTasks(false);
        } else if (configVersion <= lastUpdateTime && loadConfig(requestFlags)) {
            // Saved file list is still current
            applyFileChanges();
            processAllTasks();
        } else {
            // The reply comes back through onRequestFinished into onFilesListDownloaded.
            downloader.enqueue(new HttpRequest.FilesXmlRequest(this));
        }
    }

    /**
     * Reporting totalSize as the downloaded amount lets the callback see 100 before onComplete.
     * Marking the module installed makes later filterFiles calls for this game take the
     * incremental branch.
     */
    private void onFileDownloaded(HttpRequest.FileDownloadRequest request) {
        UpdateTask task;
        task = request.getDownloadItem();
        onProgress(request, task.totalSize);
        task.callback.onComplete(task);
        updateTasks.remove(request.getDownloadItem().gameType);
        gameData.setModuleInstalled(request.getDownloadItem().gameType);
    }

    /**
     * Saves the raw body so a later config reply with an unchanged version can rebuild the
     * manifest through loadConfig without downloading it again. It then records the version in the
     * store, deletes extra files and starts every waiting task.
     */
    private void onFilesListDownloaded(HttpRequest.FilesXmlRequest request, int flags) {

        configData = new ResourceManifest();
        Document document = request.getDocument();
        configData.parseManifest(document, baseDirectory, flags, errorReporter);
        configVersion = configData.getVersion();
        saveConfigXml(request.readBody());
        gameData.setVersion(configVersion);
        applyFileChanges();
        processAllTasks();

    }

    /**
     * Appends the shared group's files and then the game's own files to the task list, and trims
     * that list against the store. filterFiles appends, so it must run only once per task.
     */
    private void filterFiles(UpdateTask downloadItem) {
        downloadItem.files.addAll(configData.getFiles(resolveGameType(downloadItem.gameType)));

        downloadItem.files.addAll(configData.getFiles(downloadItem.gameType));

        // Example for the installed branch: plain files of 100 and 200 bytes with only the second
        // outdated leave one file and a totalSize of 200. Archives are always dropped here.
        if ((lastUpdateTime != 0) && gameData.isModuleInstalled(downloadItem.gameType)) {
            // Installed module: keep only outdated plain files

            Iterator it = downloadItem.files.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ResourceEntry f = (ResourceEntry) it.next();
                if (f.isArchive() || !gameData.isFileOutdated(f)) {
                    it.remove();
                } else {
                    downloadItem.totalSize += f.getSize();
                }
            }

        } else {
            // Fresh install: archives first, only archive sizes count toward progress

            Collections.sort(downloadItem.files, (a, b) -> compareFilesByPriority((ResourceEntry) a, (ResourceEntry) b));
            Iterator it2 = downloadItem.files.iterator();

            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                ResourceEntry f = (ResourceEntry) it2.next();
                // Outdated files of both kinds stay, but only archives add to totalSize. For
                // example, an outdated 500-byte archive plus a 50-byte plain file gives 500.
                // unzipFile later removes from this list every entry it extracts from an archive.
                if (!gameData.isFileOutdated(f)) {
                    it2.remove();

                } else {
                    if (f.isArchive()) {
                        downloadItem.totalSize += f.getSize();
                    }
                }
            }
        }
    }

    /**
     * Deletes each manifest extra file from the store. Once the iterator is exhausted, it filters
     * every task not yet queued and returns.
     */
    private void applyFileChanges() {

        Iterator extraFilesIt = configData.getExtraFiles().iterator();
        while (true) {
            if (!extraFilesIt.hasNext()) {
                // Queued tasks are skipped because their lists are already built, and filterFiles
                // would append the same files a second time.
                for (Object value : updateTasks.entrySet()) {
                    Map.Entry entry = (Map.Entry) value;
                    if (!((UpdateTask) entry.getValue()).queued) {
                        filterFiles((UpdateTask) entry.getValue());
                    }
                }
                return;
            }
            ResourceEntry file = (ResourceEntry) extraFilesIt.next();
            gameData.deleteFile(file);

        }
    }

    private void saveConfigXml(String xml) {
        AppHelper.getPreferencesEditor()
                .putString("file_xml", xml)
                .apply();

    }

    /**
     * Works on a copy of the values because matching tasks are removed while looping. Queued tasks
     * are left to finish or fail through their own download request.
     */
    private void dropPendingTasks(boolean notifyError) {
        for (Object value : new Vector(updateTasks.values())) {
            UpdateTask task = (UpdateTask) value;
            if (!task.queued) {
                updateTasks.remove(task.gameType);
                if (notifyError) {
                    task.callback.onError(task);
                }
            }
        }
    }

    /**
     * Accepts null and swallows close errors, so the finally block can close all three streams
     * whatever state the try left them in.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Returns "" on success, otherwise the name of the failed entry or an error text
    private String unzipFile(UpdateTask downloadItem, ResourceEntry file) {
        ZipInputStream zin = null;
        FileInputStream in = null;
        ResourceEntry entryFile;
        ZipEntry ze;
        String zipfileName;
        FileOutputStream fos = null;
        String errorMessage = "";
        try {
            String filePath = file.getTempPath();
            in = new FileInputStream(AssetFiles.prepareDirsFor(filePath));
            zin = new ZipInputStream(new BufferedInputStream(in));
            byte[] buffer = new byte[1024];
            // Each non-directory entry is matched to a task file by case-insensitive path
            // comparison. Entries with no match are skipped without reading their data.
            while ((ze = zin.getNextEntry()) != null) {
                zipfileName = ze.getName();
                entryFile = null;
                if (!ze.isDirectory()) {
                    Iterator listIterator = downloadItem.files.iterator();
                    while (true) {
                        if (!listIterator.hasNext()) {
                            break;
                        }
                        ResourceEntry f = (ResourceEntry) listIterator.next();
                        if (f.getPath().compareToIgnoreCase(zipfileName) == 0) {
                            entryFile = f;
                            break;
                        }
                    }
                }
                if (entryFile != null) {
                    String unzippedPath = entryFile.getTempPath();
                    // Entry data goes to the file's temp path first. It is copied to the output
                    // path only after isValid passes.
                    fos = new FileOutputStream(AssetFiles.prepareDirsFor(unzippedPath));
                    int read;
                    while ((read = zin.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                    }
                    fos.close();
                    zin.closeEntry();
                    boolean valid = entryFile.isValid();
                    // The first invalid entry stops extraction and returns its name. Entries
                    // extracted before it stay installed, with their versions saved.
                    if (!valid) {
                        errorMessage = zipfileName;
                        entryFile.deleteTemp();
                        break;
                    }
                    gameData.saveFileVersion(entryFile);
                    downloadItem.files.remove(entryFile);
                    AssetFiles.copyFilesFile2(entryFile.getTempPath(), entryFile.getOutputPath());
                    entryFile.deleteTemp();
                }
            }
            in.close();
            zin.close();
        } catch (IOException e) {
            Logger.logErrorWithThrowable(e, "unzip error");
            e.printStackTrace();
            errorMessage = "unzip error";
        } finally {
            closeQuietly(fos);
            closeQuietly(zin);
            closeQuietly(in);
        }
        return errorMessage;
    }

    @Override
    public void onHttpResponse(HttpRequest request, int errorCode) {
        String errString;
        if (request instanceof HttpRequest.ConfigRequest) {
            dropPendingTasks(true);
            errorReporter.reportError(EnumRegistry.ErrorCode.UPDATER_CANT_DOWNLOAD_CONFIG_FILE);
        } else if (request instanceof HttpRequest.FilesXmlRequest) {
            dropPendingTasks(true);
            errorReporter.reportError(EnumRegistry.ErrorCode.UPDATER_CANT_DOWNLOAD_FILES_FILE);
        } else if (request instanceof HttpRequest.FileDownloadRequest) {
            UpdateTask task = ((HttpRequest.FileDownloadRequest) request).getDownloadItem();
            task.callback.onError(task);
            updateTasks.remove(task.gameType);
            errString = String.format("cant download pErrorCode: %s", Integer.valueOf(errorCode));
            errorReporter.reportErrorMessage(EnumRegistry.ErrorCode.UPDATER_CANT_DOWNLOAD_FILE, errString);
        }
    }

    @Override
    public boolean onFileReady(HttpRequest.FileDownloadRequest request, ResourceEntry downloadedFile) {
        String errorString;
        boolean ok;
        ok = false;
        UpdateTask download = request.getDownloadItem();
        if (downloadedFile.isArchive()) {
            String result = unzipFile(download, downloadedFile);
            if (result.isEmpty()) {
                ok = true;
                // The archive's own version is saved only after all its matched entries extracted
                // and validated.
                gameData.saveFileVersion(downloadedFile);
            } else {
                errorString = String.format("invalid crc of zipped file: %s", result);
                errorReporter.reportErrorMessage(EnumRegistry.ErrorCode.UPDATER_FILE_CRC_VALIDATION, errorString);
            }
        } else if (downloadedFile.isValid()) {
            ok = true;
            AssetFiles.copyFilesFile2(downloadedFile.getTempPath(), downloadedFile.getOutputPath());
            gameData.saveFileVersion(downloadedFile);
        } else {
            ok = false;
            errorString = String.format("invalid crc of file: %s", downloadedFile.getPath());
            errorReporter.reportErrorMessage(EnumRegistry.ErrorCode.UPDATER_FILE_CRC_VALIDATION, errorString);
        }
        downloadedFile.deleteTemp();
        return ok;
    }

    @Override
    public void onProgress(HttpRequest.FileDownloadRequest request, int downloadSize) {
        UpdateTask download = request.getDownloadItem();
        // Example: 250 of 1000 bytes gives 25. A totalSize of 0 makes the float division NaN or
        // infinite, which the int cast turns into 0 or Integer.MAX_VALUE, and the clamp then
        // limits to 0..100.
        int progress = (int) ((((float) downloadSize) / ((float) download.totalSize)) * 100.0f);
        // A callback is made only when the percentage changes, or while the last value sent is
        // still 0.
        if (progress != lastProgress || lastProgress == 0) {
            download.callback.onProgress(download, (int) AppHelper.clamp(progress, 0, 100));
            lastProgress = progress;
        }
    }

    @Override
    public void onDownloadFailed(HttpRequest.FileDownloadRequest request, ResourceEntry file) {
        String errorString = String.format("cant download file: %s", file.getPath());
        errorReporter.reportErrorMessage(EnumRegistry.ErrorCode.UPDATER_CANT_DOWNLOAD_FILE, errorString);
    }

    @Override
    public List getConfigFiles() {
        if (null != this.configData) {
            return this.configData.getLobbyFiles();
        }
        return Collections.emptyList();
    }

    @Override
    public void onRequestFinished(HttpRequest request) {
        if (request instanceof HttpRequest.ConfigRequest) {
            onConfigDownloaded((HttpRequest.ConfigRequest) request, this.updateMode);
        } else if (request instanceof HttpRequest.FilesXmlRequest) {
            onFilesListDownloaded((HttpRequest.FilesXmlRequest) request, this.updateMode);
        } else if (request instanceof HttpRequest.FileDownloadRequest) {
            onFileDownloaded((HttpRequest.FileDownloadRequest) request);
        }
    }

    /**
     * Ignored if the game already has a task. The new task is filtered and started only after the
     * config request, and possibly the manifest request, have completed.
     */
    public void updateApplication(Context context, EnumRegistry.GameId gid, int mode, UpdateCallback callback) {
        if (!isUpdating(gid)) {
            updateMode = mode;
            baseDirectory = AssetFiles.getDensitySuffix(context);
            lastProgress = 0;
            UpdateTask download = new UpdateTask(gid, callback);
            updateTasks.put(gid, download);
            gameData = GameManager2.getInstance().getStore();
            lastUpdateTime = gameData.getDbVersion();
            HttpRequest request = new HttpRequest.ConfigRequest(this);
            downloader.enqueue(request);
        } else {
            Logger.logVerbose("ApplicationUpdater - updateApplication: can't update again when in progress for gid: " + gid);
        }
    }

    /**
     * Skips both network steps and uses the existing configData, so an earlier updateApplication
     * must have set it; otherwise getExtraFiles throws NullPointerException. It also posts
     * GAME_SPLASH_SCREEN_SHOW with the duration and game id.
     */
    public void updateModuleForSplash(long showDuration, EnumRegistry.GameId gid, int mode, UpdateCallback callback) {
        if (!isUpdating(gid)) {
            updateMode = mode;
            lastProgress = 0;
            NotificationCenter.dispatch(NotificationCenter.NotificationType.GAME_SPLASH_SCREEN_SHOW, showDuration, gid);
            UpdateTask download = new UpdateTask(gid, callback);
            updateTasks.put(gid, download);
            gameData = GameManager2.getInstance().getStore();
            lastUpdateTime = gameData.getDbVersion();
            Iterator it = configData.getExtraFiles().iterator();
            while (it.hasNext()) {
                gameData.deleteFile((ResourceEntry) it.next());
            }
            filterFiles(download);
            processTask(download);
        } else {
            Logger.logVerbose("ApplicationUpdater - updateModule: can't update again when in progress for gid: " + gid);
        }
    }

    public void updateModule(EnumRegistry.GameId gid, int requestFlags, UpdateCallback callback) {
        // The same module path with a splash duration of 0.
        updateModuleForSplash(0L, gid, requestFlags, callback);
    }

    /**
     * Progress values arrive clamped to 0..100. Tasks dropped because of an admin message receive
     * neither onComplete nor onError.
     */
    public interface UpdateCallback {
        void onProgress(UpdateTask downloadItem, int progress);
        void onComplete(UpdateTask downloadItem);
        void onError(UpdateTask downloadItem);
    }

    /**
     * files holds ResourceEntry items still to fetch. totalSize is the denominator for progress
     * percentages.
     */
    public class UpdateTask {
        public Vector files;
        public EnumRegistry.GameId gameType;
        public UpdateCallback callback;
        public int totalSize;
        /**
         * Set by processTask. While false, the task can still be filtered by applyFileChanges or
         * dropped by dropPendingTasks.
         */
        boolean queued;

        UpdateTask(EnumRegistry.GameId gid, UpdateCallback callback) {
            this.gameType = gid;
            this.callback = callback;
            files = new Vector();
            totalSize = 0;
        }
    }
}
