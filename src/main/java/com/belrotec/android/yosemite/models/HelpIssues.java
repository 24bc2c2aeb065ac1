/*
 * Holds one help entry: its title, description, operation code and answer strings. HelpListBean
 * wraps a list of these entries in an ApiResult, so the response's tips message comes with it.
 */
package com.belrotec.android.yosemite.models;

import java.util.List;

public class HelpIssues {

    private String title;
    private String desc;
    private int operation;
    private List<String> answers;

    public List<String> getAnswers() {
        return answers;
    }

    public String getDesc() {
        return desc;
    }

    public int getOperation() {
        return operation;
    }

    public String getTitle() {
        return title;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This is an inner (non-static) class, so creating one directly needs an enclosing HelpIssues
     * instance.
     */
    public class HelpListBean extends ApiResult {
        private List<HelpIssues> issues;

        public List<HelpIssues> getIssues() {
            return issues;
        }

        public void setIssues(List<HelpIssues> issues) {
            this.issues = issues;
        }
    }
}
