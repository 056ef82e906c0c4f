package com.weldelix.beans;

/**
 * An entry of the metadata FAQ list; nothing reads its members.
 */
public class FaqBean {
}
