/*
 * Abstract base whose single public field carries a value of any type for subclasses.
 */
package com.netease.nusdk.support;

public abstract class ValueHolder
{
    public Object value;
}
