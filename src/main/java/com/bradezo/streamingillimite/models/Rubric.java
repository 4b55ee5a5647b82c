/*
 * Serializable model of a rubric, holding a numeric id and a text label; RubricListParser fills it
 * and sorts it by label.
 */
package com.bradezo.streamingillimite.models;

public class Rubric extends Model {

	private int id;
	private String label;

	public int getId() {
		return id;
	}

	public void setId(int Id) {
		this.id = Id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String Label) {
		this.label = Label;
	}

}
