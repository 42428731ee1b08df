package app.crash;

import java.io.File;

/**
 * The files the native crash handler writes for one session.
 */
public interface SessionFileProvider {
    File getMetadataFile();

    File getBinaryImagesFile();

    File getSessionFile();

    x6.F_2.a_2 getSessionType();

    File getAppFile();

    File getReportFile();

    File getMinidumpFile();
}
