package com.dalderix.teacher.global;

import com.dalderix.teacher.model.ClassStudentCommonList;
import com.dalderix.teacher.model.MenuData;

import java.util.ArrayList;

/**
 * Lists shared by every screen while the app runs: the drawer menu and the teacher's subjects,
 * classes and students, each with its placeholder row at index 0 once loaded.
 */
public class GlobalAppConfiguration {
    public static ArrayList<MenuData> menuDataList = new ArrayList<>();
    public static ArrayList<ClassStudentCommonList> subjectArrayList = new ArrayList<>();
    public static ArrayList<ClassStudentCommonList> classArrayList = new ArrayList<>();
    public static ArrayList<ClassStudentCommonList> studentArrayList = new ArrayList<>();
}
