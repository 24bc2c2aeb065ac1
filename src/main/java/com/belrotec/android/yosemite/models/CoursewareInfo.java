/*
 * Describes one downloadable courseware package and checks whether it is already on disk and
 * intact. The zip is named after the package md5 in the courses directory and unpacks into a
 * folder named after clul. checkCoursewarePrepared first finds that zip and compares its digest,
 * then checkMd5 verifies every unpacked file against the list in checkInfo. prepared starts false
 * and only that check sets it.
 */
package com.belrotec.android.yosemite.models;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belrotec.android.yosemite.base.AppDirs;
import com.belrotec.android.yosemite.utils.FileUtils;
import com.belrotec.android.yosemite.utils.Md5Utils;
import com.tencent.mars.xlog.Log;

import java.io.File;

public class CoursewareInfo extends DownloadInfo {
    private String clul;
    private String checkInfo; // JSON array of file_path / md5 entries
    private boolean prepared; // true: courseware($clul) is prepared

    public String getClul() {
        return clul;
    }

    public void setClul(String clul) {
        this.clul = clul;
    }

    @Override
    public String getDownloadPath() {
        return AppDirs.getCoursesDir();
    }

    @Override
    public String getUnzipPath() {
        return getDownloadPath() + File.separator + clul;
    }

    @Override
    public String getFileName() {
        // The zip is named after the package digest. For example, md5 "ab12" gives "ab12.zip".
        return getMd5() + ".zip";
    }

    public boolean isPrepared() {
        return prepared;
    }


    public void setCheckInfo(String checkInfo) {
        this.checkInfo = checkInfo;
    }

    /**
     * Returns false at the first file whose digest differs. Hex case is ignored. An empty array
     * passes, since the loop never runs.
     */
    private boolean checkMd5() {
        Gson gson = new Gson();
        JsonArray array =
                gson.fromJson(checkInfo, JsonArray.class);
        // Gson returns null here when checkInfo is null, which counts as not prepared.
        if (array == null) {
            Log.e("Courseware", String.format("checkinfo to array is null : %s", checkInfo));
            return false;
        }
        for (JsonElement item : array) {
            JsonObject entry = item.getAsJsonObject();
            String filePath = entry.get("file_path").getAsString();
            String remoteMd5 = entry.get("md5").getAsString();
            // file_path is appended with no separator added. For example, "/img/a.png" resolves to
            // the unzip folder followed by "/img/a.png".
            String fullFilePath = this.getUnzipPath() + filePath;
            String localMd5 = Md5Utils.getPathMd5(fullFilePath);
            if (remoteMd5.compareToIgnoreCase(localMd5) != 0) {
                Log.e("Courseware", String.format("checkPackage failed," +
                                "file:%s, localMd5:%s, remoteMd5:%s",
                        fullFilePath, localMd5, remoteMd5));
                return false;
            }
        }
        Log.i("Courseware", "checkMd5: all files are completed");
        return true;
    }

    /**
     * The first zip whose name and digest both match decides prepared through checkMd5 and ends
     * the scan. If none matches, prepared keeps its previous value and only a log line is written.
     */
    public void checkCoursewarePrepared() {
        // Check zip file first
        for (File file : FileUtils.listFiles(getDownloadPath())) {
            if (file.getName().equalsIgnoreCase(getMd5() + ".zip")) {
                String localMd5 = Md5Utils.getFileMd5(file);
                if (getMd5().equalsIgnoreCase(localMd5)) {
                    Log.i("Courseware", "remoteMd5:%s , localMd5:%s", getMd5(), localMd5);
                    prepared = checkMd5();
                    return;
                }
            }
        }
        Log.i("Courseware", "zip not found:%s.zip  path:%s", getMd5(), getDownloadPath());
    }

}
