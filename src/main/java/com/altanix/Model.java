package com.altanix;

/**
 * One choice of a multiple-choice (typeQst 4) question: its label and whether it is ticked
 * (value 1) or not (value 0).
 */
public class Model {

	String name;
	int value;

	public Model(String name, int value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

}
