/*
 * Empty public class with no fields and no declared methods.
 */
package com.zalnevex.bluetoothmusicplayer;

public class DataBindingTriggerClass {
}
