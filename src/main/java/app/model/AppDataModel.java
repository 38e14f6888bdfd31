package app.model;

import app.ui.AppInfo;

/**
 * The data entry of one build of the app: its package name, the name the code uses to identify
 * its language or course, the first data file it reads and the version of its expansion file.
 * The other constructor values (the series array and a few numbers and a file prefix) are read by
 * no caller and are not kept.
 */
public class AppDataModel {
    public String packageName;
    public String appNameAsLanguageIdentification;
    public String firstJsonFileName;
    public int apkExtensionVersion;

    /**
     * @param appCode the package suffix; the package name is {@link AppInfo#PRE_PACKAGE_NAME}
     *                followed by it, the form AppInfo.getDataModal compares against
     */
    public AppDataModel(String appCode, String appNameAsLanguageIdentification, int[] series, int value1,
                        String firstJsonFileName, String filePrefix, int apkExtensionVersion,
                        int value2, int value3, int value4) {
        // The package name is the fixed prefix followed by the app code. AppInfo.getDataModal
        // finds an entry by comparing against this exact string, so the prefix and the code must
        // not be trimmed or reformatted here.
        this.packageName = AppInfo.PRE_PACKAGE_NAME + appCode;
        this.appNameAsLanguageIdentification = appNameAsLanguageIdentification;
        this.firstJsonFileName = firstJsonFileName;
        this.apkExtensionVersion = apkExtensionVersion;
    }
}
