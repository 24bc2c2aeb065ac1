/*
 * Shows one RecyclerView row per course, with its time, topic, type, teacher and controls that
 * depend on state. A full bind fills the text, tags the clickable views and wires their listeners,
 * then runs three partial updates: class state, download state and download progress. A payload
 * bind runs only the partial updates named by its payloads, numbered 0, 1 and 2 in the same way as
 * CourseInfoEvent.eventType. All of them read the state fields of MainCourseInfo at bind time.
 * Clicks go through onClick, which finds the course's current index before calling the listener.
 */
package com.belrotec.android.yosemite.magicears;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrotec.android.yosemite.magicears.beans.MainCourseInfo;
import com.belrotec.android.yosemite.ui.CircularProgressView;
import com.belrotec.android.yosemite.utils.DensityUtils;
import com.belrotec.magicbunny.R;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the course list. It keeps its own copy of the courses, so callers change rows only
 * through the methods below, which also notify the RecyclerView. Clickable row views carry their
 * course as a tag and all report to one listener.
 */
public class MainCourseListAdapter extends RecyclerView.Adapter<MainCourseListAdapter.ItemViewHolder>
        implements View.OnClickListener {
    /**
     * Never reassigned. setCourses and clearCourses change its contents in place, so the list
     * returned by getCourses stays the same object.
     */
    private List<MainCourseInfo> courseList = new ArrayList<MainCourseInfo>();

    /**
     * Looks up each row's views once, so that binds only set values on them.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView courseTimeView;
        public ImageView downloadStateIcon;
        public CircularProgressView downloadProgressView;
        public TextView noShowView;
        public View courseNameContainer;
        public TextView courseNameView;
        public TextView courseTypeView;
        public View teacherNameContainer;
        public TextView teacherNameView;
        public View emptyView;
        public View joinView;
        public Button joinButton;
        public View reportView;
        public Button reportButton;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            courseTimeView = itemView.findViewById(R.id.courseTime);
            downloadStateIcon = itemView.findViewById(R.id.downloadState);
            downloadProgressView = itemView.findViewById(R.id.downloadProgress);
            noShowView = itemView.findViewById(R.id.noShow);

            // Each container is hidden for locked courses, while the text view inside it holds the
            // value.
            courseNameContainer = itemView.findViewById(R.id.courseNameView);
            courseNameView = itemView.findViewById(R.id.courseName);

            itemView.findViewById(R.id.courseTypeView);
            courseTypeView = itemView.findViewById(R.id.courseType);

            teacherNameContainer = itemView.findViewById(R.id.teacherNameView);
            teacherNameView = itemView.findViewById(R.id.teacherName);

            emptyView = itemView.findViewById(R.id.viewEmpty);

            joinView = itemView.findViewById(R.id.viewJoin);
            joinButton = itemView.findViewById(R.id.btnJoin);

            reportView = itemView.findViewById(R.id.viewReport);
            reportButton = itemView.findViewById(R.id.btnReport);
        }
    }

    /**
     * Gets the current position of the course tagged at the last bind and the clicked view: teacher
     * name, join button, report button or download icon. Tell them apart by view id.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Stays null until setOnItemClickListener is called, and onClick drops clicks while it is
     * null.
     */
    private OnItemClickListener itemClickListener = null;

    public MainCourseListAdapter(Context context) {
        DensityUtils.dpToPx(10.0F);
    }

    @NonNull
    @Override
    public MainCourseListAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.main_course_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Notifies a full data change, so every row is dropped.
     */
    public void clearCourses() {
        courseList.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the rows.
     */
    public void setCourses(List<MainCourseInfo> courseList) {
        this.courseList.clear();
        this.courseList.addAll(courseList);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        Log.d("MainCourseListAdapter", "onBindViewHolder payloads pos:" + position);
        // With no payloads, the base implementation calls the two-argument onBindViewHolder, which
        // does the full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        }
        else {
            // RecyclerView may merge several change notifications into one bind, so each payload
            // is applied in turn.
            for (Object payload : payloads) {
                // Works on the payload's string form, so Integer 2 and "2" both pick the progress
                // update; a payload that is not a number throws NumberFormatException.
                int payloadType = Integer.parseInt(payload.toString());
                switch (payloadType) {
                    case 0:
                        updateClassStateViews(holder, position);
                        break;
                    case 1:
                        updateDownloadState(holder, position);
                        break;
                    case 2:
                        updateDownloadProgress(holder, position);
                        break;
                    // Unknown numbers are ignored and leave the row as it was.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Full bind. Tags and listeners are reset on every bind because holders are recycled, and a
     * tag left from an earlier course would report the wrong course. It ends with the three
     * partial updates so a full bind and a payload bind leave the row in the same state.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Log.d("MainCourseListAdapter", "onBindViewHolder pos:" + position);
        MainCourseInfo info = courseList.get(position);

        // Formatting a long treats it as milliseconds since the epoch in the device's default time
        // zone, giving month, day, short weekday in Simplified Chinese and 24-hour time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 E HH:mm", Locale.SIMPLIFIED_CHINESE);
        String timeString = dateFormat.format(info.getStart_time());
        holder.courseTimeView.setText(timeString);

        holder.courseNameView.setText(info.getTopic());

        holder.courseTypeView.setText(info.getCourse_type_desc());
        holder.teacherNameView.setText(info.getTeacher_name());
        holder.teacherNameView.setTag(info);
        holder.teacherNameView.setOnClickListener(this);

        holder.joinButton.setTag(info);
        holder.joinButton.setOnClickListener(this);

        holder.reportButton.setTag(info);
        holder.reportButton.setOnClickListener(this);

        holder.downloadStateIcon.setTag(info);
        holder.downloadStateIcon.setOnClickListener(this);

        holder.downloadProgressView.setProgColor(R.color.color_progress);
        holder.downloadProgressView.setBackColor(R.color.color_progress_bg);

        updateClassStateViews(holder, position);
        updateDownloadState(holder, position);
        updateDownloadProgress(holder, position);
    }

    /**
     * Puts every toggled view back to its default first, because a recycled holder may still carry
     * the visibility set for another course's state.
     */
    private void updateClassStateViews(@NonNull ItemViewHolder holder, int position) {
        MainCourseInfo info = courseList.get(position);
        holder.courseNameContainer.setVisibility(View.VISIBLE);
        holder.teacherNameContainer.setVisibility(View.VISIBLE);
        holder.emptyView.setVisibility(View.GONE);
        holder.joinView.setVisibility(View.GONE);
        holder.reportView.setVisibility(View.GONE);
        holder.noShowView.setVisibility(View.GONE);

        switch (info.getClass_state()) {
            // Joining is open both inside the pre-enter window and during class.
            case MainCourseInfo.CLASS_STATE_PRE_ENTER:
            case MainCourseInfo.CLASS_STATE_START:
                holder.joinView.setVisibility(View.VISIBLE);
                holder.joinButton.setBackgroundResource(R.drawable.btn_radius_25);
                break;

            // Only the background differs from the open case. The button keeps its click listener,
            // so clicks in PRE still reach onItemClick.
            case MainCourseInfo.CLASS_STATE_PRE:
                holder.joinView.setVisibility(View.VISIBLE);
                holder.joinButton.setBackgroundResource(R.drawable.btn_radius_25disable);
                break;

            case MainCourseInfo.CLASS_STATE_END:
                // An ended course shows its report button only when the report text is non-empty;
                // otherwise it shows the empty view.
                if (info.getReport().isEmpty())
                    holder.emptyView.setVisibility(View.VISIBLE);
                else
                    holder.reportView.setVisibility(View.VISIBLE);

                // The no-show label appears only for ended courses; the reset above hides it in
                // every other state.
                holder.noShowView.setVisibility(info.isNo_show() ?
                        View.VISIBLE : View.GONE);
                break;

            case MainCourseInfo.CLASS_STATE_LOCK:
                holder.courseNameContainer.setVisibility(View.GONE);
                holder.teacherNameContainer.setVisibility(View.GONE);
                // falls through: a locked course also shows the empty view
            default:
                // Also covers any class state number outside the five constants.
                holder.emptyView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Ended and locked courses hide both download views, whatever their download state is.
     */
    private void updateDownloadState(@NonNull ItemViewHolder holder, int position) {
        MainCourseInfo info = courseList.get(position);
        switch (info.getClass_state()) {
            case MainCourseInfo.CLASS_STATE_END:
            case MainCourseInfo.CLASS_STATE_LOCK:
                holder.downloadStateIcon.setVisibility(View.GONE);
                holder.downloadProgressView.setVisibility(View.GONE);
                break;

            default:
                switch (info.getDownloadState()) {
                    // Not started, paused and failed all show the same icon, with no progress
                    // ring.
                    case MainCourseInfo.DOWNLOAD_STATE_NO:
                    case MainCourseInfo.DOWNLOAD_STATE_PAUSE:
                    case MainCourseInfo.DOWNLOAD_STATE_FAILED:
                        holder.downloadStateIcon.setVisibility(View.VISIBLE);
                        holder.downloadStateIcon.setImageResource(R.mipmap.download_state_no);
                        holder.downloadProgressView.setVisibility(View.GONE);
                        break;
                    // The icon and the ring are shown together only while downloading.
                    case MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING:
                        holder.downloadStateIcon.setVisibility(View.VISIBLE);
                        holder.downloadStateIcon.setImageResource(R.mipmap.download_state_ing);
                        holder.downloadProgressView.setVisibility(View.VISIBLE);
                        break;
                    // A finished download hides both views.
                    case MainCourseInfo.DOWNLOAD_STATE_SUCCESS:
                        holder.downloadStateIcon.setVisibility(View.GONE);
                        holder.downloadProgressView.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Outside the downloading state the ring keeps its last value, but updateDownloadState hides
     * it. Example: code part 1.0 and course part 0.5 give (100 + 50) / 2 = 75.
     */
    private void updateDownloadProgress(@NonNull ItemViewHolder holder, int position) {
        MainCourseInfo info = courseList.get(position);
        if (info.getDownloadState() == MainCourseInfo.DOWNLOAD_STATE_DOWNLOADING) {
            Log.d("MainCourseListAdapter", "updateDownloadProgress:" + String.valueOf(info.getDownloadProgress()));
            holder.downloadProgressView.setProgress(info.getDownloadProgress());
        }
    }

    @Override
    public int getItemCount() {
        return courseList.size();
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Every view using this adapter as its listener is tagged with its course in
            // onBindViewHolder. The position is looked up now, as rows added or removed since
            // then shift it; a course no longer listed reports nothing.
            int position = courseList.indexOf(view.getTag());
            if (position >= 0) {
                itemClickListener.onItemClick(position, view);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all click reporting.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * An out-of-range position returns null and sends no notification. Otherwise later rows move
     * up by one and the change can be animated.
     */
    public MainCourseInfo removeCourse(int pos) {
        if (pos >= 0 && pos < courseList.size()) {
            MainCourseInfo info = courseList.remove(pos);
            notifyItemRemoved(pos);
            return info;
        }

        return null;
    }

    /**
     * Matches by identity and returns -1 when the course is not listed.
     */
    public int indexOfCourse(MainCourseInfo courseInfo) {
        return courseList.indexOf(courseInfo);
    }

    /**
     * Reads the last row, not the largest start time, so the result depends on the order the rows
     * were given; an empty list gives 0.
     */
    public long getLastStartTime() {
        long start_time = 0;
        if (courseList.size() != 0) {
            start_time = courseList.get(courseList.size() - 1).getStart_time();
        }

        return start_time;
    }

    /**
     * The old size is taken before adding, so the inserted range starts at the first new row.
     * Example: 5 rows plus 3 gives notifyItemRangeInserted(5, 3). An empty list makes addAll
     * return false, so nothing is sent.
     */
    public void appendCourses(List<MainCourseInfo> list) {
        int prePos = courseList.size();
        if (courseList.addAll(list)) {
            notifyItemRangeInserted(prePos, list.size());
        }
    }

    /**
     * Every existing row moves down by one; onClick looks up positions when clicked, so it still
     * reports the right index.
     */
    public void prependCourse(MainCourseInfo info) {
        courseList.add(0, info);
        notifyItemInserted(0);
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it send no RecyclerView
     * notification.
     */
    public List<MainCourseInfo> getCourses() {
        return courseList;
    }

    /**
     * Returns null instead of throwing when the position is out of range.
     */
    public MainCourseInfo getCourse(int pos) {
        if (pos >= 0 && pos < courseList.size()) {
            return courseList.get(pos);
        }

        return null;
    }
}
