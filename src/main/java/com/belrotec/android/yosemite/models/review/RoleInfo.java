package com.belrotec.android.yosemite.models.review;

/**
 * One role of a RolePlayContent. Nothing reads its fields yet.
 */
public class RoleInfo {
}
