/*
 * Immersive dialog that lists help issues and sends the chosen one to the JavaScript side as a
 * "HelpSeeking" event. Tapping a list item records its index in selectedIndex. Issues whose
 * operation is 0 switch to a confirmation panel that shows the issue's description, and any other
 * operation opens a text-input panel. The done button on the confirmation panel and the sure
 * button on the input panel call submitHelp, which reads selectedIndex. Each button click, and any
 * touch while no panel is open, runs resetAndDismiss, which restores the list for the next
 * showing.
 */
package com.belrotec.android.yosemite.ui.incourse;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrotec.android.yosemite.base.ActivityDialog;
import com.belrotec.android.yosemite.models.HelpIssues;
import com.belrotec.android.yosemite.utils.ScreenUtils;
import com.belrotec.magicbunny.R;

import java.util.HashMap;
import java.util.List;

public class HelpListDialog extends ActivityDialog implements View.OnClickListener {

    private List<HelpIssues> issues;
    private IncourseJsBridge eventSender;
    private Context context;
    private ConstraintLayout helpListLayout;
    private RecyclerView listView;
    private ImageView listBackground;
    private IncourseHelpListAdapter adapter;
    private RelativeLayout sendHelpView;
    private ImageButton doneButton;
    private TextView titleText;

    private RelativeLayout sendHelpInputView;
    private EditText helpEdit;
    private ImageButton inputCancelButton;
    private ImageButton inputSureButton;

    /**
     * Index into issues of the last tapped row; the item listener sets it and submitHelp reads it,
     * so a submit is only meaningful after a tap.
     */
    private int selectedIndex;
    /**
     * True while the confirmation or input panel is visible; while it is true, onTouchEvent leaves
     * the dialog open.
     */
    private boolean inputShown;

    /**
     * The issues list is shared by reference with the adapter, and its size sets the list height
     * in onCreate.
     */
    public HelpListDialog(@NonNull Context context, List<HelpIssues> issues, IncourseJsBridge eventSender) {
        super(context);
        this.context = context;
        this.issues = issues;
        this.eventSender = eventSender;
        inputShown = false;
    }

    @Override
    protected boolean isImmersive() {
        return true;
    }

    /**
     * Puts the dialog back into its list-showing state with empty input before dismissing, so
     * reopening the same instance starts at the list. notifyDataSetChanged rebinds the rows, which
     * re-enables the buttons the adapter disabled on tap.
     */
    private void resetAndDismiss() {
        listView.setVisibility(View.VISIBLE);
        listBackground.setVisibility(View.VISIBLE);
        sendHelpView.setVisibility(View.INVISIBLE);

        sendHelpInputView.setVisibility(View.INVISIBLE);
        helpEdit.setText("");

        adapter.notifyDataSetChanged();
        inputShown = false;
        dismiss();
    }

    private void showInputView() {
        // Clears FLAG_NOT_FOCUSABLE so the EditText in the input panel can take focus and receive
        // keyboard input.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        inputShown = true;
        listView.setVisibility(View.INVISIBLE);
        listBackground.setVisibility(View.INVISIBLE);
        sendHelpInputView.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the selected issue's title together with a detail. For operation 0 the detail is the
     * issue's fixed description, and otherwise it is the typed text. For example, an issue with
     * operation 1 and typed text "no sound" sends detail "no sound".
     */
    private void submitHelp() {
        HelpIssues issue = this.issues.get(selectedIndex);
        String details = "";
        if (issue.getOperation() == 0) {
            details = issue.getDesc();
        } else {
            details = helpEdit.getText().toString();
        }
        HashMap<String, Object> args = new HashMap<>();
        args.put("title", issue.getTitle());
        args.put("detail", details);
        eventSender.notifyJsWithMap(true, "HelpSeeking", args);
    }

    @Override
    public void onClick(View view) {
        // Done and sure submit before closing; cancel skips the submit but still resets and
        // dismisses.
        if (view.getId() == R.id.doneButton | view.getId() == R.id.inputSureButton) {
            submitHelp();
        }
        resetAndDismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflateContent(savedInstanceState,R.layout.incourse_helplistview);
        listBackground = view.findViewById(R.id.listViewBackground);
        listView = view.findViewById(R.id.listView);
        sendHelpView = view.findViewById(R.id.sendHelpView);
        titleText = view.findViewById(R.id.titleTextView);
        doneButton = view.findViewById(R.id.doneButton);

        sendHelpInputView = view.findViewById(R.id.sendHelpInputView);
        helpEdit = view.findViewById(R.id.helpText);
        inputCancelButton = view.findViewById(R.id.inputCancleButton);
        inputSureButton = view.findViewById(R.id.inputSureButton);



        helpListLayout = view.findViewById(R.id.helpListLayut);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        adapter = new IncourseHelpListAdapter(context, issues);
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(new IncourseHelpListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Stored before branching so that a later submit knows which issue was chosen.
                selectedIndex = position;
                if (issues.get(position).getOperation() == 0) {
                    showDetail(position);
                } else {
                    showInputView();
                }
            }
        });

        ConstraintSet set = new ConstraintSet();
        set.clone(helpListLayout);

        // The list is 30 dp tall per issue, so 4 issues at density 2 give 240 px. The background
        // is 14 dp taller and starts 7 dp higher, which leaves a 7 dp inset above and below the
        // list.
        int listHeight = (int) (30 * issues.size() * ScreenUtils.getDensity());
        // The 45 dp top margin and the 40 dp end margin are each widened by the
        // IncourseScreenMetrics offsets before conversion to pixels.
        int margin = (int) ((45 + IncourseScreenMetrics.getVerticalOffset()) * ScreenUtils.getDensity());
        int hmargin = (int) ((40 + IncourseScreenMetrics.getHorizontalOffset()) * ScreenUtils.getDensity());
        int spaceHeight = (int) (7 * ScreenUtils.getDensity());
        int spaceBottom = (int) (7 * ScreenUtils.getDensity());
        set.constrainHeight(R.id.listView,listHeight);
        set.setMargin(R.id.listView,ConstraintSet.TOP,margin + spaceHeight);
        set.setMargin(R.id.listView,ConstraintSet.END,hmargin);
        set.constrainHeight(R.id.listViewBackground,listHeight + spaceHeight + spaceBottom);
        set.setMargin(R.id.listViewBackground,ConstraintSet.TOP,margin);
        set.setMargin(R.id.listViewBackground,ConstraintSet.END,hmargin);
        set.applyTo(helpListLayout);

        doneButton.setOnClickListener(this);
        inputSureButton.setOnClickListener(this);
        inputCancelButton.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!inputShown) {
            resetAndDismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows the confirmation panel, titled with a fixed prompt line followed by the issue's
     * description; unlike showInputView, it leaves the window focus flags unchanged.
     */
    private void showDetail(int index) {
        inputShown = true;
        listView.setVisibility(View.INVISIBLE);
        listBackground.setVisibility(View.INVISIBLE);
        sendHelpView.setVisibility(View.VISIBLE);
        HelpIssues issue = this.issues.get(index);
        titleText.setText(String.format("%s\n%s", "向管理员求助以下问题", issue.getDesc()));
    }
}
