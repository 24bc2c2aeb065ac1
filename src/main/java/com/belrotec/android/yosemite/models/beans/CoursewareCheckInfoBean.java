/*
 * Carries two check strings, each wrapped in a VersionBoBean. CourseWarePackageBean.setCheckInfo
 * passes codeVersionBo's string to the code part and versionBo's string to the course part, so
 * both holders must be present before that call.
 */
package com.belrotec.android.yosemite.models.beans;

import com.belrotec.android.yosemite.models.ApiResult;

public class CoursewareCheckInfoBean extends ApiResult {
    private VersionBoBean codeVersionBo;
    private VersionBoBean versionBo;

    public static class VersionBoBean {
        private String checkInfo;

        public String getCheckInfo() {
            return this.checkInfo;
        }

        public void setCheckInfo(String checkInfo) {
            this.checkInfo = checkInfo;
        }
    }

    public VersionBoBean getCodeVersionBo() {
        return this.codeVersionBo;
    }

    public VersionBoBean getVersionBo() {
        return this.versionBo;
    }

    public void setCodeVersionBo(VersionBoBean codeVersionBo) {
        this.codeVersionBo = codeVersionBo;
    }

    public void setVersionBo(VersionBoBean versionBo) {
        this.versionBo = versionBo;
    }
}
