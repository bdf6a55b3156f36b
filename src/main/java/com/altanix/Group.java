/*
 * Pairs one label string with a growing list of child strings.
 */
package com.altanix;

import java.util.ArrayList;
import java.util.List;

public class Group {

	public String string;
	public final List<String> children = new ArrayList<String>();

	public Group(String string) {
		this.string = string;
	}

}
