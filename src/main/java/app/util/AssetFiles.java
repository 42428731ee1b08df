/*
 * Copies files from the APK assets into the app's private files folder and creates the folders
 * they need there. copyAssetsToFiles prepares the top folder, then copyAssetDir walks the asset
 * tree and hands each leaf to copyAssetFile, which resolves its target through prepareDirsFor.
 * Every path argument except the asset paths is relative to the files folder. Failures are logged
 * and swallowed, so callers get no error signal. It also maps file extensions to asset subfolders
 * and screen density to a density bucket.
 */
package app.util;

import android.content.Context;

import app.countries.EnumRegistry;
import app.core.GameApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * This class helps to copy files from the apk assets folder into the app's files folder.
 * 
 *
 */

public abstract class AssetFiles {

	public static void copyAssetsToFiles(String pDir){
		prepareDir(pDir);
		copyAssetDir(pDir, pDir);
	}

	/**
	 * Recurses with pFilesDir unchanged, so nested assets are flattened: "images/a/b.png" under
	 * copyAssetsToFiles("images") lands at "images/b.png". An asset list that comes back empty,
	 * including an empty folder, is taken as a file, and opening it as a file then fails and is
	 * only logged.
	 */
	public static void copyAssetDir(String pAssetDir, String pFilesDir) {
		Context context = GameApplication.getAppContext();
		String	assets[];
		try {
			assets = context.getAssets().list(pAssetDir);

			if (assets.length == 0) {		
				// it's a file
				copyAssetFile(pAssetDir, pFilesDir + "/" + pAssetDir.substring(pAssetDir.lastIndexOf("/") + 1));
			} else {
				// it's a path
				for (String s : assets) {
					copyAssetDir(pAssetDir + "/" + s, pFilesDir);
				}
			}

		} catch (IOException e) {
			Logger.logErrorWithThrowable(e, "failed copyAssetDir pAssetDir: "+pAssetDir +" pFilesDir: "+pFilesDir);
			e.printStackTrace();
		}
	}

	/**
	 * pFilesPath is relative to the files folder. Any existing file there is overwritten, and it
	 * is copied in 1 KB chunks.
	 */
	public static void copyAssetFile(String pAssetPath, String pFilesPath)  {
		Context context = GameApplication.getAppContext();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(pAssetPath);

			// prepareDirsFor creates the parent folders first, so a missing subfolder does not
			// make the stream fail.
			out = new FileOutputStream(prepareDirsFor(pFilesPath));
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}        
			// Streams are closed here on success; when an exception is thrown the error is logged
			// and the finally block closes them.
			in.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			Logger.logErrorWithThrowable(e,"failed copyAssetFile pAssetPath: "+pAssetPath +" pFilesPath: "+pFilesPath);
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	// copies a file inside the app's files folder to another path there
	public static void copyFilesFile2(String pFromPath, String pToPath)  {


		// pFromPath is resolved against the files folder here, while pToPath is resolved by
		// prepareDirsFor. Both paths are kept outside the try so the error log can report them.
		Context context = GameApplication.getAppContext();
		String pathIn= "";
		String pathOut="";
		InputStream in = null;
		OutputStream out = null;
		try {
			pathIn=context.getFilesDir().getPath() + "/"+pFromPath;

			in = new FileInputStream(pathIn);
			pathOut=prepareDirsFor(pToPath);
			// Append is false, so an existing target is truncated.
			out = new FileOutputStream(pathOut,false);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}        
			in.close();
			out.flush();
			out.close();

		} catch (Exception e) {
			Logger.logErrorWithThrowable(e, "failed copyFilesFile() -> try copyFileOrDirectory() pFromPath: "+pFromPath +" pToPath: "+pToPath + " preparedDirsPath: "+pathOut+" preparedDirsInputPath: "+pathIn);
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}


	/**
	 * The match ignores case ("PNG" gives "images") and takes the extension without a dot. Any
	 * unknown extension gives "misc", and a null argument throws.
	 */
	public static String getAssetFolder(String pExt){
		if(pExt.compareToIgnoreCase("png") == 0 || pExt.compareToIgnoreCase("jpg") == 0 || pExt.compareToIgnoreCase("atlas") == 0){

			return "images";

		} else if(pExt.compareToIgnoreCase("xml") == 0 || pExt.compareToIgnoreCase("txt") == 0){

			return "strings";

		} else if(pExt.compareToIgnoreCase("ogg") == 0){

			return "sounds";

		} else if(pExt.compareToIgnoreCase("html") == 0 || pExt.compareToIgnoreCase("css") == 0 || pExt.compareToIgnoreCase("js") == 0){

			return "html";

		} else if(pExt.compareToIgnoreCase("pkg") == 0 || pExt.compareToIgnoreCase("ipkg") == 0 || pExt.compareToIgnoreCase("zip") == 0){

			return "pkgs";

		} else {

			return "misc";

		}
	}

	public static String getDensitySuffix(Context ctx){
		return getDensity(ctx).getSuffix();
	}

	public static  EnumRegistry.DisplayDensity getDensity(Context ctx){

		// Worked examples: 1.75 gives XHDPI and 2.625 gives XXHDPI.
		float density = ctx.getResources().getDisplayMetrics().density;

		// Anything below 1.0 is LDPI; only the exact value hits HDPI; anything above 3.0 falls
		// to XXXHDPI.
		if(density < 1.0f){	
			return EnumRegistry.DisplayDensity.LDPI;
		} else if(density >= 1.0f && density < 1.5f){
			return EnumRegistry.DisplayDensity.MDPI;
		} else if(density == 1.5f){
			return EnumRegistry.DisplayDensity.HDPI;
		} else if(density > 1.5f && density <= 2.0f){
			return EnumRegistry.DisplayDensity.XHDPI;
		} else if(density > 2.0f && density <= 3.0f){
			return EnumRegistry.DisplayDensity.XXHDPI;
		} 

		return EnumRegistry.DisplayDensity.XXXHDPI;
	}

	// create a directory in the app's files folder
	public static void prepareDir(String pDir){
		Context context = GameApplication.getAppContext();		

		// try both
		File file = new File(context.getFilesDir() + "/" + pDir);
		// mkdirs also creates missing parents. Its result is ignored, and the exists check below
		// decides instead.
		file.mkdirs();

		if(file.exists()==false){
			// The fallback is Context.getDir, which creates a differently named folder outside the
			// files folder. Later copies that use paths under the files folder will not reach it.
			File directory = context.getDir(pDir, Context.MODE_PRIVATE);

			if(directory.exists()==true){
				Logger.logVerbose("OK create dir: "+pDir);
			}else{
				Logger.logError("FAILED prepareDir dir: "+pDir);
			}

		}
	}

	// create missing directories for a file path and return the entire path
	public static String prepareDirsFor(String pFilePath){
		Context context = GameApplication.getAppContext();
		File f = context.getFilesDir();
		f.mkdir();
		String filePath = f.getPath()+"/"+pFilePath;


		// Every segment but the last is treated as a folder and created in order, parent first.
		// For "images/sub/a.png" this creates images and images/sub and returns filesDir +
		// "/images/sub/a.png". Failures of mkdir are not checked.
		String segments[] = pFilePath.split("/");

		for(int i=0;i < segments.length-1;i++){
			f=new File(f,segments[i]);
			f.mkdir();
		}

		return filePath;
	}

	private static void closeQuietly(Closeable pCloseable) {
		if (pCloseable != null) {
			try {
				pCloseable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
