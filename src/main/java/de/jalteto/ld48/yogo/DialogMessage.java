/*
 * One dialog line: its text, its colour, which side of the ufo it appears on, and its start and
 * end times in seconds after replay.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.graphics.Color;

public class DialogMessage {
	float start;
	float end;
	String msg;
	Color color;
	boolean left;

	DialogMessage(float start, float end, String msg, Color color, boolean left) {
		this.start = start;
		this.end = end;
		this.msg = msg;
		this.color = color;
		this.left = left;
	}
}
