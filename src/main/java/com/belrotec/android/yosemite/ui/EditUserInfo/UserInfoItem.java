/*
 * One row of the name list: its text, row kind, and flags.
 */
package com.belrotec.android.yosemite.ui.EditUserInfo;

public class UserInfoItem {

    public String name;

    public int type;/*0: header, otherwise: option*/

    public boolean origin;

    public boolean selected;

}
