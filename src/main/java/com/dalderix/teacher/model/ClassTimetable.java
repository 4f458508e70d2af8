/*
 * Immutable holder for one lecture's start and end times, subject, class name and teacher. All
 * five are kept as strings, so no time is parsed, checked or sorted here.
 */
package com.dalderix.teacher.model;

/**
 * One lecture of a day's timetable.
 */
public class ClassTimetable {
    private final String timeStart;
    private final String timeEnd;
    private final String sub;
    private final String className;
    private final String teacher;

    /**
     * The arguments run start, end, subject, class, teacher; all are Strings, so swapped arguments
     * still compile.
     */
    public ClassTimetable(String timeStart, String timeEnd, String sub, String className, String teacher) {
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.sub = sub;
        this.className = className;
        this.teacher = teacher;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public String getSub() {
        return sub;
    }

    public String getClassName() {
        return className;
    }

    public String getTeacher() {
        return teacher;
    }
}
