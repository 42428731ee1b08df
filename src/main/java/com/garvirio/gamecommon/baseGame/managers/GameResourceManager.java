/*
 * Loads images, fonts, sounds, videos and emoticon frames from the app's private files directory,
 * and packs registered textures into GL atlases. Screens register textures by name while loading,
 * which can shrink an oversized file on disk; buildAtlases then places each texture into a pack by
 * trial packing and builds the packs, filling a name-to-region map that the lookup methods read.
 * resetWithProvider drops the packs, registrations and regions and sets the texture manager that
 * new packs use. Fonts and emoticon frames are cached by key, and loadBitmap substitutes a blank
 * bitmap for an unreadable file. Failures are logged and reported through ErrorHandlerImpl, and
 * the latest exception is kept to add detail to reports.
 */
package com.garvirio.gamecommon.baseGame.managers;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import views.HistoryViews;

import com.google.android.exoplayer2.MediaItem;

import fonts.Font;
import font.FontLoader;

import render.TextureManager;
import render.TextureOptionConstants;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;

import app.config.EmotsXml;
import app.core.GameApplication;
import app.countries.EnumRegistry;
import app.player.DelayedRunner;
import app.player.Player;
import app.sound.MediaPlayerSound;
import app.sound.SoundBase;
import app.sound.SoundPoolSound;
import sound.StreamingSound;
import app.sprite.AnimatedRegion;
import app.sprite.FlippableRegion;
import region.SpriteRegion;
import app.util.AppHelper;
import app.util.AssetFiles;
import app.util.Logger;
import app.util.PictureManager;

import source.TextureFileReader;

import errorreport.ErrorHandlerImpl;

import atlasbuilder.PackerSettings;
import atlasbuilder.TexturePacker;

import pixel.PixelFormat;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import texture.AssetTextures;
import texture.BitmapTextureLoader;

import engine.GameHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class GameResourceManager implements DrawableProvider {
    /**
     * Shared instance, created as an ImageManager when the class loads; getInstance recreates it
     * only if the field has been set to null.
     */
    public static GameResourceManager instance = new ImageManager();
    /**
     * Gap in pixels between packed regions; passed with spacingY and borderSize to PackerSettings
     * on every pack call.
     */
    private final int spacingX = 2;
    private final int spacingY = 2;
    private final int borderSize = 2;
    /**
     * Null until resetTracker runs, so flushTracker needs that call first and the two getters
     * return null before it.
     */
    private AssetLoader tracker;
    /**
     * Latest exception from saving a resized file or from trial or final packing;
     * describeLastError turns it into report detail. Nothing here clears it, so a report can carry
     * an older error.
     */
    private Throwable lastError = null;
    /**
     * Textures registered for packing, keyed by file name; filled by the two register methods,
     * read by buildAtlases, cleared by resetWithProvider.
     */
    private HashMap<String, TextureData> textureData;

    /**
     * Packs in creation order; buildAtlases tries them first-fit.
     */
    private Vector<TextureAtlasPack> atlasPacks;
    /**
     * Regions made by TextureAtlasPack.build, keyed by texture name; plain and tiled results share
     * this map, so each getter casts to the type it expects.
     */
    private HashMap<String, Object> atlasTextures = new HashMap<>();

    /**
     * Font cache keyed by name and text size (see loadCachedTexture); resetWithProvider leaves it
     * intact.
     */
    private HashMap<String, Font> loadedTextures = new HashMap<>();
    /**
     * Sliced frames per emoticon number, built once by getEmoticonFrames.
     */
    private HashMap<String, EmoticonFrames> emoticonFrames = new HashMap<>();
    /**
     * Handed to the loader of each TextureAtlasPack when it is constructed; replaced in
     * resetWithProvider, which also drops the existing packs.
     */
    private TextureManager provider;

    protected GameResourceManager() {
        atlasPacks = new Vector<>();
        textureData = new HashMap<>();
    }

    /**
     * Chooses the splash image by game category; any category not listed gets the generic
     * background.
     */
    private String splashPathForCategory(EnumRegistry.GameId game) {
        switch (game.getCategory()) {
            case GAME_CATEGORIES_AUTOMATIC:
                return "images/bg_splash_automat.png";
            case GAME_CATEGORIES_BONUS_GAMES:
                return "images/bg_splash_bonus.png";
            case GAME_CATEGORIES_VIDEO_POKER:
                return "images/bg_splash_video_poker.png";
            case GAME_CATEGORIES_TABLE:
                return "images/bg_splash_roulette.png";
            case GAME_CATEGORIES_POKER_ROOM:
                return "images/bg_splash_poker.png";
            case GAME_CATEGORIES_CLUB:
                return "images/bg_splash_bingo.png";
            default:
                return "images/background.png";
        }
    }

    /**
     * Synchronized so two threads that both find the field null create only one replacement.
     */
    public static synchronized GameResourceManager getInstance() {
        if (instance == null)
            instance = new ImageManager();
        return instance;
    }

    /**
     * Report text for a texture that does not fit even an empty pack; fields are joined by '~' and
     * end in '_', e.g. a.png, untiled, limit 4096 gives
     * ...~textureName:a.png_~tiled:false_~maxTextureSize:4096_.
     */
    private String describeTextureFailure(Map.Entry<String, TextureData> texture) {
        String errorMessage = "cant tryBuild new atlas with one texture";

        errorMessage += String.format("~textureName:%s_", texture.getKey());
        errorMessage += String.format("~tiled:%s_", texture.getValue().tiled);
        errorMessage += String.format("~maxTextureSize:%s_", getMaxTextureSize());

        return errorMessage;
    }

    /**
     * Report text for a pack whose final build failed: pack count, size limit, then every texture
     * of every pack as ~tex(name tiled).
     */
    private String describeAtlasFailure() {

        String errorMessage = "cant building atlas";

        errorMessage += String.format("~textureAtlasPacks.size:%s", atlasPacks.size());

        errorMessage += String.format("~maxTextureSize:%s", getMaxTextureSize());

        errorMessage += "~textures";

        for (TextureAtlasPack textureAtlasPack :
                atlasPacks) {
            for (TextureData textureData :
                    textureAtlasPack.textures) {
                String texRow = String.format("~tex(%s %s)", textureData.name, textureData.tiled);
                errorMessage += texRow;
            }
        }

        return errorMessage;

    }

    /**
     * Flattens lastError into its message followed by each stack frame after a '~'; empty when no
     * error has been recorded.
     */
    private String describeLastError() {

        if (lastError != null) {
            StringBuilder sb = new StringBuilder(lastError.getMessage());
            for (StackTraceElement stackTraceElement :
                    lastError.getStackTrace()) {
                sb.append("~").append(stackTraceElement.toString());
            }

            return sb.toString();
        }

        return "";

    }

    /**
     * This and reportMissingFile report under the same can't-load-file code; only the message text
     * tells decode failures from absent files.
     */
    private static void reportDecodeError(final String detailedMessage) {

        ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.RESOURCES_ERROR_CANT_LOAD_FILE, detailedMessage);

    }

    private static void reportMissingFile(final String detailedMessage) {

        ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.RESOURCES_ERROR_CANT_LOAD_FILE, detailedMessage);

    }

    /**
     * Cuts the sprite sheet in the raw resource named emot plus the emoticon number into frames,
     * scales each and caches the set. The sheet is a grid of cells arr.width wide and 17 pixels
     * high, with arr.gWidth / arr.width cells per row, read left to right, then top to bottom.
     */
    private void buildEmoticonFrames(EmotsXml.EmotStruct arr, int emoticonSize) {

        Resources resources = GameApplication.getAppContext().getResources();
        int resID = resources.getIdentifier("raw/emot" + arr.emotNumber, null, GameApplication.getAppContext().getPackageName());

        InputStream inpStream = resources.openRawResource(resID);

        Bitmap tempBitmap = BitmapFactory.decodeStream(inpStream);
        try {
            inpStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // E.g. emoticonSize 34 gives scale 2, so frames come out twice the sheet size; the
        // products below are truncated to int.
        float scale = (float) emoticonSize / (float) 17; // original height of spritesheet

        int sCc = arr.gWidth / arr.width;
        int w = arr.width;
        ArrayList<Drawable> frames = new ArrayList<>();
        for (int i = 0; i < arr.framesCount; i++) {

            // E.g. gWidth 100 and width 20 give 5 columns; frame 7 is at column 2, row 1, cropped
            // from x 40, y 17.
            int ix = i % sCc; // column in spritesheet
            int iy = i / sCc; // row in spritesheet

            Bitmap frame = Bitmap.createBitmap(tempBitmap, ix * w, iy * 17, w, 17);
            // Nearest-neighbour resize to w * scale by 17 * scale, e.g. 20x17 at scale 2 becomes
            // 40x34.
            frame = AppHelper.resizeBitmapNearest(frame, (int) (w * scale), (int) (17 * scale));

            Drawable newDr = new BitmapDrawable(resources, frame);
            newDr.setBounds(0, 0, frame.getWidth(), frame.getHeight());
            frames.add(newDr);
        }
        // The sheet is recycled only after every frame has been cut from it.
        tempBitmap.recycle();
        EmoticonFrames emotFrames = new EmoticonFrames((int) (w * scale), (int) (17 * scale), frames);
        emoticonFrames.put(arr.emotNumber, emotFrames);
    }

    /**
     * Half of GL_MAX_TEXTURE_SIZE as reported by the GL context current on the calling thread,
     * e.g. 8192 yields 4096. It is the atlas size and the limit for shrinking textures.
     */
    public int getMaxTextureSize() {
        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        return maxTextureSize[0] / 2;
    }

    /**
     * Scales the bitmap to w x h and writes it as PNG into the files directory under name,
     * replacing any file there. On an IO failure it logs, records lastError and reports with those
     * details.
     */
    private void saveResizedPng(String name, Bitmap bitmap, int w, int h) {
        File file = new File(GameApplication.getAppContext().getFilesDir(), name);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            Bitmap resizedBitmap = AppHelper.scaleBitmap(bitmap, w, h);
            resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            resizedBitmap.recycle();
        } catch (IOException e) {
            String errorMessage = "resizeAndSaveBitmapAsPNG name: " + name + " w: " + w + " h: " + h;
            Logger.logError(errorMessage, e);
            lastError = e;
            ErrorHandlerImpl.getInstance().reportErrorWithDetails(EnumRegistry.ErrorCode.ANDROID_UNHANDLED_EXCEPTION, errorMessage, describeLastError());
        }
    }

    /**
     * Creates MediaSource from file or stream Uri.
     *
     * @param uri – The URI to play.
     * @return MediaSource for the given URI.
     */
    private MediaSource buildMediaSource(Uri uri) {
        // Progressive source: the media at the URI is read as one plain stream, with the user
        // agent built from the package name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(GameApplication.getAppContext(), HistoryViews.buildUserAgent(GameApplication.getAppContext(), GameApplication.getInstance().getPackageName()));
        ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        return mediaSourceFactory.createMediaSource(
                new MediaItem.Builder()
                        .setUri(uri)
                        .build());
    }

    /**
     * Shrinks the texture file in the files directory in place when its larger side plus 12
     * exceeds maxTextureSize, then logs and reports a warning. Sizes come from the file header; a
     * missing or unreadable file reads as 0 x 0, which gives a ratio above 1, so nothing is
     * resized.
     */
    private void resizeTextureIfTooLarge(int maxTextureSize, String textureName) {


        TextureData texture = new TextureData(textureName);
        float width = texture.getWidth();
        float height = texture.getHeight();

        // E.g. limit 2048 and a 3000x1000 image: 2048 / 3012 ≈ 0.68, so the file is saved as
        // 2039x679 after truncation.
        float resizeRatio = (float) maxTextureSize / (Math.max(width, height) + 12);

        if (resizeRatio < 1f) {

            Bitmap bitmap = loadBitmap(textureName);
            int width1 = bitmap.getWidth();
            int height1 = bitmap.getHeight();
            saveResizedPng(textureName, bitmap, (int) (width1 * resizeRatio), (int) (height1 * resizeRatio)); // resizeBitmap

            String message = "tryBuild atlas resizeTexture: " + texture.name + " width: " +
                    width + " height: " +
                    height +
                    " maxTextureSize: " + maxTextureSize +
                    " resizeRatio: " + resizeRatio;
            Logger.logWarning(message);
            ErrorHandlerImpl.getInstance().reportErrorMessage(EnumRegistry.ErrorCode.WARNING_RESOURCE_BUILD_ATLAS_IMAGE_TO_LARGE, message);
        }

    }

    /**
     * Both sides are scaled and truncated, e.g. 101x50 at 0.5 gives 50x25; a missing file scales
     * loadBitmap's stub.
     */
    public Bitmap loadScaledBitmap(String name, float scale) {
        Bitmap bitmap = loadBitmap(name);
        return AppHelper.scaleBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
    }

    /**
     * Never returns null: for a missing file, or one BitmapFactory cannot decode, it returns a
     * blank ARGB_8888 square whose side is the screen's densityDpi (480x480 at 480 dpi). Both
     * failures are reported through DelayedRunner.post.
     */
    public Bitmap loadBitmap(String fileName) {

        Bitmap bitmap;
        File file = new File(GameApplication.getAppContext().getFilesDir(), fileName);

        if (file.exists()) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {

                String detailedMessage = String.format("decodeFile  fileName:%s  path:%s  outWidth:%s  outHeight:%s  outMimeType:%s", fileName, file.getAbsolutePath(), options.outWidth, options.outHeight, options.outMimeType);
                // outConfig and outColorSpace exist on BitmapFactory.Options only from API 26,
                // hence the version check.
                String fullMessage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? detailedMessage + String.format("  outConfig:%s  outColorSpace:%s", options.outConfig, options.outColorSpace)
                        : detailedMessage;

                DelayedRunner.post(() -> { // bitmap decode err
                    reportDecodeError(fullMessage);
                });
            }

        } else {

            bitmap = null;
            String detailedMessage = String.format("fileNotExist  fileName:%s  path:%s", fileName, file.getAbsolutePath());
            DelayedRunner.post(() -> { // bitmap doesn't exist err
                reportMissingFile(detailedMessage);
            });
        }


        if (bitmap == null) { // stub icon
            int d = GameApplication.getAppContext().getResources()
                    .getDisplayMetrics().densityDpi;
            bitmap = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        }

        return bitmap;
    }

    /**
     * Unlike loadBitmap, returns null for a missing or undecodable file and reports nothing.
     */
    public Bitmap loadBitmapIfExists(String fileName) {
        Bitmap bitmap = null;
        File file = new File(GameApplication.getAppContext().getFilesDir(), fileName);

        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }

        return bitmap;
    }

    /**
     * Wraps loadBitmapIfExists, so the bitmap inside can be null, but the drawable itself is never
     * null.
     */
    public Drawable loadDrawableIfExists(String fileName) {
        return new BitmapDrawable(GameApplication.getAppContext().getResources(),
                loadBitmapIfExists(fileName));
    }

    public Drawable loadScaledDrawable(String fileName, float scale) {
        return new BitmapDrawable(GameApplication.getAppContext().getResources(),
                loadScaledBitmap(fileName, scale));
    }

    /**
     * Writes the scaled bitmap's size, starting at 0,0, into the caller's Rect before returning
     * the drawable.
     */
    public Drawable loadScaledDrawableWithBounds(String fileName, float scale, Rect bounds) {
        Bitmap bitmap = loadScaledBitmap(fileName, scale);
        bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new BitmapDrawable(GameApplication.getAppContext().getResources(), bitmap);
    }

    /**
     * Caps the font texture at 2048 or the GL-derived limit, whichever is smaller, and passes -1
     * as the start value.
     */
    public Font loadScaledTexture(String name, float textSize, GameHost surface) {
        return loadCachedTexture(name, -1, textSize, Math.min(2048, getMaxTextureSize()), surface);
    }

    public Font loadSizedTexture(String name, float textSize, int maxTextureSize, GameHost surface) {
        return loadCachedTexture(name, -1, textSize, maxTextureSize, surface);
    }

    /**
     * Returns a cached Font, or creates, prepares and caches one. The key holds only name and
     * size, so the start and maxTextureSize of the first call for that pair apply to every later
     * call.
     */
    public Font loadCachedTexture(String name, int start, float textSize, int maxTextureSize, GameHost surface) {
        // Locale.US fixes the decimal point, e.g. ui.ttf at size 12 gives ui.ttf_12.000000; sizes
        // equal to six decimals share an entry.
        String localKey = String.format(Locale.US, "%s_%f", name, textSize);

        Font font = loadedTextures.containsKey(localKey) ? loadedTextures.get(localKey) : null;

        if (font == null) {
            Context context = GameApplication.getAppContext();
            // The caller's limit is clamped to the GL-derived one and used for both width and
            // height.
            int maxSize = Math.min(getMaxTextureSize(), maxTextureSize);

            // FontLoader gets textSize multiplied by AppHelper.getTwoDp().
            float textSizePx = textSize * AppHelper.getTwoDp();
            font = FontLoader.createFont(
                    surface.getWidth(),
                    surface.getHeight(),
                    maxSize, maxSize, TextureOptionConstants.BORDER, context.getAssets(), name,
                    textSizePx, true, start);
            // Prepared before it is cached, so every font in the cache has been through prepare.
            font.prepare();

            loadedTextures.put(localKey, font);
        }

        return font;
    }

    /**
     * Same as loadScaledTexture, but passes index as the start value.
     */
    public Font loadTextureWithIndex(String name, int index, float textSize, GameHost surface) {
        return loadCachedTexture(name, index, textSize, Math.min(2048, getMaxTextureSize()), surface);
    }

    /**
     * Same loader as getAssetManager; null until resetTracker.
     */
    public AssetLoader getTracker() {
        return tracker;
    }

    @Override
    public Drawable getItemDrawable(EnumRegistry.GameId gameId) {

        // A missing or undecodable preview leaves the drawable null, so the fallback is used.
        Bitmap preview = loadBitmapIfExists(
                "images/game_preview_" + gameId.getId() + ".png"
        );
        Drawable drawable = preview != null
                ? new BitmapDrawable(GameApplication.getAppContext().getResources(), preview)
                : null;

        if (drawable == null) {
            // fallback stub
            drawable = loadDrawableIfExists("images/game_preview_1.png");
        }

        // Never null: the fallback drawable is created even when its bitmap is absent.
        return drawable;
    }

    @Override
    public Drawable getItemBadgeDrawable(EnumRegistry.GameId gameId) {
        // This and the two methods below build the drawable through the shared instance rather
        // than this object, and a missing file still yields loadBitmap's blank stub.
        String tilePath = getGameTilePath(gameId);
        return getInstance().getDrawableByName(tilePath);
    }

    public Drawable getGameLogoDrawable(EnumRegistry.GameId game) {

        String logoPath = getGameLogoPath(game);
        return getInstance().getDrawableByName(logoPath);

    }

    public Drawable getSplashDrawable(EnumRegistry.GameId game) {

        String logoPath = splashPathForCategory(game);
        return getInstance().getDrawableByName(logoPath);

    }

    /**
     * Fixed tile image per game id; any id not listed gets the generic logo image.
     */
    public String getGameTilePath(EnumRegistry.GameId gameId) {
        switch (gameId) {
            case JBSH:
                return "images/lb_game_tile_jbsh.png";
            case JBHS:
                return "images/lb_game_tile_jbhs.png";
            case JBPJ:
                return "images/lb_game_tile_jbpj.png";
            case JBUT:
                return "images/lb_game_tile_jbut.png";
            case JBGB:
                return "images/lb_game_tile_jbgb.png";
            case JBLC:
                return "images/lb_game_tile_jblc.png";
            case GRAND_SPHINX:
                return "images/lb_game_tile_jbgs.png";
            case MAGIC_ENERGY:
                return "images/lb_game_tile_jbme.png";
            case VIKING_CHESTS:
                return "images/lb_game_tile_jbvc.png";
            case ROULETTE:
                return "images/lb_game_tile_rt.png";
            case VIDEO_POKER:
                return "images/lb_game_tile_vp.png";
            case VIDEO_POKER_2:
                return "images/lb_game_tile_vp2.png";
            case MAHJONG:
                return "images/lb_game_tile_mahjong.png";
            case TOURNAMENTS:
                return "images/lb_game_tile_tournaments.png";
            default:
                return "images/lb_game_logo.png";
        }
    }

    /**
     * Logo image per game id; TOURNAMENTS reuses its tile image, and unlisted ids get the generic
     * logo.
     */
    public String getGameLogoPath(EnumRegistry.GameId gameId) {
        switch (gameId) {
            case JBSH:
                return "images/jbsh_game_logo.png";
            case JBHS:
                return "images/jbhs_game_logo.png";
            case JBPJ:
                return "images/jbpj_game_logo.png";
            case JBUT:
                return "images/jbut_game_logo.png";
            case JBGB:
                return "images/jbgb_game_logo.png";
            case JBLC:
                return "images/jblc_game_logo.png";
            case GRAND_SPHINX:
                return "images/grand_sphinx.png";
            case MAGIC_ENERGY:
                return "images/magic_energy.png";
            case VIKING_CHESTS:
                return "images/viking_chests.png";
            case ROULETTE:
                return "images/rt_game_logo.png";
            case VIDEO_POKER:
                return "images/vp_game_logo.png";
            case VIDEO_POKER_2:
                return "images/vp2_game_logo.png";
            case PREMIUM_SPIN:
                return "images/ps_game_logo.png";
            case LEGENDARY_SPIN:
                return "images/leg_spin.png";
            case POKER_FIVE_CARD_DRAW:
                return "images/5card.png";
            case BINGO:
                return "images/bingo_game_logo.png";
            case POKER_OMAHA:
                return "images/omaha.png";
            case POKER_TEXAS_HOLDEM:
                return "images/texas.png";
            case POKER_OMAHA_HI_LO:
                return "images/hi-lo.png";
            case MAHJONG:
                return "images/mahjong.png";
            case TOURNAMENTS:
                return "images/lb_game_tile_tournaments.png";
            default:
                return "images/lb_game_logo.png";
        }
    }

    /** The image of an asset path, as the gamers screen names it. */
    public Drawable resolve(String name) {
        return getDrawableByName(name);
    }

    /**
     * Resolves name in the files directory; a missing image gives loadBitmap's blank stub, not
     * null.
     */
    @Override
    public Drawable getDrawableByName(String name) {
        return new BitmapDrawable(GameApplication.getAppContext().getResources(), loadBitmap(name));
    }

    public Drawable getDrawable(String name) {
        return getDrawableByName(name);
    }

    /**
     * Saturation 0 greys the image through a colour filter, leaving the bitmap unchanged; alpha is
     * the drawable alpha, 0 to 255.
     */
    public Drawable loadGrayscaleDrawable(String name, int alpha) {
        BitmapDrawable drawable = new BitmapDrawable(GameApplication.getAppContext().getResources(),
                loadBitmap(name));
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        drawable.setColorFilter(filter);
        drawable.setAlpha(alpha);
        return drawable;
    }

    public BitmapDrawable loadRepeatingTile(String name) {
        BitmapDrawable drawable = new BitmapDrawable(GameApplication.getAppContext().getResources(),
                loadBitmap(name));
        // Tagging the bitmap with the asset density makes each repeated tile draw at that
        // density's scale.
        drawable.getBitmap().setDensity(AssetFiles.getDensity(GameApplication.getAppContext()).dpi);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return drawable;
    }

    /**
     * As loadRepeatingTile, then applies alpha (0 to 255).
     */
    public BitmapDrawable loadRepeatingTileWithAlpha(String name, int alpha) {
        BitmapDrawable drawable = new BitmapDrawable(GameApplication.getAppContext().getResources(),
                loadBitmap(name));
        drawable.getBitmap().setDensity(AssetFiles.getDensity(GameApplication.getAppContext()).dpi);
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        drawable.setAlpha(alpha);
        return drawable;
    }

    /**
     * Always returns a SoundPoolSound; it gets a duration and a pool id only if the file exists
     * and MediaPlayer.create succeeds.
     */
    public SoundBase loadSoundEffect(SoundPool soundPool, String fileName) {
        SoundPoolSound sound = new SoundPoolSound(fileName);
        Context context = GameApplication.getAppContext();
        String externalPathForFile = context.getFilesDir().getPath() + "/" + fileName;
        File file = new File(externalPathForFile);
        if (file.exists()) {
            // A MediaPlayer is used only to read the duration in milliseconds, which SoundPool
            // does not report, and is released right after the pool load (priority 1).
            MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(file));
            if (mp != null) {
                sound.setDuration(mp.getDuration());
                sound.setSoundId(soundPool.load(externalPathForFile, 1));
                mp.release();
            }
        }
        return sound;
    }

    /**
     * Like loadSoundEffect, but the MediaPlayer is attached to the sound and not released, so the
     * sound owns it.
     */
    public SoundBase loadSound(String fileName) {
        MediaPlayerSound sound = new MediaPlayerSound(fileName);
        Context context = GameApplication.getAppContext();
        String externalPathForFile = context.getFilesDir().getPath() + "/" + fileName;
        File file = new File(externalPathForFile);
        if (file.exists()) {
            MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(file));
            if (mp != null) {
                sound.setDuration(mp.getDuration());
                sound.attachPlayer(mp);
            }
        }
        return sound;
    }

    /**
     * Wraps the file from the files directory in a progressive source on a StreamingSound; the
     * file's existence is not checked here.
     */
    public SoundBase createVideo(String fileName) {
        Context context = GameApplication.getAppContext();
        StreamingSound sound = new StreamingSound(context, fileName);
        Uri uri = Uri.fromFile(getCacheFile(fileName));
        MediaSource mediaSource = buildMediaSource(uri);
        sound.setSource(mediaSource);
        return sound;
    }

    /**
     * Null while the name has no region, which holds until buildAtlases has built a pack
     * containing it.
     */
    public FlippableRegion getCachedEntry(String key) {
        if (atlasTextures.containsKey(key))
            return (FlippableRegion) atlasTextures.get(key);
        else
            return null;
    }

    // The names the game screens give these lookups: plain regions are cached entries, tiled ones
    // animated regions.
    public FlippableRegion getTexture(String key) {
        return getCachedEntry(key);
    }

    // The screens call it in their load phase: the texture is registered for the atlases.
    public FlippableRegion loadTexture(String key) {
        // Registering a known name does nothing; the lookup returns a region only if a
        // buildAtlases call since the last reset produced one, otherwise null.
        registerTexture(key);
        return getCachedEntry(key);
    }

    /**
     * Plain cast of the map entry; an unknown key yields null.
     */
    public AnimatedRegion getTiledTexture(String key) {
        return (AnimatedRegion) atlasTextures.get(key);
    }

    public AnimatedRegion getTiledRegion(String key) {
        return getTiledTexture(key);
    }

    public AnimatedRegion getTiledEntry(String key) {
        return getTiledTexture(key);
    }

    /**
     * Only looks up an existing region, like getTiledTexture; nothing is registered or loaded here
     * or in loadRegion.
     */
    public AnimatedRegion loadImage(String key) {
        return getTiledTexture(key);
    }

    public AnimatedRegion getImage(String key) {
        return getTiledTexture(key);
    }

    public AnimatedRegion loadRegion(String key) {
        return getTiledTexture(key);
    }

    /**
     * Font of the given size with the default texture cap, via loadScaledTexture.
     */
    public Font loadFont(String name, float textSize, GameHost surface) {
        return loadScaledTexture(name, textSize, surface);
    }

    /** RouletteScreen's names: a tiled texture registered, and a font (the labels set the colour). */
    public void loadTiledTexture(String textureName, int columns, int rows) {
        // Registers only; the region appears after buildAtlases.
        registerTiledTexture(textureName, columns, rows);
    }

    public Font loadColoredFont(String name, int color, float textSize, GameHost surface) {
        return loadScaledTexture(name, textSize, surface);
    }

    public AssetLoader getAssetManager() {
        return tracker;
    }

    /**
     * Same map as getCachedEntry, read as a SpriteRegion; null when absent.
     */
    public SpriteRegion getCachedRegion(String key) {
        if (atlasTextures.containsKey(key))
            return (SpriteRegion) atlasTextures.get(key);
        else
            return null;
    }

    /**
     * First pass: each registered texture goes into the first pack whose trial packing still
     * succeeds, else into a new pack, and a texture that cannot fit an empty pack aborts with a
     * report. Second pass: each pack is rebuilt, filling atlasTextures, then finished. Returns
     * false at the first failure, leaving earlier packs built. HashMap order decides which pack a
     * texture lands in.
     */
    public boolean buildAtlases() {
        for (Map.Entry<String, TextureData> pair : textureData.entrySet()) {
            boolean success = false;
            for (int i = 0; i < atlasPacks.size(); i++) {
                // A successful tryAddTexture has already added the texture to that pack.
                if (atlasPacks.get(i).tryAddTexture(pair.getValue())) {
                    success = true;
                    break;
                }
            }
            if (!success) {
                // tryBuild new texture atlas
                TextureAtlasPack texturePack = new TextureAtlasPack();
                // Every pack has the same size, so a texture that fails an empty pack fits
                // nowhere.
                if (texturePack.tryAddTexture(pair.getValue())) {
                    atlasPacks.addElement(texturePack);
                } else {
                    String errorMessage = describeTextureFailure(pair);

                    ErrorHandlerImpl.getInstance().reportErrorWithDetails(EnumRegistry.ErrorCode.ANDROID_BUILD_ATLAS_ERROR, errorMessage, describeLastError());

                    return false;
                }
            }
        }
        for (int i = 0; i < atlasPacks.size(); i++) {
            // Each pack is reset, rebuilt with its regions stored by name, and then finished, in
            // that order.
            atlasPacks.get(i).beginPacking();
            if (!atlasPacks.get(i).build()) {
                String errorMessage = describeAtlasFailure();

                ErrorHandlerImpl.getInstance().reportErrorWithDetails(EnumRegistry.ErrorCode.ANDROID_BUILD_ATLAS_ERROR, errorMessage, describeLastError());

                return false;
            }
            atlasPacks.get(i).endPacking();
        }
        return true;
    }

    /**
     * Needs resetTracker to have run, since tracker starts null.
     */
    public void flushTracker() {
        tracker.flush();
    }

    public void resetTracker() {
        tracker = new AssetLoader();
    }

    /**
     * Drops all packs (clearing each loader first), registrations and regions, then stores the
     * manager for packs created afterwards. Cached fonts and emoticon frames are kept.
     */
    public void resetWithProvider(TextureManager provider) {

        for (TextureAtlasPack atlasPack :
                atlasPacks) {
            atlasPack.clearPacking();
        }
        atlasPacks.clear();
        textureData.clear();
        atlasTextures.clear();

        this.provider = provider;

    }

    /**
     * A name already registered is skipped. Otherwise the file may be shrunk on disk before it is
     * recorded, so registering can rewrite the asset.
     */
    public void registerTexture(String textureName) {
        if (!textureData.containsKey(textureName)) {

            int maxTextureSize = getMaxTextureSize();

            resizeTextureIfTooLarge(maxTextureSize, textureName);

            textureData.put(textureName, new TextureData(textureName));
        }
    }

    /**
     * As registerTexture, with a grid of columns x rows; if the name is already registered,
     * untiled or with another grid, the first registration stays.
     */
    public void registerTiledTexture(String textureName, int columns, int rows) {
        if (!textureData.containsKey(textureName)) {

            int maxTextureSize = getMaxTextureSize();

            resizeTextureIfTooLarge(maxTextureSize, textureName);

            textureData.put(textureName, new TextureData(textureName, columns, rows));
        }
    }

    /**
     * Writes the bytes to the file that PictureManager names for this player in the files
     * directory, replacing earlier content; IO errors are only printed.
     */
    public void saveBytes(byte[] bytes, Player friend) {
        try {
            File file = new File(GameApplication.getAppContext().getFilesDir(),
                    PictureManager.getPictureFileName(friend));
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes, 0, bytes.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the same file that saveBytes writes for that player.
     */
    public void deleteFile(Player friend) {
        File file = new File(GameApplication.getAppContext().getFilesDir(),
                PictureManager.getPictureFileName(friend));
        file.delete();
    }

    /**
     * Frames are built only on the first request per emoticon number; emoticonSize counts only
     * then, so a later call with another size gets the first size.
     */
    public EmoticonFrames getEmoticonFrames(EmotsXml.EmotStruct arr, int emoticonSize) {
        if (!emoticonFrames.containsKey(arr.emotNumber)) {
            buildEmoticonFrames(arr, emoticonSize);
        }
        return emoticonFrames.get(arr.emotNumber);
    }

    /**
     * Same files directory that the loaders here read from; the file need not exist.
     */
    public File getCacheFile(String name) {
        return new File(GameApplication.getAppContext().getFilesDir(), name);
    }

    /**
     * Frames of one emoticon, each with bounds set to its own size; width and height are the
     * scaled frame size.
     */
    public static class EmoticonFrames {
        public int width;
        public int height;
        public ArrayList<Drawable> frames;

        public EmoticonFrames(int width, int height, ArrayList<Drawable> frames) {
            this.width = width;
            this.height = height;
            this.frames = frames;
        }
    }

    /**
     * A registered texture: a file name in the files directory and, when tiled, its grid of
     * columns by rows, which selects createSizedTexture over createTexture.
     */
    private class TextureData {
        String name;
        boolean tiled;
        int columns;
        int rows;

        TextureData(String name, int columns, int rows) {
            this.name = name;
            this.columns = columns;
            this.rows = rows;
            tiled = true;
        }

        TextureData(String name) {
            this.name = name;
            tiled = false;
            columns = 0;
            rows = 0;
        }

        /**
         * Opens a new reader on every call; throws IOException naming the path when the file is
         * absent.
         */
        TextureFileReader openData() throws IOException {

            File file = new File(GameApplication.getAppContext().getFilesDir(), name);

            if (file.exists()) {
                return TextureFileReader.open(file);
            } else {
                throw new IOException(String.format("File %s does not exist", file.getPath()));
            }
        }

        /**
         * Reads the height from a fresh reader and gives 0 when the file cannot be read; getWidth
         * works the same way.
         */
        public int getHeight() {
            int h = 0;
            try {
                h = openData().readHeight();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return h;
        }

        public int getWidth() {
            int w = 0;
            try {
                w = openData().readWidth();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return w;
        }

        @Override
        public String toString() {
            return "TextureData{" +
                    "name='" + name + '\'' +
                    ", tiled=" + tiled +
                    ", columns=" + columns +
                    ", rows=" + rows +
                    '}';
        }
    }

    /**
     * One atlas of size max x max (from getMaxTextureSize at construction), RGBA_8888 with
     * borders, plus the textures assigned to it. Trial packing and the final build share the
     * loader, so each resets it first.
     */
    private class TextureAtlasPack {
        Vector<TextureData> textures;
        BitmapTextureLoader atlas;

        TextureAtlasPack() {
            textures = new Vector<TextureData>();
            atlas = new BitmapTextureLoader(provider, getMaxTextureSize(), getMaxTextureSize(),
                    PixelFormat.RGBA_8888, TextureOptionConstants.BORDER);

        }

        /**
         * Trial fit: resets the loader, re-creates every texture already here plus the candidate,
         * and packs them all. The candidate is added only if packing succeeds, and the regions
         * created here are not kept. IO or packing errors set lastError and return false. Each
         * trial re-reads every file in the pack.
         */
        boolean tryAddTexture(TextureData texture) {
            atlas.reset();
            try {

                for (int index = 0; index < textures.size(); ++index) {
                    TextureData tex = textures.get(index);
                    if (tex.tiled)
                        AssetTextures.createSizedTexture(atlas, tex.openData(), tex.columns,
                                tex.rows);
                    else
                        AssetTextures.createTexture(atlas, tex.openData());
                }

                if (texture.tiled)
                    AssetTextures.createSizedTexture(atlas, texture.openData(), texture.columns,
                            texture.rows);
                else
                    AssetTextures.createTexture(atlas, texture.openData());

                atlas.pack(
                        new PackerSettings(spacingX, spacingY,
                                borderSize));
                textures.addElement(texture);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                lastError = e;
            } catch (TexturePacker.PackingException e) {
                e.printStackTrace();
                lastError = e;
                // Logs the candidate's size, read again from its file, against the atlas size.
                String errorMessage = "tryBuild atlas " + texture.name
                        + " width: " + texture.getWidth()
                        + " height: " + texture.getHeight()
                        + " atlas width: " + atlas.getWidth()
                        + " atlas height: " + atlas.getHeight();

                Logger.logError(errorMessage);
            }
            return false;
        }

        /**
         * Clears the loader's content and resets it; resetWithProvider calls it before dropping
         * the pack.
         */
        void clearPacking() {
            atlas.clear();
            atlas.reset();
        }

        void beginPacking() {
            atlas.reset();
        }

        /**
         * buildAtlases calls this after a successful build.
         */
        void endPacking() {
            atlas.finish();
        }

        /**
         * Final build: the same steps as a trial, but each region is stored in atlasTextures under
         * its texture name. The regions are stored before pack runs, so a failed pack leaves them
         * in the map, with lastError set and false returned.
         */
        boolean build() {

            Logger.logVerbose("TextureAtlasPack.build");

            atlas.reset();
            try {

                for (int index = 0; index < textures.size(); ++index) {
                    TextureData tex = textures.get(index);
                    Logger.logVerbose("TextureAtlasPack.build => name:%s tiled:%s", tex.name, tex.tiled);
                    if (tex.tiled)
                        atlasTextures.put(tex.name, AssetTextures.createSizedTexture(atlas, tex.openData(), tex.columns,
                                tex.rows));
                    else
                        atlasTextures.put(tex.name, AssetTextures.createTexture(atlas, tex.openData()));
                }


                atlas.pack(
                        new PackerSettings(spacingX, spacingY,
                                borderSize));

                return true;
            } catch (IOException e) {
                e.printStackTrace();
                lastError = e;
            } catch (TexturePacker.PackingException e) {
                e.printStackTrace();
                lastError = e;
            }
            return false;
        }
    }
}
