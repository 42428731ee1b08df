package app.util;

import android.content.Context;

import app.core.GameApplication;
import app.core.GameManager2;
import app.countries.EnumRegistry.GameId;
import app.player.DelayedRunner;
import app.sound.SoundGroup;
import app.sound.SoundManager;

/**
 * App Resource prepare Helper methods.
 * <p>
 * This static method will prepare app resources for the App Launch.
 */
public abstract class ResourcePreparer {

    /**
     * @param suffix     density suffix of the image directory
     * @param gameId     game being started
     * @param onComplete callback on complete callback
     */
    private static void updateResources(final String suffix, final GameId gameId,
                                        final Runnable onComplete) {
        String imagesDirectory = "img" + suffix;
        String dirImagesDestination = "images";

        int storedBuild = GameManager2.getInstance().getStore().getBuildVersion();
        int currentBuild = GameApplication.getSessionCount();

        /* If the build stored locally is lower than the current build
         * then run the resource copy.
         */
        if (currentBuild > storedBuild) {
            AssetFiles.copyAssetsToFiles("fonts");
            AssetFiles.copyAssetsToFiles("images");
            AssetFiles.copyAssetsToFiles("sounds");
            AssetFiles.copyAssetFile("strings/emots.xml",
                    "strings/emots.xml");
            AssetFiles.copyAssetFile("strings/dialogs.xml",
                    "strings/dialogs.xml");

            // A stored value of 0 means first run, so every string file is copied; later runs
            // refresh only changelogs.
            if (storedBuild == 0) {
                AssetFiles.copyAssetsToFiles("strings");
                // The launcher's sound group was loaded with its module at the app's start, before
                // its sounds were copied.
                SoundGroup launcherSounds = SoundManager.getInstance().getGroup(gameId.getId());
                if (launcherSounds != null) {
                    launcherSounds.reloadSounds();
                }
            } else {
                if (gameId.equals(GameId.LOBBY)) {
                    AssetFiles.copyAssetFile("strings/lb_changelog.txt",
                            "strings/lb_changelog.txt");
                    AssetFiles.copyAssetFile("strings/solitaire_changelog.txt",
                            "strings/solitaire_changelog.txt");
                    AssetFiles.copyAssetFile("strings/minesweeper_changelog.txt",
                            "strings/minesweeper_changelog.txt");
                } else {
                    String changelogFile = AppHelper.getChangelogPath(
                            GameApplication.getLobbyState()).substring(1);
                    AssetFiles.copyAssetFile(changelogFile, changelogFile);
                }
            }

            /* Copy the density specific images */
            AssetFiles.copyAssetDir(imagesDirectory, dirImagesDestination);
            GameManager2.getInstance().getStore().setBuildVersion(currentBuild);
        }

        // Modules start and the callback is posted even when no copy was needed.
        AppHelper.initModules();
        DelayedRunner.post(onComplete);
    }

    /**
     * This method will initiate the resources required by the app and will update it if needed.
     *
     * @param context    Context instance
     * @param gameId     Game Id
     * @param onComplete callback on complete callback
     */
    public static void prepareAppResources(Context context, final GameId gameId,
                                           final Runnable onComplete) {
        // The density suffix is read on the calling thread before the task runs, so the context is
        // not used inside the task.
        final String suffix = AssetFiles.getDensitySuffix(context);
        DelayedRunner.runTask("prepareResourcesForAppStart", new Runnable() {

            @Override
            public void run() {
                updateResources(suffix, gameId, onComplete);
            }
        });
    }
}
