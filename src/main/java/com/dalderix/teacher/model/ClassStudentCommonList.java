package com.dalderix.teacher.model;

/**
 * One row of the shared subject, class and student lists: an id, the name shown, and one more
 * value (a student's studentId, a subject's or class's name), with a tick for selection lists.
 */
public class ClassStudentCommonList {
    private final String id;
    private final String name;
    private final String other;
    private boolean select;

    public ClassStudentCommonList(String id, String name, String other) {
        this.id = id;
        this.name = name;
        this.other = other;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOther() {
        return other;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
