/*
 * Common contract for user tiles: bind a user's info and show an audio volume level.
 */
package com.belrotec.android.yosemite.ui.incourse;

import com.belrotec.android.yosemite.models.beans.IncourseUserInfoBean;

public interface UserStateView {
    void bindUser(IncourseUserInfoBean info);
    void updateVolume(int volume, boolean audioOn);
}
