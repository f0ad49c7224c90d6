/*
 * Carries the minimum app version and the update link, filled by Gson from the version check
 * response.
 */
package com.pelvivel.bigbrother.versionupdate;

public class BBUpdateInfo {
    public String required_version;
    public String update_url;

    public BBUpdateInfo(String requiredVersion, String updateUrl){
        required_version = requiredVersion;
        update_url = updateUrl;
    }
}
