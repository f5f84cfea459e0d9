// Stand-in for the MobVista SDK: a frame of ads, only named by the listener.
package com.mobvista.msdk.out;

public class Frame {
}
