/*
 * Immutable holder whose seven constructor arguments cover both row kinds. A caller building one
 * kind fills the other kind's fields with whatever values it chooses, and the getters return them
 * unchanged.
 */
package com.dalderix.teacher.model;

/**
 * A homework subject row (id, subject, image, given today) or one piece of homework (title,
 * description, class, image).
 */
public class Homework {
    private final String id;
    private final String subject;
    private final String image;
    /**
     * A primitive, so unlike the String fields it never holds null.
     */
    private final boolean today;
    private final String title;
    private final String description;
    /**
     * Named cls because class is a reserved word in Java.
     */
    private final String cls;

    public Homework(String id, String subject, String image, boolean today, String title, String description,
                    String cls) {
        this.id = id;
        this.subject = subject;
        this.image = image;
        this.today = today;
        this.title = title;
        this.description = description;
        this.cls = cls;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getImage() {
        return image;
    }

    public boolean isToday() {
        return today;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCls() {
        return cls;
    }
}
