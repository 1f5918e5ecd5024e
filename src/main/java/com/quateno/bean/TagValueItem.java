/*
 * Mutable holder with two public fields and no logic; either may be null.
 */
package com.quateno.bean;

/**
 * 一个标签：tag 为显示名，value 为取值
 */
public class TagValueItem {
    public String tag;
    public String value;
}
