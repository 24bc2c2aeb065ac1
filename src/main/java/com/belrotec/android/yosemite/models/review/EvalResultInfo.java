/*
 * Wraps a list of EvalResultDetail entries; the list is null until set and is stored without
 * copying.
 */
package com.belrotec.android.yosemite.models.review;

import java.util.List;

public class EvalResultInfo {

    private List<EvalResultDetail> details;

    public List<EvalResultDetail> getDetails() {
        return details;
    }

    public void setDetails(List<EvalResultDetail> details) {
        this.details = details;
    }
}
