/*
 * Common base type to which TrackerCenter casts the tracker instances it creates.
 */
package com.netease.nusdk.f;

public abstract class Tracker {
}
