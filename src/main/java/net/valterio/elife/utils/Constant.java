/*
 * Holds the two gender codes, MALE and FEMALE, as one shared static array.
 */
package net.valterio.elife.utils;

public class Constant {
    public final static String[] genders = new String[]{"MALE", "FEMALE"};

}
