package com.belrotec.android.yosemite.models.review;

/**
 * One detail entry of an EvalResultInfo. Nothing reads its fields yet.
 */
public class EvalResultDetail {
}
