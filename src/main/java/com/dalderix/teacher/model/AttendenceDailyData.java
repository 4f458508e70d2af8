/*
 * Holds one student's id, roll number and name for the attendance screen. The only mutable field
 * is the present flag, which each toggle of that student's row changes in place.
 */
package com.dalderix.teacher.model;

/**
 * One student's row when taking attendance: present until toggled.
 */
public class AttendenceDailyData {
    private final String studentId;
    private final String rollNo;
    private final String name;
    /**
     * The caller sets the starting state through the constructor; after that only setPresent
     * changes it.
     */
    private boolean present;

    public AttendenceDailyData(String studentId, String rollNo, String name, boolean present) {
        this.studentId = studentId;
        this.rollNo = rollNo;
        this.name = name;
        this.present = present;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getName() {
        return name;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }
}
