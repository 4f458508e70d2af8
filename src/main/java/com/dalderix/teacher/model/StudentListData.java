package com.dalderix.teacher.model;

/**
 * A student as the student lists show one. The constructor takes the server's student record in its
 * field order; no screen reads its id or the fields after the roll number, so they are not kept.
 */
public class StudentListData {
    private final String photo;
    private final String surname;
    private final String name;
    private final String gr_number;
    private final String roll_number;

    public StudentListData(String studentId, String photo, String surname, String name, String gr_number,
                           String roll_number, String... details) {
        this.photo = photo;
        this.surname = surname;
        this.name = name;
        this.gr_number = gr_number;
        this.roll_number = roll_number;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSurname() {
        return surname;
    }

    public String getName() {
        return name;
    }

    public String getGr_number() {
        return gr_number;
    }

    public String getRoll_number() {
        return roll_number;
    }
}
