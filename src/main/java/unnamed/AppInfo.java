/*
 * Holds six string fields describing one promoted app, all filled through setters. Only the name,
 * package, icon and rate have getters; the banner and download values are stored but cannot be
 * read back through this class.
 */
package unnamed;

/**
 * One promoted app, as a row of Top_App / Tools_App or an entry of the server's result.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    private String appIcon;
    private String appBanner;
    private String appRate;
    private String appDownload;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppBanner(String appBanner) {
        this.appBanner = appBanner;
    }

    public String getAppRate() {
        return appRate;
    }

    public void setAppRate(String appRate) {
        this.appRate = appRate;
    }

    public void setAppDownload(String appDownload) {
        this.appDownload = appDownload;
    }
}
